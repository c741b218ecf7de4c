package com.lorvolio.schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static com.lorvolio.schoolserver.SchoolServer.str;

/**
 * Part of the school-server STAND-IN: the teacher's weekly timetable, its time slots, adding,
 * editing and removing a slot, and the teacher's classes with their sections and subjects.
 *
 * <p>The week is answered in the shape of the app's {@code MainTimeTableNew}: {@code details} holds
 * one list per day ({@code sunday} ... {@code saturday}) with one {@code LectureData} per time slot
 * ({@code lecture}, and {@code data}: the teacher's entries of that day and lecture), plus the
 * branch's {@code edit_timetable} flag. A time slot's {@code id} is its lecture number (the app
 * sends the chosen slot's id as {@code lecture_number}). Days are stored capitalised ("Monday").
 */
final class TimetableEndpoints {

    private static final List<String> DAYS = Arrays.asList(
            "sunday", "monday", "tuesday", "wednesday", "thursday", "friday", "saturday");

    private final SchoolServer server;

    TimetableEndpoints(SchoolServer server) {
        this.server = server;
    }

    void register() {
        server.authed("Teacherstimetable/teacher-timetable-new", this::week);
        server.authed("Teacherstimetable/get_time_slote", this::timeSlots);
        server.authed("Teacherstimetable/teacher_timetable_submit", this::submit);
        server.authed("Teacherstimetable/remove_slot", this::remove);
        server.authed("Teachersapi/my_subject", this::mySubjects);
    }

    JsonObject week(Request r) {
        String teacherId = str(r.teacher(), "teacher_id");
        JsonArray slots = server.list("time_slots");
        JsonObject details = new JsonObject();
        for (String day : DAYS) {
            JsonArray lectures = new JsonArray();
            for (JsonElement slot : slots) {
                String lecture = str(slot.getAsJsonObject(), "lecture_number");
                JsonArray data = new JsonArray();
                for (JsonObject t : server.where("timetable", "teacher_id", teacherId)) {
                    if (day.equalsIgnoreCase(str(t, "timetable_day")) && lecture.equals(str(t, "lecture_number"))) {
                        data.add(entry(t, slot.getAsJsonObject()));
                    }
                }
                JsonObject lectureData = new JsonObject();
                lectureData.addProperty("lecture", lecture);
                lectureData.add("data", data);
                lectures.add(lectureData);
            }
            details.add(day, lectures);
        }
        JsonObject branch = server.branch(str(r.teacher(), "branch_id"));
        String editTimetable = branch == null ? null : str(branch, "edit_timetable");
        JsonObject out = SchoolServer.ok("Timetable.");
        out.add("details", details);
        out.addProperty("total_lecture", String.valueOf(slots.size()));
        out.addProperty("edit_timetable", editTimetable == null ? "0" : editTimetable);
        return out;
    }

    JsonObject timeSlots(Request r) {
        if (server.find("classes", "class_id", r.str("class_id")) == null) {
            return SchoolServer.fail("Please select a class.");
        }
        JsonArray result = new JsonArray();
        for (JsonElement e : server.list("time_slots")) {
            JsonObject slot = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("id", slotId(slot));
            o.addProperty("lecture_number", str(slot, "lecture_number"));
            o.addProperty("start_time", time(slot, "start_time"));
            o.addProperty("end_time", time(slot, "end_time"));
            result.add(o);
        }
        JsonObject out = SchoolServer.ok("Time slots.");
        out.addProperty("heading", "Time slots");
        out.add("result", result);
        return out;
    }

    /** Adds ({@code timetable_id} "0" or empty) or changes one of the teacher's timetable entries. */
    JsonObject submit(Request r) {
        String classId = r.str("class_id", "");
        String sectionId = r.str("section_id", "");
        String subjectId = r.str("subject_id", "");
        String day = r.str("day", "").toLowerCase(Locale.ROOT);
        String slotId = r.str("lecture_number", "");
        if (classId.isEmpty() || sectionId.isEmpty() || subjectId.isEmpty() || day.isEmpty() || slotId.isEmpty()) {
            return SchoolServer.fail("All fields are required.");
        }
        JsonObject section = server.find("sections", "section_id", sectionId);
        JsonObject subject = server.find("subjects", "subject_id", subjectId);
        if (section == null || !classId.equals(str(section, "class_id"))
                || subject == null || !classId.equals(str(subject, "class_id"))) {
            return SchoolServer.fail("The section and subject must belong to the class.");
        }
        JsonObject slot = null;
        for (JsonElement e : server.list("time_slots")) {
            if (slotId.equals(slotId(e.getAsJsonObject()))) slot = e.getAsJsonObject();
        }
        if (!DAYS.contains(day) || slot == null) {
            return SchoolServer.fail("Please choose a valid day and lecture.");
        }
        String teacherId = str(r.teacher(), "teacher_id");
        String timetableId = r.str("timetable_id", "0");
        JsonObject entry;
        if (timetableId.equals("0")) {
            entry = new JsonObject();
            entry.addProperty("timetable_id", server.nextId("timetable", "timetable_id"));
            entry.addProperty("teacher_id", teacherId);
            server.list("timetable").add(entry);
        } else {
            entry = ownEntry(teacherId, timetableId);
            if (entry == null) {
                return SchoolServer.fail("Timetable slot not found.");
            }
        }
        entry.addProperty("class_id", classId);
        entry.addProperty("section_id", sectionId);
        entry.addProperty("subject_id", subjectId);
        entry.addProperty("timetable_day", day.substring(0, 1).toUpperCase(Locale.ROOT) + day.substring(1));
        entry.addProperty("lecture_number", str(slot, "lecture_number"));
        entry.addProperty("timetable_description", r.str("description", ""));
        return SchoolServer.ok(timetableId.equals("0") ? "Timetable slot added." : "Timetable slot updated.");
    }

