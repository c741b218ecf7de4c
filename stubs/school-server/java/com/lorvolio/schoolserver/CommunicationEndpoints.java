package com.lorvolio.schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import static com.lorvolio.schoolserver.SchoolServer.str;

/**
 * Part of the school-server STAND-IN: staff communication between teachers, office staff and
 * students.
 *
 * <p>Messages are kept in {@code communications}. A thread is a first message ({@code reply_id}
 * "0") and the messages whose {@code reply_id} is its id. A message has its sender
 * ({@code sender_id}, {@code sender} = the sender's kind, "teacher" here, {@code sendername}), its
 * receivers ({@code staff_type} = their kind: "Teaching", "Branch Admin", "Non Teaching",
 * "Students"; {@code receiverids} and {@code receivername} comma lists), the files
 * ({@code communication_attachment_multi}, linked under {@code api/dl/cm/}), the teachers who read
 * it ({@code viewer}) and those who archived it ({@code archived_by}). A teacher takes part in a
 * thread as the sender or a teacher receiver of any of its messages. Office staff are kept in
 * {@code office_staff}; uploaded files in {@code uploads}. The compose screen's class sections come
 * from {@code Teachersapplication/my-subject-sections} (GalleryEndpoints).
 */
final class CommunicationEndpoints {

    private final SchoolServer server;

    CommunicationEndpoints(SchoolServer server) {
        this.server = server;
    }

    void register() {
        server.authed("Teacherscommunication/communication_list_grouping_new", this::threads);
        server.authed("Teacherscommunication/read_chat_new", this::read);
        server.authed("Teacherscommunication/archive", this::archive);
        server.authed("Teacherscommunication/compose", r -> send(r, null));
        server.authed("Teacherscommunication/reply_chat", r -> send(r, r.str("rid")));
        server.authed("Teacherscommunication/role_search", this::roles);
    }

    // ------------------------------------------------------------------ threads

