/*
 * Registers authenticated handlers that answer the teacher app's leave, substitution,
 * notification, help-tutorial and profile requests from the JSON lists that SchoolServer holds.
 * Each handler reads the signed-in teacher from the Request, filters or looks up rows with
 * server.where or server.find, and builds an ok or fail reply. Applying for a leave, cancelling
 * one, viewing a notification and editing the profile change the stored rows in place. Leave and
 * profile dates pass through convert into yyyy-MM-dd, so plain string comparison orders them. A
 * stored leave status word maps to its numeric code through statusCode, and a word it does not
 * know counts as pending. A new profile photo is recorded in uploads, and its bytes are kept
 * through storeUpload.
 */
package com.lorvolio.schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static com.lorvolio.schoolserver.SchoolServer.str;

/**
 * Part of the school-server STAND-IN: the teacher's leaves, substitutions, notification alerts,
 * help tutorials and the editable profile.
 *
 * <p>Leaves are kept in {@code leaves} with dates as yyyy-MM-dd and a status word (pending,
 * approved, rejected, cancelled); the app gets the status as a code ("0" pending, "1" approved,
 * "2" rejected, "3" cancelled) and its label in the leave's {@code statuskey}. The app sends leave
 * dates as dd-MM-yyyy and profile dates as dd-MMM-yyyy. A profile photo is kept as an upload
 * under the path {@code dl/t/<name>} (see {@link #storeUpload}).
 */
final class LeaveEndpoints {

    private static final String[] STATUS_WORDS = {"pending", "approved", "rejected", "cancelled"};
    private static final String[] STATUS_LABELS = {"Pending", "Approved", "Rejected", "Cancelled"};

    private final SchoolServer server;

    LeaveEndpoints(SchoolServer server) {
        this.server = server;
    }

    void register() {
        server.authed("Teacherleaveapi/teachers_leaves", this::leaves);
        server.authed("Teacherleaveapi/list_leave_types", this::leaveTypes);
        server.authed("Teacherleaveapi/add_leave_teacher", this::applyLeave);
        server.authed("Teacherleaveapi/cancellation_leave_teacher", this::cancelLeave);
        server.authed("Teachersapi/substitutions_list", this::substitutions);
        server.authed("Teachersapi/notifications", this::notifications);
        server.authed("Teachersapi/view-notification", this::viewNotification);
        server.authed("project-help/tutorials-teacher", this::tutorials);
        server.authed("Teachers_profile/get_teachers", this::profile);
        server.authed("Profileedit/edits", this::editProfile);
    }

    // ------------------------------------------------------------------ leaves

    JsonObject leaves(Request r) {
        List<JsonObject> mine = server.where("leaves", "teacher_id", str(r.teacher(), "teacher_id"));
        mine.sort((a, b) -> Long.compare(Long.parseLong(str(b, "leave_id")), Long.parseLong(str(a, "leave_id"))));
        JsonArray result = new JsonArray();
        for (JsonObject leave : mine) {
            int code = statusCode(str(leave, "status"));
            JsonObject type = server.find("leave_types", "type_id", str(leave, "type_id"));
            JsonObject o = new JsonObject();
            o.addProperty("leave_id", str(leave, "leave_id"));
            o.addProperty("teacher_id", str(leave, "teacher_id"));
            o.addProperty("title", type == null ? "Leave" : str(type, "type_title"));
            o.addProperty("comment", str(leave, "comment") == null ? "" : str(leave, "comment"));
            o.addProperty("type_id", str(leave, "type_id"));
            o.addProperty("admin_comment", str(leave, "admin_comment") == null ? "" : str(leave, "admin_comment"));
            o.addProperty("start_date", str(leave, "start_date"));
            o.addProperty("end_date", str(leave, "end_date"));
            o.addProperty("status", String.valueOf(code));
            o.addProperty("statuskey", STATUS_LABELS[code]);
            o.addProperty("add_date", str(leave, "add_date"));
            o.addProperty("cancel_comment", str(leave, "cancel_comment") == null ? "" : str(leave, "cancel_comment"));
            result.add(o);
        }
        JsonObject out = SchoolServer.ok("Leave list.");
        out.addProperty("heading", "My Leaves");
        out.add("result", result);
        return out;
    }

