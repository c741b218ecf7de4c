package com.lorvolio.schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static com.lorvolio.schoolserver.SchoolServer.str;

/**
 * Part of the school-server STAND-IN: web mark entry sign-in, the mark entry lists, and the
 * students' exam result status (pass, failed, withheld, retest) with its history.
 *
 * <p>Data: {@code exam_classes} (per class: {@code mid_exam} "yes" with exams, or "no" with numbered
 * {@code evaluations} and their {@code evaluation_max_mark}), {@code exams} (per class, with
 * {@code maximum_marks}), {@code exam_statuses} (one per student and year: {@code status},
 * {@code comment}, retest {@code subjects}) and {@code exam_status_history}. "My students" are the
 * students of the sections the teacher teaches a subject in.
 *
 * <p>Web mark entry: {@code TeacherAutologin} issues a one-time {@code login_key} (kept in
 * {@code web_login_keys}); {@code GET teacher-admin/auth/mark_entry_login/<key>} spends it, sets a
 * session cookie and shows a plain page naming the teacher it signed in; {@code teacher-admin/} and
 * {@code teacher-admin/mark-entry-web/} show the page of the signed-in session (see {@link #page}).
 */
final class MarkEntryEndpoints {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final List<String> STATUSES = Arrays.asList("Pass", "Failed");

    private final SchoolServer server;

    MarkEntryEndpoints(SchoolServer server) {
        this.server = server;
    }

    void register() {
        server.authed("TeacherAutologin", this::autoLogin);
        server.authed("Teachersapplication/my-subjects", this::mySubjects);
        server.authed("Teachersapplication/class-wise-exams", this::classExams);
        server.authed("teachersapplication/get-exam-students", this::examStudents);
        server.authed("exam-status/get-my-students", this::myStudents);
        server.authed("exam-status/update-status", this::updateStatus);
        server.authed("exam-status/retest-status", this::retestStatus);
        server.authed("exam-status/get-subjects", this::retestSubjects);
        server.authed("exam-status/exam-history", this::statusHistory);
    }

    // ------------------------------------------------------------------ web mark entry

    JsonObject autoLogin(Request r) {
        String employeeId = r.str("employee_id", "");
        if (!employeeId.equals(str(r.teacher(), "employee_id"))) return SchoolServer.fail("Employee id does not match.");
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        StringBuilder key = new StringBuilder();
        for (byte b : bytes) key.append(String.format("%02x", b));
        JsonObject k = new JsonObject();
        k.addProperty("login_key", key.toString());
        k.addProperty("teacher_id", str(r.teacher(), "teacher_id"));
        k.addProperty("add_date", SchoolServer.now());
        k.addProperty("used", false);
        server.list("web_login_keys").add(k);
        JsonObject out = SchoolServer.ok("Login key issued.");
        out.addProperty("login_key", key.toString());
        return out;
    }