    /** The teacher's threads, one row each, latest activity first, with the count of unread messages. */
    JsonObject threads(Request r) {
        String me = str(r.teacher(), "teacher_id");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject root : server.where("communications", "reply_id", "0")) {
            List<JsonObject> thread = visible(thread(root), me);
            if (thread.isEmpty() || !takesPart(thread(root), me)) continue;
            JsonObject last = thread.get(thread.size() - 1);
            int unread = 0;
            for (JsonObject m : thread) {
                if (!me.equals(senderTeacher(m)) && !has(m, "viewer", me)) unread++;
            }
            JsonObject row = new JsonObject();
            row.addProperty("id", str(root, "id"));
            row.addProperty("reply_id", str(root, "id"));
            row.addProperty("subject", str(root, "subject"));
            row.addProperty("sender", str(root, "sender"));
            row.addProperty("sendername", str(last, "sendername"));
            row.addProperty("receivername", str(root, "receivername"));
            row.addProperty("staff_type", str(root, "staff_type"));
            row.addProperty("add_date", str(last, "add_date"));
            row.addProperty("communication_attachment", str(root, "communication_attachment"));
            row.addProperty("unread", String.valueOf(unread));
            row.addProperty("viewer", str(root, "viewer"));
            row.addProperty("userid", me);
            row.addProperty("username", AccountEndpoints.fullName(r.teacher()));
            row.addProperty("group_status", "1");
            row.addProperty("sender_dp", "");
            row.addProperty("sender_dp_path", "");
            rows.add(row);
        }
        rows.sort((a, b) -> str(b, "add_date").compareTo(str(a, "add_date")));
        JsonArray all = new JsonArray();
        for (JsonObject row : rows) all.add(row);
        JsonObject results = new JsonObject();
        results.add("alldetails", all);
        JsonObject out = SchoolServer.ok("Communication list.");
        out.add("results", results);
        return out;
    }

    /**
     * A thread (by {@code id}, or any message of it): the first message in {@code communictions},
     * the replies the teacher has not archived in {@code details} and {@code reply}. Every message
     * of the thread is marked read by the teacher.
     */
    JsonObject read(Request r) {
        String me = str(r.teacher(), "teacher_id");
        JsonObject root = rootOf(server.find("communications", "id", r.str("id")));
        if (root == null || !takesPart(thread(root), me)) {
            return SchoolServer.fail("Message not found.");
        }
        JsonArray replies = new JsonArray();
        for (JsonObject m : thread(root)) {
            add(m, "viewer", me);
            if (m != root && !has(m, "archived_by", me)) replies.add(detail(m));
        }
        JsonObject results = new JsonObject();
        results.add("communictions", detail(root));
        results.add("details", replies);
        results.add("reply", replies.deepCopy());
        JsonObject out = SchoolServer.ok("Message details.");
        out.add("results", results);
        return out;
    }

    /** Archives one message for the teacher: it is no longer shown to them. */
    JsonObject archive(Request r) {
        String me = str(r.teacher(), "teacher_id");
        JsonObject message = server.find("communications", "id", r.str("id"));
        if (message == null || !takesPart(thread(rootOf(message)), me)) {
            return SchoolServer.fail("Message not found.");
        }
        add(message, "archived_by", me);
        return SchoolServer.ok("Message deleted.");
    }

    /**
     * A new message (compose) or a reply to message {@code rid}. Multipart text parts:
     * staff_details (the receivers' kind), subject, message, staff_ids, section_id; file parts
     * {@code reply_doc_multi[]}.
     */
    JsonObject send(Request r, String replyTo) throws IOException {
        JsonObject teacher = r.teacher();
        String kind = r.str("staff_details", "");
        String subject = r.str("subject", "");
        String text = r.str("message", "");
        JsonObject root = null;
        if (replyTo != null) {
            root = rootOf(server.find("communications", "id", replyTo));
            if (root == null || !takesPart(thread(root), str(teacher, "teacher_id"))) {
                return SchoolServer.fail("Message not found.");
            }
        }
        if (subject.isEmpty()) return SchoolServer.fail("Please enter a title.");
        if (text.isEmpty()) return SchoolServer.fail("Please enter a description.");
        List<String> ids = r.strings("staff_ids");
        if (ids.isEmpty()) return SchoolServer.fail("Please select recipients.");
        List<String> names = new ArrayList<>();
        for (String id : ids) {
            JsonObject receiver = receiver(kind, id);
            if (receiver == null) return SchoolServer.fail("Unknown recipient: " + id);
            names.add(str(receiver, "name"));
        }
        String id = server.nextId("communications", "id");
        List<String> files = new ArrayList<>();
        for (Request.Upload file : r.files()) {
            String name = "cm" + id + "-" + files.size() + "-" + file.filename.replaceAll("[^A-Za-z0-9._-]", "_");
            LeaveEndpoints.storeUpload(server, "communication", "dl/cm/" + name, file);
            files.add(name);
        }
        JsonObject m = new JsonObject();
        m.addProperty("id", id);
        m.addProperty("reply_id", root == null ? "0" : str(root, "id"));
        m.addProperty("school_id", str(teacher, "teacher_school_id"));
        m.addProperty("branch_id", str(teacher, "branch_id"));
        m.addProperty("subject", subject);
        m.addProperty("message", text);
        m.addProperty("sender", "teacher");
        m.addProperty("sender_id", str(teacher, "teacher_id"));
        m.addProperty("sendername", AccountEndpoints.fullName(teacher));
        m.addProperty("staff_type", kind);
        m.addProperty("receiverids", String.join(",", ids));
        m.addProperty("receivername", String.join(",", names));
        m.addProperty("section_id", r.str("section_id", ""));
        m.addProperty("communication_attachment", files.isEmpty() ? "" : files.get(0));
        m.addProperty("communication_attachment_multi", String.join(",", files));
        m.addProperty("add_date", SchoolServer.now());
        m.addProperty("viewer", str(teacher, "teacher_id"));
        m.addProperty("archived_by", "");
        server.list("communications").add(m);
        return SchoolServer.ok(root == null ? "Your message has been sent." : "Your reply has been sent.");
    }

    // ------------------------------------------------------------------ recipients

    /**
     * The people of a kind the teacher can write to: office staff (staff_id, name), the other
     * teachers (teacher_id, full_name) or the students of the given sections (all the teacher's
     * sections when none is given).
     */
    JsonObject roles(Request r) {
        String kind = kind(r.str("role_type", ""));
        String branch = str(r.teacher(), "branch_id");
        JsonArray results = new JsonArray();
        if (kind.equals("Teaching")) {
            for (JsonObject t : server.where("teachers", "branch_id", branch)) {
                if (t == r.teacher() || !"1".equals(str(t, "teacher_is_active"))) continue;
                JsonObject o = new JsonObject();
                o.addProperty("teacher_id", str(t, "teacher_id"));
                o.addProperty("full_name", AccountEndpoints.fullName(t));
                o.addProperty("name", AccountEndpoints.fullName(t));
                o.addProperty("employee_id", str(t, "employee_id"));
                results.add(o);
            }
        } else if (kind.equals("Students")) {
            List<String> sections = r.strings("section_id");
            Set<String> allowed = mySections(str(r.teacher(), "teacher_id"));
            for (JsonElement e : server.list("students")) {
                JsonObject s = e.getAsJsonObject();
                String section = str(s, "section_id");
                if (!allowed.contains(section) || (!sections.isEmpty() && !sections.contains(section))) continue;
                JsonObject sec = server.find("sections", "section_id", section);
                JsonObject cls = server.find("classes", "class_id", str(s, "class_id"));
                JsonObject o = new JsonObject();
                o.addProperty("student_id", str(s, "student_id"));
                o.addProperty("name", studentName(s));
                o.addProperty("class_title", cls == null ? "" : str(cls, "class_title"));
                o.addProperty("section_title", sec == null ? "" : str(sec, "section_title"));
                o.addProperty("student_roll_no", str(s, "student_roll_no"));
                results.add(o);
            }
        } else if (!kind.isEmpty()) {
            for (JsonObject s : server.where("office_staff", "branch_id", branch)) {
                if (!kind.equals(str(s, "staff_type"))) continue;
                JsonObject o = new JsonObject();
                o.addProperty("staff_id", str(s, "staff_id"));
                o.addProperty("name", str(s, "name"));
                o.addProperty("employee_id", str(s, "employee_id"));
                results.add(o);
            }
        }
        JsonObject out = SchoolServer.ok("Recipients.");
        out.add("results", results);
        return out;
    }

    /** The class sections the teacher teaches a subject in or is class teacher of. */
    private Set<String> mySections(String teacherId) {
        List<String> ids = new ArrayList<>();
        for (JsonObject s : server.where("sections", "class_teacher_id", teacherId)) ids.add(str(s, "section_id"));
        for (JsonObject st : server.where("subject_teachers", "teacher_id", teacherId)) ids.add(str(st, "section_id"));
        ids.sort((a, b) -> Integer.compare(Integer.parseInt(a), Integer.parseInt(b)));
        return new LinkedHashSet<>(ids);
    }

    /** The app's spellings of a receiver kind, as kept on the messages and office staff. */
    private static String kind(String type) {
        switch (type.toLowerCase(Locale.ROOT)) {
            case "teaching":
            case "teacher":
                return "Teaching";
            case "students":
            case "student":
                return "Students";
            case "branch admin":
            case "sub-account":
                return "Branch Admin";
            case "non teaching":
                return "Non Teaching";
            default:
                return "";
        }
    }

    /** A receiver of a kind by id, with its display name in {@code name}; null when unknown. */
    private JsonObject receiver(String type, String id) {
        String kind = kind(type);
        JsonObject o = new JsonObject();
        if (kind.equals("Teaching")) {
            JsonObject t = server.teacherById(id);
            if (t == null) return null;
            o.addProperty("name", AccountEndpoints.fullName(t));
        } else if (kind.equals("Students")) {
            JsonObject s = server.find("students", "student_id", id);
            if (s == null) return null;
            o.addProperty("name", studentName(s));
        } else {
            JsonObject s = server.find("office_staff", "staff_id", id);
            if (s == null || !kind.equals(str(s, "staff_type"))) return null;
            o.addProperty("name", str(s, "name"));
        }
        return o;
    }

    private static String studentName(JsonObject s) {
        StringBuilder b = new StringBuilder();
        for (String key : new String[]{"student_first_name", "student_middle_name", "student_last_name"}) {
            String part = str(s, key);
            if (part != null && !part.trim().isEmpty()) b.append(b.length() > 0 ? " " : "").append(part.trim());
        }
        return b.toString();
    }

    // ------------------------------------------------------------------ messages

    private JsonObject rootOf(JsonObject message) {
        if (message == null || "0".equals(str(message, "reply_id"))) return message;
        return server.find("communications", "id", str(message, "reply_id"));
    }

    /** The first message and its replies, in the order they were sent. */
    private List<JsonObject> thread(JsonObject root) {
        List<JsonObject> thread = new ArrayList<>();
        thread.add(root);
        thread.addAll(server.where("communications", "reply_id", str(root, "id")));
        return thread;
    }

    private static List<JsonObject> visible(List<JsonObject> thread, String teacherId) {
        List<JsonObject> shown = new ArrayList<>();
        for (JsonObject m : thread) {
            if (!has(m, "archived_by", teacherId)) shown.add(m);
        }
        return shown;
    }

    private static boolean takesPart(List<JsonObject> thread, String teacherId) {
        for (JsonObject m : thread) {
            if (teacherId.equals(senderTeacher(m))) return true;
            if ("Teaching".equals(kind(String.valueOf(str(m, "staff_type")))) && has(m, "receiverids", teacherId)) return true;
        }
        return false;
    }

    /** The id of the teacher who sent the message, or null when the sender is not a teacher. */
    private static String senderTeacher(JsonObject m) {
        return "teacher".equals(str(m, "sender")) ? str(m, "sender_id") : null;
    }

    /** A message in the app's detail shape; {@code role_id} is the sender's id. */
    private static JsonObject detail(JsonObject m) {
        JsonObject o = m.deepCopy();
        o.remove("archived_by");
        o.addProperty("role_id", str(m, "sender_id"));
        return o;
    }

    private static boolean has(JsonObject o, String key, String id) {
        String list = str(o, key);
        return list != null && Arrays.asList(list.split(",")).contains(id);
    }

    private static void add(JsonObject o, String key, String id) {
        if (has(o, key, id)) return;
        String list = str(o, key);
        o.addProperty(key, list == null || list.isEmpty() ? id : list + "," + id);
    }
}
