package com.lorvolio.schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static com.lorvolio.schoolserver.SchoolServer.str;

/**
 * Part of the school-server STAND-IN: students' attendance taken by class teachers, and the teacher's
 * own attendance.
 *
 * <p>A record of {@code attendance} is one section on one date: comma lists of student ids per status
 * ({@code presents}, {@code absents}, {@code on_leave_student}, {@code sports_students},
 * {@code late_students}, {@code early_leave_students}, {@code excuse}), the totals, and per student the
 * comment and excuse type ({@code students}). Only the section's class teacher takes, lists and edits
 * its attendance; one record per section and date. Students on approved leave that day
 * ({@code student_leaves}) come with {@code on_leave} true. The teacher's own days are in
 * {@code teacher_attendance} (status "P" or "A").
 */
final class AttendanceEndpoints {

    private static final String[] STATUS_LISTS = {"presents", "absents", "on_leave_student", "sports_students",
            "late_students", "early_leave_students", "excuse"};

    private final SchoolServer server;

    AttendanceEndpoints(SchoolServer server) {
        this.server = server;
    }

    void register() {
        server.authed("Teachersapplication/att_student_list", this::studentList);
        server.authed("Teachersapplication/attendance_submit", this::submit);
        server.authed("Teachersapplication/attendance_submit_update", this::update);
        server.authed("Teachersapplication/get_attendance_list", this::attendanceList);
        server.authed("Teachersapplication/get_absent_student", this::absentStudents);
        server.authed("Teachersapi/attendance", this::myAttendance);
    }

    /** The students of the section; with {@code id}, also the saved record and each student's comment. */
    JsonObject studentList(Request r) {
        JsonObject section = mySection(r.teacher(), r.str("section_id"));
        if (section == null) {
            return SchoolServer.fail("You are not the class teacher of this section.");
        }
        String date = r.str("att_date");
        JsonObject record = null;
        if (r.str("id", null) != null) {
            record = myRecord(r.teacher(), r.str("id"));
            if (record == null) {
                return SchoolServer.fail("Attendance record not found.");
            }
            date = str(record, "att_date");
        }
        JsonArray results = new JsonArray();
        for (JsonObject s : server.where("students", "section_id", str(section, "section_id"))) {
            JsonObject row = studentRow(s, section);
            row.addProperty("on_leave", onLeave(str(s, "student_id"), date));
            JsonObject saved = record == null ? null : savedStudent(record, str(s, "student_id"));
            if (saved != null) {
                row.addProperty("comment", str(saved, "comment"));
                row.addProperty("excuseType", str(saved, "excuse_type"));
            }
            results.add(row);
        }
        JsonObject out = SchoolServer.ok("Student list.");
        out.add("results", results);
        out.addProperty("img_url", server.baseUrl() + "api/dl/s/");
        out.addProperty("img_medium_url", server.baseUrl() + "api/dl/s/");
        out.addProperty("img_thumb_url", server.baseUrl() + "api/dl/s/");
        if (record != null) {
            JsonObject attendance = record.deepCopy();
            attendance.remove("students");
            out.add("attendance", attendance);
        }
        return out;
    }

    /** A new record for the section and date. */
    JsonObject submit(Request r) {
        JsonObject section = mySection(r.teacher(), r.str("section_id"));
        if (section == null) {
            return SchoolServer.fail("You are not the class teacher of this section.");
        }
        String date = r.str("att_date");
        Date day = parse(date);
        if (day == null) {
            return SchoolServer.fail("Please choose a valid date.");
        }
        if (day.after(new Date())) {
            return SchoolServer.fail("Attendance cannot be taken for a future date.");
        }
        for (JsonObject a : server.where("attendance", "section_id", str(section, "section_id"))) {
            if (date.equals(str(a, "att_date"))) {
                return SchoolServer.fail("Attendance for this section on " + date + " has already been taken.");
            }
        }
        JsonObject record = new JsonObject();
        record.addProperty("id", server.nextId("attendance", "id"));
        record.addProperty("teacher_id", str(r.teacher(), "teacher_id"));
        record.addProperty("school_id", str(r.teacher(), "teacher_school_id"));
        record.addProperty("branch_id", str(r.teacher(), "branch_id"));
        record.addProperty("class_id", str(section, "class_id"));
        record.addProperty("section_id", str(section, "section_id"));
        record.addProperty("att_date", date);
        record.addProperty("day", new SimpleDateFormat("EEEE", Locale.ENGLISH).format(day));
        record.addProperty("add_date", SchoolServer.now());
        record.addProperty("update_by", "");
        record.addProperty("update_date", "");
        String error = fill(record, r);
        if (error != null) {
            return SchoolServer.fail(error);
        }
        server.list("attendance").add(record);
        return SchoolServer.ok("Attendance submitted successfully.");
    }