    /** Answers {@code GET /teacher-admin/...} (the path as requested) with a plain HTML page. */
    static void page(SchoolServer server, HttpExchange exchange, String path) throws IOException {
        String prefix = "/teacher-admin/auth/mark_entry_login/";
        int code = 200;
        String body;
        synchronized (server.lock()) {
            if (path.startsWith(prefix)) {
                JsonObject key = server.find("web_login_keys", "login_key", path.substring(prefix.length()));
                if (key == null || key.get("used").getAsBoolean()) {
                    code = 403;
                    body = "<h1>Mark Entry</h1><p>The login key is not valid or was used already.</p>";
                } else {
                    key.addProperty("used", true);
                    key.addProperty("session", key.get("login_key").getAsString());
                    exchange.getResponseHeaders().add("Set-Cookie", "teacher_admin=" + str(key, "session") + "; Path=/teacher-admin/");
                    body = "<h1>Mark Entry</h1><p>Signed in as " + teacherName(server, key)
                            + " by the login key.</p><p><a href=\"/teacher-admin/mark-entry-web/\">Mark entry</a></p>";
                }
            } else {
                JsonObject session = null;
                String cookie = exchange.getRequestHeaders().getFirst("Cookie");
                for (String part : cookie == null ? new String[0] : cookie.split(";")) {
                    if (part.trim().startsWith("teacher_admin=")) {
                        session = server.find("web_login_keys", "session", part.trim().substring("teacher_admin=".length()));
                    }
                }
                if (session == null) {
                    code = 401;
                    body = "<h1>Mark Entry</h1><p>Please sign in from the teacher app.</p>";
                } else {
                    body = "<h1>Mark Entry</h1><p>Mark entry of " + teacherName(server, session) + ".</p>";
                }
            }
        }
        byte[] bytes = ("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>Mark Entry</title></head><body>\n"
                + body + "\n</body></html>\n").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String teacherName(SchoolServer server, JsonObject key) {
        JsonObject t = server.teacherById(str(key, "teacher_id"));
        return t == null ? "" : AccountEndpoints.fullName(t);
    }

    // ------------------------------------------------------------------ mark entry lists

    /** The teacher's subjects per section: the app's {@code ExamSubjects.Subject}. */
    JsonObject mySubjects(Request r) {
        JsonArray subjects = new JsonArray();
        for (JsonObject st : server.where("subject_teachers", "teacher_id", str(r.teacher(), "teacher_id"))) {
            JsonObject section = server.find("sections", "section_id", str(st, "section_id"));
            JsonObject subject = server.find("subjects", "subject_id", str(st, "subject_id"));
            if (section == null || subject == null) continue;
            JsonObject settings = server.find("exam_classes", "class_id", str(section, "class_id"));
            JsonObject s = new JsonObject();
            s.addProperty("class_id", str(section, "class_id"));
            s.addProperty("class_title", classTitle(str(section, "class_id")));
            s.addProperty("section_id", str(section, "section_id"));
            s.addProperty("section_title", str(section, "section_title"));
            s.addProperty("subject_id", str(subject, "subject_id"));
            s.addProperty("ss_subject_id", str(subject, "subject_id"));
            s.addProperty("subject_title", str(subject, "subject_title"));
            s.addProperty("mid_exam", settings == null ? "no" : str(settings, "mid_exam"));
            subjects.add(s);
        }
        JsonObject out = SchoolServer.ok("Subjects.");
        out.add("subjects", subjects);
        return out;
    }

    /** A class's exams ({@code result}) when {@code mid_exam} is "yes", else its evaluation numbers. */
    JsonObject classExams(Request r) {
        String classId = r.str("class_id", "0");
        JsonObject out = SchoolServer.ok("Exams.");
        if ("yes".equalsIgnoreCase(r.str("mid_exam", ""))) {
            JsonArray exams = new JsonArray();
            for (JsonObject e : server.where("exams", "class_id", classId)) exams.add(e.deepCopy());
            out.add("result", exams);
        } else {
            JsonObject settings = server.find("exam_classes", "class_id", classId);
            out.add("permission_date", settings == null || !settings.has("evaluations") ? new JsonArray() : settings.get("evaluations"));
        }
        return out;
    }

    /**
     * The section's students for an exam or evaluation of a subject, with the exam's own maximum
     * marks ({@code exam_info}) or, for an evaluation, the class's forced {@code max_mark}.
     */
    JsonObject examStudents(Request r) {
        String classId = r.str("class_id", "0");
        JsonObject subject = server.find("subjects", "subject_id", r.str("subject_id"));
        if (subject == null || !classId.equals(str(subject, "class_id"))) return SchoolServer.fail("Please select Subject.");
        JsonObject exam = null;
        String maxMark = "";
        if ("yes".equalsIgnoreCase(r.str("mid_exam", ""))) {
            exam = server.find("exams", "exam_id", r.str("exam_id"));
            if (exam == null || !classId.equals(str(exam, "class_id"))) return SchoolServer.fail("Please select exam.");
        } else {
            JsonObject settings = server.find("exam_classes", "class_id", classId);
            maxMark = settings == null ? "" : str(settings, "evaluation_max_mark");
        }
        JsonArray students = new JsonArray();
        for (JsonObject s : server.where("students", "section_id", r.str("section_id"))) {
            JsonObject o = new JsonObject();
            o.addProperty("student_id", str(s, "student_id"));
            o.addProperty("full_name", studentName(s));
            o.addProperty("student_roll_no", str(s, "student_roll_no"));
            o.addProperty("student_register_no", str(s, "student_id"));
            o.addProperty("student_class_id", str(s, "class_id"));
            o.addProperty("student_section_id", str(s, "section_id"));
            students.add(o);
        }
        JsonObject subjectInfo = new JsonObject();
        subjectInfo.addProperty("subject_id", str(subject, "subject_id"));
        subjectInfo.addProperty("subject_title", str(subject, "subject_title"));
        subjectInfo.addProperty("subject_class_id", classId);
        JsonObject result = new JsonObject();
        result.add("students", students);
        result.add("exam_info", exam == null ? null : exam.deepCopy());
        result.add("subject_info", subjectInfo);
        result.addProperty("max_mark", maxMark);
        JsonObject out = SchoolServer.ok("Students.");
        out.add("result", result);
        return out;
    }

    // ------------------------------------------------------------------ exam result status

    JsonObject myStudents(Request r) {
        String year = r.str("selected_year", "");
        JsonArray results = new JsonArray();
        for (String sectionId : mySections(r)) {
            JsonObject section = server.find("sections", "section_id", sectionId);
            for (JsonObject s : server.where("students", "section_id", sectionId)) {
                JsonObject status = status(str(s, "student_id"), year, false);
                JsonObject o = new JsonObject();
                o.addProperty("student_id", str(s, "student_id"));
                o.addProperty("full_name", studentName(s));
                o.addProperty("student_roll_no", str(s, "student_roll_no"));
                o.addProperty("student_register_no", str(s, "student_id"));
                o.addProperty("student_class_id", str(s, "class_id"));
                o.addProperty("student_section_id", sectionId);
                o.addProperty("class_title", classTitle(str(s, "class_id")));
                o.addProperty("section_title", str(section, "section_title"));
                o.addProperty("student_profile_image", str(s, "student_profile_image"));
                o.addProperty("status", status == null ? null : str(status, "status"));
                o.addProperty("comment", status == null ? "" : str(status, "comment"));
                o.addProperty("is_publish", "0");
                results.add(o);
            }
        }
        JsonObject out = SchoolServer.ok(results.size() == 0 ? "No students found." : "Students.");
        out.addProperty("heading", "Exam result " + year);
        out.add("results", results);
        return out;
    }

    JsonObject updateStatus(Request r) {
        JsonObject student = myStudent(r);
        String status = r.str("status", "");
        if (student == null) return SchoolServer.fail("Student not found.");
        if (!STATUSES.contains(status)) return SchoolServer.fail("Unknown status: " + status);
        return setStatus(r, status, "", new JsonArray());
    }

    /** Withheld (with {@code comment}) or Retest (with {@code subjects}, a comma list of subject ids). */
    JsonObject retestStatus(Request r) {
        JsonObject student = myStudent(r);
        String status = r.str("status", "");
        if (student == null) return SchoolServer.fail("Student not found.");
        if ("Withheld".equals(status)) {
            String comment = r.str("comment", "");
            if (comment.isEmpty()) return SchoolServer.fail("Please enter Withheld Comment");
            return setStatus(r, status, comment, new JsonArray());
        }
        if (!"Retest".equals(status)) return SchoolServer.fail("Unknown status: " + status);
        JsonArray subjects = new JsonArray();
        for (String id : r.strings("subjects")) {
            JsonObject subject = server.find("subjects", "subject_id", id);
            if (subject == null || !str(subject, "class_id").equals(str(student, "class_id"))) {
                return SchoolServer.fail("Unknown subject: " + id);
            }
            subjects.add(id);
        }
        if (subjects.size() == 0) return SchoolServer.fail("Please select subject");
        return setStatus(r, status, "", subjects);
    }

    /** The subjects of the student's class, and those already chosen for a retest. */
    JsonObject retestSubjects(Request r) {
        JsonObject student = myStudent(r);
        if (student == null) return SchoolServer.fail("Student not found.");
        JsonArray subjects = new JsonArray();
        for (JsonObject s : server.where("subjects", "class_id", str(student, "class_id"))) {
            JsonObject o = new JsonObject();
            o.addProperty("subject_id", str(s, "subject_id"));
            o.addProperty("subject_full_name", str(s, "subject_title"));
            subjects.add(o);
        }
        JsonObject status = status(str(student, "student_id"), r.str("selected_year", ""), false);
        JsonObject results = new JsonObject();
        results.add("student_subjects", subjects);
        results.add("selected_subjects", status != null && "Retest".equals(str(status, "status"))
                ? status.get("subjects").deepCopy() : new JsonArray());
        JsonObject out = SchoolServer.ok("Subjects.");
        out.addProperty("heading", studentName(student));
        out.add("results", results);
        return out;
    }

    JsonObject statusHistory(Request r) {
        JsonObject student = myStudent(r);
        if (student == null) return SchoolServer.fail("Student not found.");
        JsonArray results = new JsonArray();
        for (JsonObject h : server.where("exam_status_history", "student_id", str(student, "student_id"))) {
            if (!String.valueOf(str(h, "selected_year")).equals(r.str("selected_year", ""))) continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", str(h, "id"));
            o.addProperty("status", str(h, "status"));
            o.addProperty("add_date", str(h, "add_date"));
            results.add(o);
        }
        JsonObject out = SchoolServer.ok(results.size() == 0 ? "No history found." : "Exam status history.");
        out.addProperty("heading", studentName(student));
        out.add("results", results);
        return out;
    }

    private JsonObject setStatus(Request r, String status, String comment, JsonArray subjects) {
        String studentId = r.str("student_id");
        String year = r.str("selected_year", "");
        JsonObject row = status(studentId, year, true);
        row.addProperty("status", status);
        row.addProperty("comment", comment);
        row.add("subjects", subjects);
        row.addProperty("updated_by", str(r.teacher(), "teacher_id"));
        row.addProperty("update_date", SchoolServer.now());
        JsonObject h = new JsonObject();
        h.addProperty("id", server.nextId("exam_status_history", "id"));
        h.addProperty("student_id", studentId);
        h.addProperty("selected_year", year);
        h.addProperty("status", status);
        h.addProperty("comment", comment);
        h.add("subjects", subjects.deepCopy());
        h.addProperty("teacher_id", str(r.teacher(), "teacher_id"));
        h.addProperty("add_date", SchoolServer.now());
        server.list("exam_status_history").add(h);
        return SchoolServer.ok("Status saved: " + status + ".");
    }

    /** The student's status row of the year; made when {@code create} and absent. */
    private JsonObject status(String studentId, String year, boolean create) {
        for (JsonObject s : server.where("exam_statuses", "student_id", studentId)) {
            if (year.equals(str(s, "selected_year"))) return s;
        }
        if (!create) return null;
        JsonObject s = new JsonObject();
        s.addProperty("student_id", studentId);
        s.addProperty("selected_year", year);
        server.list("exam_statuses").add(s);
        return s;
    }

    /** The request's student when the teacher teaches the student's section, else null. */
    private JsonObject myStudent(Request r) {
        JsonObject student = server.find("students", "student_id", r.str("student_id"));
        return student != null && mySections(r).contains(str(student, "section_id")) ? student : null;
    }

    private Set<String> mySections(Request r) {
        Set<String> sections = new LinkedHashSet<>();
        for (JsonObject st : server.where("subject_teachers", "teacher_id", str(r.teacher(), "teacher_id"))) {
            sections.add(str(st, "section_id"));
        }
        return sections;
    }

    private String classTitle(String classId) {
        JsonObject c = server.find("classes", "class_id", classId);
        return c == null ? "" : str(c, "class_title");
    }

    private static String studentName(JsonObject s) {
        List<String> parts = new ArrayList<>();
        for (String key : new String[]{"student_first_name", "student_middle_name", "student_last_name"}) {
            String part = str(s, key);
            if (part != null && !part.trim().isEmpty()) parts.add(part.trim());
        }
        return String.join(" ", parts);
    }
}