    JsonObject leaveTypes(Request r) {
        JsonArray result = new JsonArray();
        for (JsonElement e : server.list("leave_types")) {
            JsonObject o = new JsonObject();
            o.addProperty("leave_type_id", str(e.getAsJsonObject(), "type_id"));
            o.addProperty("title", str(e.getAsJsonObject(), "type_title"));
            result.add(o);
        }
        JsonObject out = SchoolServer.ok("Leave types.");
        out.addProperty("heading", "Leave Types");
        out.add("result", result);
        return out;
    }

    JsonObject applyLeave(Request r) {
        if (server.find("leave_types", "type_id", r.str("type_id")) == null) {
            return SchoolServer.fail("Please select a leave type.");
        }
        String start = convert(r.str("start_date"), "dd-MM-yyyy");
        String end = convert(r.str("end_date"), "dd-MM-yyyy");
        if (start == null || end == null) {
            return SchoolServer.fail("Please select the dates of the leave.");
        }
        if (end.compareTo(start) < 0) {
            return SchoolServer.fail("The leave cannot end before it starts.");
        }
        if (r.str("comment", "").isEmpty()) {
            return SchoolServer.fail("Please mention the reason for the leave.");
        }
        JsonObject teacher = r.teacher();
        JsonObject leave = new JsonObject();
        leave.addProperty("leave_id", server.nextId("leaves", "leave_id"));
        leave.addProperty("teacher_id", str(teacher, "teacher_id"));
        leave.addProperty("school_id", str(teacher, "teacher_school_id"));
        leave.addProperty("branch_id", str(teacher, "branch_id"));
        leave.addProperty("type_id", r.str("type_id"));
        leave.addProperty("start_date", start);
        leave.addProperty("end_date", end);
        leave.addProperty("comment", r.str("comment"));
        leave.addProperty("status", "pending");
        leave.addProperty("add_date", SchoolServer.now());
        server.list("leaves").add(leave);
        return SchoolServer.ok("Your leave request has been sent.");
    }

    JsonObject cancelLeave(Request r) {
        JsonObject leave = server.find("leaves", "leave_id", r.str("leave_id"));
        if (leave == null || !str(r.teacher(), "teacher_id").equals(str(leave, "teacher_id"))) {
            return SchoolServer.fail("Leave not found.");
        }
        if (statusCode(str(leave, "status")) != 0) {
            return SchoolServer.fail("Only a pending leave can be cancelled.");
        }
        if (r.str("comment", "").isEmpty()) {
            return SchoolServer.fail("Please enter a comment.");
        }
        leave.addProperty("status", "cancelled");
        leave.addProperty("cancel_comment", r.str("comment"));
        return SchoolServer.ok("Your leave has been cancelled.");
    }

    private static int statusCode(String word) {
        for (int i = 0; i < STATUS_WORDS.length; i++) {
            if (STATUS_WORDS[i].equalsIgnoreCase(word)) return i;
        }
        return 0;
    }

    // ------------------------------------------------------------------ substitutions

