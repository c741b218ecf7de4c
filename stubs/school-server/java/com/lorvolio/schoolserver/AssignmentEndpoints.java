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
 * Part of the school-server STAND-IN: a teacher's assignments, the students they go to, the
 * students' submissions and the teacher's review of them.
 *
 * <p>Data: {@code assignments} (section and student ids as comma lists, dates {@code yyyy-MM-dd},
 * send time {@code HH:mm:ss}, files in {@code attachments}) and {@code assignment_submissions} (one
 * per student who handed in: {@code status} "0" submitted, "1" approved, "2" rejected, with its
 * {@code history}). Lessons come from {@code lessons}. The app sends dates as {@code MMMM-dd,yyyy}
 * and times as {@code hh:mm a}, and reads an assignment's dates back as {@code MMM-dd,yyyy}.
 * Uploaded files are kept by name, their bytes served at {@code uploads/<name>} (the teacher's
 * files) and {@code api/dl/ar/<name>} (the review's).
 */
final class AssignmentEndpoints {

    private final SchoolServer server;

    AssignmentEndpoints(SchoolServer server) {
        this.server = server;
    }

    void register() {
        server.authed("Teacherassignment/get_teacher_assignment", this::assignments);
        server.authed("Teacherassignment/delete_assignment", this::delete);
        server.authed("Teachersapi/assignment_students", this::students);
        server.authed("Teachersapi/subject-lesson", this::subjectLessons);
        server.authed("Teacherassignment/teacher_upload", r -> save(r, false));
        server.authed("Teacherassignment/teacher_edit_assignment", r -> save(r, true));
        server.authed("Teacherassignment/delete-assignment-attachment", this::deleteAttachment);
        server.authed("Teacherassignment/get-assignment-students", this::submissions);
        server.authed("Teacherassignment/change-student-assignment-status-new", this::review);
    }

    // ------------------------------------------------------------------ assignments

    JsonObject assignments(Request r) {
        List<JsonObject> mine = server.where("assignments", "teacher_id", str(r.teacher(), "teacher_id"));
        mine.sort((a, b) -> (str(b, "add_date") + str(b, "assignment_id")).compareTo(str(a, "add_date") + str(a, "assignment_id")));
        JsonArray list = new JsonArray();
        for (JsonObject a : mine) {
            list.add(assignmentOut(a));
        }
        JsonObject out = SchoolServer.ok(list.size() == 0 ? "No assignments found." : "Assignments.");
        out.add("assignments", list);
        return out;
    }

    /** An assignment in the app's {@code Assignment} shape. */
    private JsonObject assignmentOut(JsonObject a) {
        JsonObject teacher = server.teacherById(str(a, "teacher_id"));
        JsonObject lesson = server.find("lessons", "id", str(a, "lesson_id"));
        JsonArray files = attachments(a, "id");
        JsonObject o = new JsonObject();
        o.addProperty("assignment_id", str(a, "assignment_id"));
        o.addProperty("assignment_title", str(a, "title"));
        o.addProperty("assignment_description", orEmpty(str(a, "description")));
        o.addProperty("assignment_dead_line", format(str(a, "dead_line"), "MMM-dd,yyyy"));
        o.addProperty("assignment_attachment", files.size() == 0 ? "" : str(files.get(0).getAsJsonObject(), "attachment"));
        o.addProperty("assignment_teacher_id", str(a, "teacher_id"));
        o.addProperty("assignment_school_id", str(a, "school_id"));
        o.addProperty("assignment_section_id", str(a, "section_id"));
        o.addProperty("assignment_subject_id", str(a, "subject_id"));
        o.addProperty("assignment_class_id", str(a, "class_id"));
        o.addProperty("assignment_lesson_marks", orEmpty(str(a, "marks")));
        o.addProperty("assignment_link", orEmpty(str(a, "link")));
        o.addProperty("assignment_add_date", format(str(a, "add_date"), "MMM-dd,yyyy"));
        o.addProperty("class_title", classTitle(str(a, "class_id")));
        o.addProperty("section_title", sectionTitles(str(a, "section_id")));
        o.addProperty("subject_title", subjectTitle(str(a, "subject_id")));
        o.addProperty("teacher_first_name", str(teacher, "teacher_first_name"));
        o.addProperty("teacher_last_name", str(teacher, "teacher_last_name"));
        o.add("attachment_arr", files);
        o.addProperty("student_upload", String.valueOf(server.where("assignment_submissions", "assignment_id", str(a, "assignment_id")).size()));
        o.addProperty("student_ids", orEmpty(str(a, "student_ids")));
        o.addProperty("assignment_send_type", str(a, "send_type"));
        o.addProperty("assignment_send_date", format(str(a, "send_date"), "MMM-dd,yyyy"));
        o.addProperty("assignment_send_time", str(a, "send_time"));
        o.addProperty("lesson_title", lesson == null ? "" : str(lesson, "lesson_title"));
        o.addProperty("assignment_lesson_id", orEmpty(str(a, "lesson_id")));
        o.addProperty("approved_date", format(str(a, "approved_date"), "MMM-dd,yyyy"));
        return o;
    }

    JsonObject delete(Request r) {
        JsonObject a = mine(r, r.str("assignment_id"));
        if (a == null) return SchoolServer.fail("Assignment not found.");
        server.list("assignments").remove(a);
        for (JsonObject s : server.where("assignment_submissions", "assignment_id", str(a, "assignment_id"))) {
            server.list("assignment_submissions").remove(s);
        }
        return SchoolServer.ok("Assignment deleted successfully.");
    }

    /**
     * Creates an assignment or, with {@code edit_id}, changes one: the {@code jscon} field (form or
     * multipart) with files {@code attachments[]}. Answers the app's {@code student.MainStudent}.
     */
    JsonObject save(Request r, boolean edit) {
        JsonObject j = r.json("jscon");
        if (j == null) return SchoolServer.fail("Invalid request.");
        JsonObject a;
        if (edit) {
            a = mine(r, str(j, "edit_id"));
            if (a == null) return SchoolServer.fail("Assignment not found.");
        } else {
            a = new JsonObject();
        }
        String title = trim(str(j, "title"));
        String deadline = isoDate(str(j, "dead_line"));
        String classId = trim(str(j, "class_id"));
        String subjectId = trim(str(j, "subject_id"));
        List<String> sections = ids(str(j, "section_id"));
        if (title.isEmpty() || deadline == null || classId.isEmpty() || subjectId.isEmpty()) {
            return SchoolServer.fail("Title, deadline, class and subject are required.");
        }
        if (sections.isEmpty()) return SchoolServer.fail("Please select a section.");
        JsonObject subject = server.find("subjects", "subject_id", subjectId);
        if (subject == null || !classId.equals(str(subject, "class_id"))) return SchoolServer.fail("Unknown subject.");
        for (String s : sections) {
            JsonObject section = server.find("sections", "section_id", s);
            if (section == null || !classId.equals(str(section, "class_id"))) return SchoolServer.fail("Unknown section.");
        }
        String sendType = "Send Later".equals(str(j, "send_type")) ? "Send Later" : "Send Now";
        String sendDate = isoDate(str(j, "send_date"));
        String sendTime = isoTime(str(j, "send_time"));
        if (sendType.equals("Send Later") && (sendDate == null || sendTime == null)) {
            return SchoolServer.fail("Please select the send date and time.");
        }
        String now = SchoolServer.now();
        if (!edit) {
            a.addProperty("assignment_id", server.nextId("assignments", "assignment_id"));
            a.addProperty("teacher_id", str(r.teacher(), "teacher_id"));
            a.addProperty("school_id", str(r.teacher(), "teacher_school_id"));
            a.addProperty("branch_id", str(r.teacher(), "branch_id"));
            a.addProperty("add_date", now);
            a.addProperty("approved_date", now.substring(0, 10));
            a.add("attachments", new JsonArray());
            a.addProperty("send_type", sendType);
            a.addProperty("send_date", sendType.equals("Send Later") ? sendDate : now.substring(0, 10));
            a.addProperty("send_time", sendType.equals("Send Later") ? sendTime : now.substring(11));
        }
        a.addProperty("class_id", classId);
        a.addProperty("section_id", String.join(",", sections));
        a.addProperty("subject_id", subjectId);
        a.addProperty("lesson_id", trim(str(j, "lesson_id")));
        a.addProperty("title", title);
        a.addProperty("description", trim(str(j, "description")));
        a.addProperty("dead_line", deadline);
        a.addProperty("link", trim(str(j, "link")));
        a.addProperty("marks", trim(str(j, "marks")));
        a.addProperty("student_ids", String.join(",", ids(str(j, "student_ids"))));
        addFiles(server, a, r.files(), "attachments[]", "assignments/" + str(a, "assignment_id") + "_", "id");
        if (!edit) server.list("assignments").add(a);
        JsonObject out = SchoolServer.ok(edit ? "Assignment updated successfully." : "Assignment created successfully.");
        out.add("result", new JsonArray());
        return out;
    }

    JsonObject deleteAttachment(Request r) {
        JsonObject a = mine(r, r.str("assignment_id"));
        JsonObject file = a == null ? null : removeFile(a, "id", r.str("attachment_id"));
        return file == null ? SchoolServer.fail("Attachment not found.") : SchoolServer.ok("Attachment deleted successfully.");
    }

    // ------------------------------------------------------------------ students and lessons

    /** Students of the sections in {@code section_id} (a comma list): the app's {@code student.MainStudent}. */
    JsonObject students(Request r) {
        List<String> sections = ids(r.str("section_id"));
        if (sections.isEmpty()) return SchoolServer.fail("Please select a section.");
        JsonArray result = new JsonArray();
        for (String sectionId : sections) {
            for (JsonObject s : server.where("students", "section_id", sectionId)) {
                JsonObject o = new JsonObject();
                o.addProperty("student_id", str(s, "student_id"));
                o.addProperty("full_name", studentName(s));
                o.addProperty("student_fullname", studentName(s));
                o.addProperty("student_first_name", str(s, "student_first_name"));
                o.addProperty("student_last_name", str(s, "student_last_name"));
                o.addProperty("student_roll_no", str(s, "student_roll_no"));
                o.addProperty("student_register_no", str(s, "student_register_no"));
                o.addProperty("class_title", classTitle(str(s, "class_id")));
                o.addProperty("section_title", sectionTitles(sectionId));
                o.addProperty("student_profile_image", orEmpty(str(s, "student_profile_image")));
                result.add(o);
            }
        }
        JsonObject out = SchoolServer.ok(result.size() == 0 ? "No student found." : "Students.");
        out.add("result", result);
        return out;
    }

    /** Lessons of one subject: the app's {@code SubjectLesson}. */
    JsonObject subjectLessons(Request r) {
        JsonArray result = new JsonArray();
        for (JsonObject l : server.where("lessons", "subject_id", r.str("subject_id"))) {
            JsonObject o = new JsonObject();
            o.addProperty("id", str(l, "id"));
            o.addProperty("lesson_title", str(l, "lesson_title"));
            result.add(o);
        }
        JsonObject out = SchoolServer.ok(result.size() == 0 ? "No lesson found." : "Lessons.");
        out.add("result", result);
        return out;
    }

    // ------------------------------------------------------------------ submissions and review

    /** The assigned students, split into those who handed in and the rest: {@code MainAssignmentStudents}. */
    JsonObject submissions(Request r) {
        JsonObject a = mine(r, r.str("assignment_id"));
        if (a == null) return SchoolServer.fail("Assignment not found.");
        JsonArray submitted = new JsonArray();
        JsonArray remaining = new JsonArray();
        for (String studentId : ids(str(a, "student_ids"))) {
            JsonObject student = server.find("students", "student_id", studentId);
            if (student == null) continue;
            JsonObject sub = submission(str(a, "assignment_id"), studentId);
            JsonObject o = new JsonObject();
            o.addProperty("student_id", studentId);
            o.addProperty("name", studentName(student));
            o.addProperty("student_roll_no", str(student, "student_roll_no"));
            o.addProperty("student_register_no", str(student, "student_register_no"));
            o.addProperty("student_class_id", str(student, "class_id"));
            o.addProperty("student_section_id", str(student, "section_id"));
            o.addProperty("class_title", classTitle(str(student, "class_id")));
            o.addProperty("section_title", sectionTitles(str(student, "section_id")));
            o.addProperty("assignment_id", str(a, "assignment_id"));
            o.addProperty("assignment_title", str(a, "title"));
            o.addProperty("assignment_teacher_id", str(a, "teacher_id"));
            if (sub == null) {
                remaining.add(o);
                continue;
            }
            o.addProperty("reply_id", str(sub, "reply_id"));
            o.addProperty("assignment_status", str(sub, "status"));
            o.addProperty("description", orEmpty(str(sub, "description")));
            o.addProperty("attechment", sub.has("attachment") ? sub.get("attachment").toString() : "[]");
            o.addProperty("teacher_comment", orEmpty(str(sub, "teacher_comment")));
            JsonArray history = new JsonArray();
            if (sub.has("history")) {
                for (JsonElement e : sub.getAsJsonArray("history")) {
                    JsonObject h = e.getAsJsonObject().deepCopy();
                    h.addProperty("attachment", h.has("attachment") ? h.get("attachment").toString() : "[]");
                    h.addProperty("assignment_id", str(a, "assignment_id"));
                    h.addProperty("school_id", str(a, "school_id"));
                    h.addProperty("branch_id", str(a, "branch_id"));
                    history.add(h);
                }
            }
            o.add("history", history);
            submitted.add(o);
        }
        JsonArray classes = new JsonArray();
        for (String sectionId : ids(str(a, "section_id"))) {
            JsonObject c = new JsonObject();
            c.addProperty("label", classTitle(str(a, "class_id")) + " - " + sectionTitles(sectionId));
            c.addProperty("section_id", sectionId);
            classes.add(c);
        }
        JsonObject out = SchoolServer.ok("Assignment students.");
        out.add("submitted", submitted);
        out.add("remaining", remaining);
        out.add("classes", classes);
        return out;
    }

    /**
     * Accepts ("1") or rejects ("2") a submission: the {@code jscon} part with {@code reply_id},
     * {@code status} and {@code teacher_comment}, files {@code assignment[]}. Adds a history entry.
     */
    JsonObject review(Request r) {
        JsonObject j = r.json("jscon");
        if (j == null) return SchoolServer.fail("Invalid request.");
        JsonObject a = mine(r, str(j, "assignment_id"));
        JsonObject sub = a == null ? null : server.find("assignment_submissions", "reply_id", str(j, "reply_id"));
        if (sub == null || !str(a, "assignment_id").equals(str(sub, "assignment_id"))) {
            return SchoolServer.fail("Submission not found.");
        }
        String status = str(j, "status");
        if (!"1".equals(status) && !"2".equals(status)) return SchoolServer.fail("Please select status");
        String comment = trim(str(j, "teacher_comment"));
        if (comment.isEmpty()) return SchoolServer.fail("Please enter description");
        JsonArray files = new JsonArray();
        for (Request.Upload u : r.files()) {
            if (u.name.equals("assignment[]")) {
                files.add("review_" + str(sub, "reply_id") + "_" + u.filename);
                server.keep("api/dl/ar/review_" + str(sub, "reply_id") + "_" + u.filename, u.bytes);
            }
        }
        sub.addProperty("status", status);
        sub.addProperty("teacher_comment", comment);
        if (!sub.has("history")) sub.add("history", new JsonArray());
        JsonObject h = new JsonObject();
        h.addProperty("id", String.valueOf(sub.getAsJsonArray("history").size() + 1));
        h.addProperty("status", status);
        h.addProperty("comment", comment);
        h.add("attachment", files);
        h.addProperty("updated_by_id", str(r.teacher(), "teacher_id"));
        h.addProperty("updated_by_role", "teacher");
        h.addProperty("updated_by_name", AccountEndpoints.fullName(r.teacher()));
        h.addProperty("update_date", SchoolServer.now());
        sub.getAsJsonArray("history").add(h);
        return SchoolServer.ok(status.equals("1") ? "Assignment approved." : "Assignment rejected.");
    }

    private JsonObject submission(String assignmentId, String studentId) {
        for (JsonObject s : server.where("assignment_submissions", "assignment_id", assignmentId)) {
            if (studentId.equals(str(s, "student_id"))) return s;
        }
        return null;
    }

    // ------------------------------------------------------------------ helpers (also for documents and notes)

    /** The signed-in teacher's assignment with this id, or null. */
    private JsonObject mine(Request r, String assignmentId) {
        JsonObject a = server.find("assignments", "assignment_id", assignmentId);
        return a != null && str(r.teacher(), "teacher_id").equals(str(a, "teacher_id")) ? a : null;
    }

    /** The {@code attachments} of a stored item, each as {@code {idKey, attachment}}. */
    static JsonArray attachments(JsonObject item, String idKey) {
        JsonArray out = new JsonArray();
        if (item.has("attachments")) {
            for (JsonElement e : item.getAsJsonArray("attachments")) {
                JsonObject o = new JsonObject();
                o.addProperty(idKey, str(e.getAsJsonObject(), idKey));
                o.addProperty("attachment", str(e.getAsJsonObject(), "attachment"));
                out.add(o);
            }
        }
        return out;
    }

    /**
     * Adds the uploaded files of part {@code part} to the item's {@code attachments}, named {@code prefix + file name};
     * their bytes are served at {@code uploads/<name>}.
     */
    static void addFiles(SchoolServer server, JsonObject item, List<Request.Upload> uploads, String part, String prefix, String idKey) {
        if (!item.has("attachments")) item.add("attachments", new JsonArray());
        JsonArray files = item.getAsJsonArray("attachments");
        for (Request.Upload u : uploads) {
            if (!u.name.equals(part)) continue;
            long max = 0;
            for (JsonElement e : files) {
                max = Math.max(max, Long.parseLong(str(e.getAsJsonObject(), idKey)));
            }
            JsonObject f = new JsonObject();
            f.addProperty(idKey, String.valueOf(max + 1));
            f.addProperty("attachment", prefix + u.filename);
            f.addProperty("size", u.bytes.length);
            files.add(f);
            server.keep("uploads/" + prefix + u.filename, u.bytes);
        }
    }

    /** Removes the attachment with this id from the item; answers it, or null when there is none. */
    static JsonObject removeFile(JsonObject item, String idKey, String id) {
        if (id == null || !item.has("attachments")) return null;
        JsonArray files = item.getAsJsonArray("attachments");
        for (int i = 0; i < files.size(); i++) {
            if (id.equals(str(files.get(i).getAsJsonObject(), idKey))) {
                return files.remove(i).getAsJsonObject();
            }
        }
        return null;
    }

    String classTitle(String classId) {
        JsonObject c = server.find("classes", "class_id", classId);
        return c == null ? "" : str(c, "class_title");
    }

    String subjectTitle(String subjectId) {
        JsonObject s = server.find("subjects", "subject_id", subjectId);
        return s == null ? "" : str(s, "subject_title");
    }

    /** Titles of the sections of a comma list of ids, e.g. "A, B". */
    String sectionTitles(String sectionIds) {
        List<String> titles = new ArrayList<>();
        for (String id : ids(sectionIds)) {
            JsonObject s = server.find("sections", "section_id", id);
            if (s != null) titles.add(str(s, "section_title"));
        }
        return String.join(", ", titles);
    }

    static String studentName(JsonObject s) {
        return (str(s, "student_first_name") + " " + str(s, "student_last_name")).trim();
    }

    /** The ids of a comma list, blanks left out. */
    static List<String> ids(String list) {
        List<String> out = new ArrayList<>();
        if (list == null) return out;
        for (String id : Arrays.asList(list.split(","))) {
            if (!id.trim().isEmpty()) out.add(id.trim());
        }
        return out;
    }

    static String trim(String s) {
        return s == null ? "" : s.trim();
    }

    static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    /** A date the app sent ({@code yyyy-MM-dd}, {@code MMMM-dd,yyyy} or {@code dd-MMM-yyyy}) as {@code yyyy-MM-dd}; null when it is none. */
    static String isoDate(String value) {
        Date d = parse(value, "yyyy-MM-dd", "MMMM-dd,yyyy", "dd-MMM-yyyy");
        return d == null ? null : new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(d);
    }

    /** A time the app sent ({@code hh:mm a}, {@code HH:mm:ss} or {@code HH:mm}) as {@code HH:mm:ss}; null when it is none. */
    static String isoTime(String value) {
        Date d = parse(value, "hh:mm a", "HH:mm:ss", "HH:mm");
        return d == null ? null : new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(d);
    }

    /** A stored date (or date and time) in the given pattern; "" when there is none. */
    static String format(String stored, String pattern) {
        Date d = parse(stored, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
        return d == null ? "" : new SimpleDateFormat(pattern, Locale.ENGLISH).format(d);
    }

    private static Date parse(String value, String... patterns) {
        if (value == null || value.trim().isEmpty()) return null;
        for (String p : patterns) {
            SimpleDateFormat f = new SimpleDateFormat(p, Locale.ENGLISH);
            f.setLenient(false);
            try {
                return f.parse(value.trim());
            } catch (ParseException ignored) {
                // try the next pattern
            }
        }
        return null;
    }
}