    /** The record {@code id} with the new marks. */
    JsonObject update(Request r) {
        JsonObject record = myRecord(r.teacher(), r.str("id"));
        if (record == null) {
            return SchoolServer.fail("Attendance record not found.");
        }
        String error = fill(record, r);
        if (error != null) {
            return SchoolServer.fail(error);
        }
        record.addProperty("update_by", str(r.teacher(), "teacher_id"));
        record.addProperty("update_date", SchoolServer.now());
        return SchoolServer.ok("Attendance updated successfully.");
    }

    /** Sets the status lists, totals and student comments of the request on the record; an error text when invalid. */
    private String fill(JsonObject record, Request r) {
        List<String> students = new ArrayList<>();
        for (JsonObject s : server.where("students", "section_id", str(record, "section_id"))) {
            students.add(str(s, "student_id"));
        }
        List<String> presents = r.strings("presents");
        List<String> absents = r.strings("absents");
        for (String id : students) {
            if (presents.contains(id) == absents.contains(id)) {
                return "Please mark every student either present or absent.";
            }
        }
        for (String list : STATUS_LISTS) {
            for (String id : r.strings(list)) {
                if (!students.contains(id)) {
                    return "Student " + id + " is not in this section.";
                }
            }
            record.addProperty(list, String.join(",", r.strings(list)));
        }
        record.addProperty("total_present", String.valueOf(presents.size()));
        record.addProperty("total_absent", String.valueOf(absents.size()));
        JsonArray saved = new JsonArray();
        JsonElement sent = r.fields().get("students");
        if (sent != null && sent.isJsonArray()) {
            for (JsonElement e : sent.getAsJsonArray()) {
                JsonObject s = e.getAsJsonObject();
                String comment = str(s, "comment");
                String excuseType = str(s, "excuseType");
                if ((comment != null && !comment.isEmpty()) || (excuseType != null && !excuseType.isEmpty())) {
                    JsonObject row = new JsonObject();
                    row.addProperty("student_id", str(s, "student_id"));
                    row.addProperty("comment", comment == null ? "" : comment);
                    row.addProperty("excuse_type", excuseType == null ? "" : excuseType);
                    saved.add(row);
                }
            }
        }
        record.add("students", saved);
        return null;
    }