    JsonObject remove(Request r) {
        JsonObject entry = ownEntry(str(r.teacher(), "teacher_id"), r.str("timetable_id"));
        if (entry == null) {
            return SchoolServer.fail("Timetable slot not found.");
        }
        server.list("timetable").remove(entry);
        return SchoolServer.ok("Timetable slot removed.");
    }

    /**
     * The classes the teacher teaches, each with the teacher's subjects in it and its sections: all
     * sections of the class when {@code all_section} is "yes", else the ones the teacher teaches.
     */
    JsonObject mySubjects(Request r) {
        boolean allSections = "yes".equalsIgnoreCase(r.str("all_section"));
        Map<String, JsonObject> classes = new LinkedHashMap<>();
        for (JsonObject st : server.where("subject_teachers", "teacher_id", str(r.teacher(), "teacher_id"))) {
            JsonObject section = server.find("sections", "section_id", str(st, "section_id"));
            JsonObject subject = server.find("subjects", "subject_id", str(st, "subject_id"));
            if (section == null || subject == null) continue;
            String classId = str(section, "class_id");
            JsonObject cls = classes.get(classId);
            if (cls == null) {
                JsonObject c = server.find("classes", "class_id", classId);
                cls = new JsonObject();
                cls.addProperty("class_id", classId);
                cls.addProperty("class_title", c == null ? "" : str(c, "class_title"));
                cls.add("subjects", new JsonArray());
                cls.add("sections", new JsonArray());
                if (allSections) {
                    for (JsonObject s : server.where("sections", "class_id", classId)) {
                        cls.getAsJsonArray("sections").add(sectionOf(s));
                    }
                }
                classes.put(classId, cls);
            }
            if (!contains(cls.getAsJsonArray("subjects"), "subject_id", str(subject, "subject_id"))) {
                JsonObject s = new JsonObject();
                s.addProperty("subject_id", str(subject, "subject_id"));
                s.addProperty("subject_title", str(subject, "subject_title"));
                s.addProperty("subject_full_name", str(subject, "subject_title"));
                s.addProperty("subject_code", str(subject, "subject_id"));
                s.addProperty("class_id", classId);
                cls.getAsJsonArray("subjects").add(s);
            }
            if (!contains(cls.getAsJsonArray("sections"), "section_id", str(section, "section_id"))) {
                cls.getAsJsonArray("sections").add(sectionOf(section));
            }
        }
        JsonArray result = new JsonArray();
        classes.values().forEach(result::add);
        JsonObject out = SchoolServer.ok(result.size() == 0 ? "No classes found." : "My subjects.");
        out.add("result", result);
        return out;
    }

    /** One timetable row in the app's {@code DaysNew} shape. */
    private JsonObject entry(JsonObject t, JsonObject slot) {
        JsonObject cls = server.find("classes", "class_id", str(t, "class_id"));
        JsonObject section = server.find("sections", "section_id", str(t, "section_id"));
        JsonObject subject = server.find("subjects", "subject_id", str(t, "subject_id"));
        JsonObject teacher = server.teacherById(str(t, "teacher_id"));
        JsonObject o = new JsonObject();
        o.addProperty("timetable_id", str(t, "timetable_id"));
        o.addProperty("timetable_day", str(t, "timetable_day"));
        o.addProperty("lecture_no", str(t, "lecture_number"));
        o.addProperty("timetable_start_time", time(slot, "start_time"));
        o.addProperty("timetable_end_time", time(slot, "end_time"));
        o.addProperty("timetable_description", str(t, "timetable_description"));
        o.addProperty("class_id", str(t, "class_id"));
        o.addProperty("class_title", cls == null ? "" : str(cls, "class_title"));
        o.addProperty("section_id", str(t, "section_id"));
        o.addProperty("section_title", section == null ? "" : str(section, "section_title"));
        o.addProperty("subject_id", str(t, "subject_id"));
        o.addProperty("subject_title", subject == null ? "" : str(subject, "subject_title"));
        o.addProperty("subject_full_name", subject == null ? "" : str(subject, "subject_title"));
        o.addProperty("teacher_first_name", teacher == null ? "" : str(teacher, "teacher_first_name"));
        o.addProperty("teacher_last_name", teacher == null ? "" : str(teacher, "teacher_last_name"));
        return o;
    }

    private JsonObject ownEntry(String teacherId, String timetableId) {
        JsonObject entry = server.find("timetable", "timetable_id", timetableId);
        return entry != null && teacherId.equals(str(entry, "teacher_id")) ? entry : null;
    }

    /** A time of the slot as the app reads it, "HH:mm:ss" (the data may hold "HH:mm"). */
    private static String time(JsonObject slot, String key) {
        String time = str(slot, key);
        return time != null && time.length() == 5 ? time + ":00" : time;
    }

    private static String slotId(JsonObject slot) {
        return str(slot, "id") != null ? str(slot, "id") : str(slot, "lecture_number");
    }

    private static JsonObject sectionOf(JsonObject section) {
        JsonObject o = new JsonObject();
        o.addProperty("section_id", str(section, "section_id"));
        o.addProperty("section_title", str(section, "section_title"));
        return o;
    }

    private static boolean contains(JsonArray a, String key, String value) {
        for (JsonElement e : a) {
            if (value.equals(str(e.getAsJsonObject(), key))) return true;
        }
        return false;
    }
}