    /** The lectures the teacher takes over for an absent colleague, by date. */
    JsonObject substitutions(Request r) {
        List<JsonObject> mine = server.where("substitutions", "teacher_id", str(r.teacher(), "teacher_id"));
        mine.sort((a, b) -> String.valueOf(str(a, "date")).compareTo(String.valueOf(str(b, "date"))));
        JsonArray results = new JsonArray();
        for (JsonObject s : mine) {
            JsonObject section = server.find("sections", "section_id", str(s, "section_id"));
            JsonObject cls = server.find("classes", "class_id", str(s, "class_id"));
            JsonObject subject = server.find("subjects", "subject_id", str(s, "subject_id"));
            JsonObject slot = server.find("time_slots", "lecture_number", str(s, "lecture_no"));
            JsonObject absent = server.teacherById(str(s, "leave_teacher_id"));
            JsonObject o = new JsonObject();
            o.addProperty("class_id", str(s, "class_id"));
            o.addProperty("class_title", cls == null ? "" : str(cls, "class_title"));
            o.addProperty("section_title", section == null ? "" : str(section, "section_title"));
            o.addProperty("subject_full_name", subject == null ? "" : str(subject, "subject_title"));
            o.addProperty("leave_teacher_id", str(s, "leave_teacher_id"));
            o.addProperty("leave_teacher_name", absent == null ? "" : AccountEndpoints.fullName(absent));
            o.addProperty("lecture_no", str(s, "lecture_no"));
            o.addProperty("start_time", slot == null ? "" : str(slot, "start_time"));
            o.addProperty("end_time", slot == null ? "" : str(slot, "end_time"));
            o.addProperty("todays_date", str(s, "date"));
            o.addProperty("day", str(s, "day"));
            results.add(o);
        }
        JsonObject out = SchoolServer.ok("Substitution list.");
        out.addProperty("heading", "Substitutions");
        out.add("results", results);
        return out;
    }

    // ------------------------------------------------------------------ notifications