    /** The records of the teacher's class sections, newest date first. */
    JsonObject attendanceList(Request r) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : server.list("attendance")) {
            JsonObject a = e.getAsJsonObject();
            if (mySection(r.teacher(), str(a, "section_id")) != null) {
                mine.add(a);
            }
        }
        if (mine.isEmpty()) {
            return SchoolServer.fail("No attendance has been taken yet.");
        }
        mine.sort((a, b) -> String.valueOf(str(b, "att_date")).compareTo(String.valueOf(str(a, "att_date"))));
        JsonArray result = new JsonArray();
        for (JsonObject a : mine) {
            JsonObject section = server.find("sections", "section_id", str(a, "section_id"));
            JsonObject cls = server.find("classes", "class_id", str(a, "class_id"));
            JsonObject row = new JsonObject();
            row.addProperty("id", str(a, "id"));
            row.addProperty("att_date", str(a, "att_date"));
            row.addProperty("class_id", str(a, "class_id"));
            row.addProperty("section_id", str(a, "section_id"));
            row.addProperty("total_presents", Integer.parseInt(str(a, "total_present")));
            row.addProperty("presents", str(a, "presents"));
            row.addProperty("total_absents", Integer.parseInt(str(a, "total_absent")));
            row.addProperty("absents", str(a, "absents"));
            row.addProperty("class_title", cls == null ? "" : str(cls, "class_title"));
            row.addProperty("section_name", str(section, "section_title"));
            result.add(row);
        }
        JsonObject out = SchoolServer.ok("Attendance list.");
        out.addProperty("heading", "All Attendance");
        out.add("result", result);
        return out;
    }

    /** The absent students of record {@code id}. */
    JsonObject absentStudents(Request r) {
        JsonObject record = myRecord(r.teacher(), r.str("id"));
        if (record == null) {
            return SchoolServer.fail("Attendance record not found.");
        }
        JsonObject section = server.find("sections", "section_id", str(record, "section_id"));
        JsonArray result = new JsonArray();
        for (String id : Arrays.asList(String.valueOf(str(record, "absents")).split(","))) {
            JsonObject s = server.find("students", "student_id", id.trim());
            if (s != null) {
                result.add(studentRow(s, section));
            }
        }
        if (result.size() == 0) {
            return SchoolServer.fail("No student was absent on this day.");
        }
        JsonObject out = SchoolServer.ok("Absent students.");
        out.add("result", result);
        return out;
    }

    /** The signed-in teacher's own attendance days. */
    JsonObject myAttendance(Request r) {
        JsonArray details = new JsonArray();
        for (JsonObject d : server.where("teacher_attendance", "teacher_id", str(r.teacher(), "teacher_id"))) {
            JsonObject row = new JsonObject();
            row.addProperty("date", str(d, "date"));
            row.addProperty("status", str(d, "status"));
            details.add(row);
        }
        JsonObject out = SchoolServer.ok("Attendance details.");
        out.add("details", details);
        return out;
    }

    // ------------------------------------------------------------------ helpers

    /** The section if the teacher is its class teacher, else null. */
    private JsonObject mySection(JsonObject teacher, String sectionId) {
        JsonObject section = server.find("sections", "section_id", sectionId);
        return section != null && str(teacher, "teacher_id").equals(str(section, "class_teacher_id")) ? section : null;
    }

    /** The record if it is of one of the teacher's class sections, else null. */
    private JsonObject myRecord(JsonObject teacher, String id) {
        JsonObject record = server.find("attendance", "id", id);
        return record != null && mySection(teacher, str(record, "section_id")) != null ? record : null;
    }

    private JsonObject studentRow(JsonObject s, JsonObject section) {
        JsonObject cls = server.find("classes", "class_id", str(s, "class_id"));
        String fullName = (str(s, "student_first_name") + " " + str(s, "student_last_name")).trim();
        JsonObject row = new JsonObject();
        row.addProperty("student_id", str(s, "student_id"));
        row.addProperty("student_first_name", str(s, "student_first_name"));
        row.addProperty("student_last_name", str(s, "student_last_name"));
        row.addProperty("student_roll_no", str(s, "student_roll_no"));
        row.addProperty("student_register_no", str(s, "student_register_no"));
        row.addProperty("student_fullname", fullName);
        row.addProperty("full_name", fullName);
        row.addProperty("student_profile_image", str(s, "student_profile_image"));
        row.addProperty("class_title", cls == null ? "" : str(cls, "class_title"));
        row.addProperty("section_title", section == null ? "" : str(section, "section_title"));
        return row;
    }

    private JsonObject savedStudent(JsonObject record, String studentId) {
        JsonElement students = record.get("students");
        if (students != null && students.isJsonArray()) {
            for (JsonElement e : students.getAsJsonArray()) {
                if (studentId.equals(str(e.getAsJsonObject(), "student_id"))) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** Whether the student has an approved leave covering the date (yyyy-MM-dd). */
    private boolean onLeave(String studentId, String date) {
        if (date == null) {
            return false;
        }
        for (JsonObject l : server.where("student_leaves", "student_id", studentId)) {
            if ("approved".equals(str(l, "status")) && date.compareTo(str(l, "from_date")) >= 0
                    && date.compareTo(str(l, "to_date")) <= 0) {
                return true;
            }
        }
        return false;
    }

    private static Date parse(String date) {
        if (date == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
        format.setLenient(false);
        try {
            return format.parse(date);
        } catch (ParseException e) {
            return null;
        }
    }
}