    /** The active notifications for the teacher (as on the dashboard), newest first. */
    JsonObject notifications(Request r) {
        String teacherId = str(r.teacher(), "teacher_id");
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject n : server.where("notifications", "branch_id", str(r.teacher(), "branch_id"))) {
            if (forTeacher(n, teacherId) && !"0".equals(str(n, "status"))) mine.add(n);
        }
        mine.sort((a, b) -> String.valueOf(str(b, "add_date")).compareTo(String.valueOf(str(a, "add_date"))));
        JsonArray result = new JsonArray();
        for (JsonObject n : mine) result.add(n.deepCopy());
        JsonObject out = SchoolServer.ok("Notification list.");
        out.add("result", result);
        return out;
    }

    /** Adds the teacher to the notification's comma-separated viewer list. */
    JsonObject viewNotification(Request r) {
        String teacherId = str(r.teacher(), "teacher_id");
        JsonObject n = server.find("notifications", "id", r.str("id"));
        if (n == null || !forTeacher(n, teacherId)) {
            return SchoolServer.fail("Notification not found.");
        }
        String viewer = str(n, "viewer") == null ? "" : str(n, "viewer");
        if (!List.of(viewer.split(",")).contains(teacherId)) {
            n.addProperty("viewer", viewer.isEmpty() ? teacherId : viewer + "," + teacherId);
        }
        return SchoolServer.ok("Notification viewed.");
    }

    private static boolean forTeacher(JsonObject n, String teacherId) {
        return "teacher".equalsIgnoreCase(str(n, "role"))
                && (teacherId.equals(str(n, "role_id")) || "0".equals(str(n, "role_id")));
    }

    // ------------------------------------------------------------------ help

    /** The help topics for teachers with their videos, in their sort order. */
    JsonObject tutorials(Request r) {
        List<JsonObject> topics = new ArrayList<>();
        for (JsonElement e : server.list("help_tutorials")) topics.add(e.getAsJsonObject());
        topics.sort((a, b) -> Integer.compare(Integer.parseInt(str(a, "sorted_index")), Integer.parseInt(str(b, "sorted_index"))));
        JsonArray details = new JsonArray();
        for (JsonObject t : topics) details.add(t.deepCopy());
        JsonObject out = SchoolServer.ok("Help tutorials.");
        out.add("details", details);
        return out;
    }

    // ------------------------------------------------------------------ profile

    JsonObject profile(Request r) {
        JsonObject out = SchoolServer.ok("Profile details.");
        out.add("result", profileResult(r.teacher()));
        return out;
    }

    /**
     * Multipart: {@code jscon} (the profile fields, dates as dd-MMM-yyyy) and, with a new photo,
     * the file part {@code teacher_profile_image}.
     */
    JsonObject editProfile(Request r) throws IOException {
        JsonObject p = r.json("jscon");
        if (p == null) return SchoolServer.fail("Profile details are missing.");
        String civil = str(p, "teacher_civil_number");
        if (civil == null || !civil.matches("\\d{12}")) return SchoolServer.fail("Civil ID must be 12 digits.");
        for (String key : new String[]{"teacher_first_name", "teacher_last_name", "teacher_contact", "teacher_email"}) {
            if (str(p, key) == null || str(p, key).trim().isEmpty()) return SchoolServer.fail("Please fill in every field.");
        }
        String[] dates = {"teacher_civil_id_expire", "birthdate", "joindate"};
        String[] stored = new String[dates.length];
        for (int i = 0; i < dates.length; i++) {
            String value = str(p, dates[i]);
            stored[i] = value == null || value.isEmpty() ? "" : convert(value, "dd-MMM-yyyy");
            if (stored[i] == null) return SchoolServer.fail("Invalid date: " + value);
        }
        JsonObject teacher = r.teacher();
        for (String key : new String[]{"teacher_civil_number", "teacher_first_name", "teacher_middle_name",
                "teacher_last_name", "teacher_contact", "qualification", "teacher_email"}) {
            teacher.addProperty(key, str(p, key) == null ? "" : str(p, key).trim());
        }
        for (int i = 0; i < dates.length; i++) teacher.addProperty(dates[i], stored[i]);
        String gender = str(p, "teacher_gender");
        if (gender != null && !gender.isEmpty()) {
            teacher.addProperty("teacher_gender", gender.substring(0, 1).toUpperCase(Locale.ROOT) + gender.substring(1));
        }
        for (Request.Upload photo : r.files()) {
            if (photo.name.equals("teacher_profile_image")) {
                String name = "t" + str(teacher, "teacher_id") + "-" + photo.filename.replaceAll("[^A-Za-z0-9._-]", "_");
                storeUpload(server, "teacher_photo", "dl/t/" + name, photo);
                teacher.addProperty("teacher_profile_image", name);
            }
        }
        teacher.addProperty("teacher_update_date", SchoolServer.now());
        JsonObject out = SchoolServer.ok("Your profile has been updated.");
        out.add("result", profileResult(teacher));
        return out;
    }

    private JsonObject profileResult(JsonObject t) {
        JsonObject o = new JsonObject();
        for (String key : new String[]{"employee_id", "teacher_civil_number", "teacher_first_name", "teacher_middle_name",
                "teacher_last_name", "teacher_gender", "teacher_contact", "teacher_email", "qualification",
                "teacher_civil_id_expire", "birthdate", "joindate", "teacher_profile_image"}) {
            o.addProperty(key, str(t, key) == null ? "" : str(t, key));
        }
        o.addProperty("designation", str(t, "designation_id") == null ? "" : str(t, "designation_id"));
        o.addProperty("teacher_designation", str(t, "designation"));
        o.addProperty("route_name", str(t, "route_name") == null ? "" : str(t, "route_name"));
        o.addProperty("bus_title", str(t, "bus_title") == null ? "" : str(t, "bus_title"));
        o.addProperty("teacher_bus_type", str(t, "teacher_bus_type") == null ? "" : str(t, "teacher_bus_type"));
        return o;
    }

    // ------------------------------------------------------------------ helpers

    /** A date in {@code pattern} (English month names) as yyyy-MM-dd, or null when it does not parse. */
    static String convert(String value, String pattern) {
        if (value == null) return null;
        SimpleDateFormat in = new SimpleDateFormat(pattern, Locale.US);
        in.setLenient(false);
        try {
            Date date = in.parse(value.trim());
            return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Keeps an uploaded file: its record (kind, path, name, type, size) in {@code uploads}, and its
     * bytes, served at {@code api/<path>}.
     */
    static void storeUpload(SchoolServer server, String kind, String path, Request.Upload file) {
        JsonObject upload = new JsonObject();
        upload.addProperty("kind", kind);
        upload.addProperty("path", path);
        upload.addProperty("name", path.substring(path.lastIndexOf('/') + 1));
        upload.addProperty("content_type", file.contentType);
        upload.addProperty("size", file.bytes.length);
        server.list("uploads").add(upload);
        server.keep("api/" + path, file.bytes);
    }
}
