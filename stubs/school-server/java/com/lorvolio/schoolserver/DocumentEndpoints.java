package com.lorvolio.schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import static com.lorvolio.schoolserver.AssignmentEndpoints.format;
import static com.lorvolio.schoolserver.AssignmentEndpoints.ids;
import static com.lorvolio.schoolserver.AssignmentEndpoints.isoDate;
import static com.lorvolio.schoolserver.AssignmentEndpoints.isoTime;
import static com.lorvolio.schoolserver.AssignmentEndpoints.orEmpty;
import static com.lorvolio.schoolserver.AssignmentEndpoints.trim;
import static com.lorvolio.schoolserver.SchoolServer.str;

/**
 * Part of the school-server STAND-IN: shared documents (reference material) and class notes.
 *
 * <p>Data: {@code documents} (section and student ids as comma lists) and {@code class_notes} (one
 * class and subject each), dates {@code yyyy-MM-dd}, send times {@code HH:mm:ss}, added at
 * {@code yyyy-MM-dd HH:mm:ss}, files in {@code attachments} (kept by name). The app sends send dates
 * as {@code dd-MMM-yyyy} and times as {@code hh:mm a}; it reads a document's send date back as
 * {@code MMMM-dd,yyyy} and a note's as {@code yyyy-MM-dd}. Students and the class and subject
 * choice come from the assignment and timetable endpoints.
 */
final class DocumentEndpoints {

    private final SchoolServer server;
    private final AssignmentEndpoints names;

    DocumentEndpoints(SchoolServer server) {
        this.server = server;
        this.names = new AssignmentEndpoints(server);
    }

    void register() {
        server.authed("Teachersapplication/my_documents", this::documents);
        server.authed("Teachersapplication/add_document", r -> saveDocument(r, false));
        server.authed("Teachersapplication/update_document", r -> saveDocument(r, true));
        server.authed("Teachersapplication/delete_document", this::deleteDocument);
        server.authed("Teachersapplication/delete-document-attachment", this::deleteDocumentAttachment);
        server.authed("Teachersclassnotes/list_class_notes", this::notes);
        server.authed("Teachersclassnotes/add_edit_class_notes", this::saveNote);
        server.authed("Teachersclassnotes/delete_note", this::deleteNote);
        server.authed("Teachersclassnotes/delete-particular-attachment", this::deleteNoteAttachment);
    }

    // ------------------------------------------------------------------ documents

    JsonObject documents(Request r) {
        List<JsonObject> mine = server.where("documents", "teacher_id", str(r.teacher(), "teacher_id"));
        mine.sort((a, b) -> (str(b, "add_date") + str(b, "document_id")).compareTo(str(a, "add_date") + str(a, "document_id")));
        JsonObject teacher = r.teacher();
        JsonArray results = new JsonArray();
        for (JsonObject d : mine) {
            JsonArray files = AssignmentEndpoints.attachments(d, "id");
            JsonObject o = new JsonObject();
            o.addProperty("document_id", str(d, "document_id"));
            o.addProperty("document_title", str(d, "title"));
            o.addProperty("document_description", orEmpty(str(d, "description")));
            o.addProperty("document_link", orEmpty(str(d, "link")));
            o.addProperty("document_attachment", files.size() == 0 ? "" : str(files.get(0).getAsJsonObject(), "attachment"));
            o.addProperty("document_class_id", str(d, "class_id"));
            o.addProperty("document_section_id", str(d, "section_id"));
            o.addProperty("document_subject_id", str(d, "subject_id"));
            o.addProperty("document_add_date", str(d, "add_date"));
            o.addProperty("class_title", names.classTitle(str(d, "class_id")));
            o.addProperty("section_title", names.sectionTitles(str(d, "section_id")));
            o.addProperty("subject_title", names.subjectTitle(str(d, "subject_id")));
            o.addProperty("student_ids", orEmpty(str(d, "student_ids")));
            o.addProperty("send_type", str(d, "send_type"));
            o.addProperty("send_date", format(str(d, "send_date"), "MMMM-dd,yyyy"));
            o.addProperty("send_time", str(d, "send_time"));
            o.addProperty("teacher_first_name", str(teacher, "teacher_first_name"));
            o.addProperty("teacher_last_name", str(teacher, "teacher_last_name"));
            o.add("attachment_arr", files);
            results.add(o);
        }
        JsonObject out = SchoolServer.ok(results.size() == 0 ? "No documents found." : "Documents.");
        out.addProperty("attachment_url", server.baseUrl() + "uploads/");
        out.add("results", results);
        return out;
    }

    /**
     * Adds a document or, with {@code document_id}, changes one: multipart fields {@code class_id,
     * section_id, subject_id, student_id, title, description, document_link, send_type, send_date,
     * send_time, marks}, files {@code documents[]}. A document needs a link or a file.
     */
    JsonObject saveDocument(Request r, boolean edit) {
        JsonObject d;
        if (edit) {
            d = mine(r, "documents", "document_id", r.str("document_id"));
            if (d == null) return SchoolServer.fail("Document not found.");
        } else {
            d = new JsonObject();
        }
        String title = r.str("title", "");
        String classId = r.str("class_id", "");
        String subjectId = r.str("subject_id", "");
        List<String> sections = ids(r.str("section_id"));
        if (title.isEmpty() || classId.isEmpty() || subjectId.isEmpty()) {
            return SchoolServer.fail("Title, class and subject are required.");
        }
        if (sections.isEmpty()) return SchoolServer.fail("Please select a section.");
        JsonObject subject = server.find("subjects", "subject_id", subjectId);
        if (subject == null || !classId.equals(str(subject, "class_id"))) return SchoolServer.fail("Unknown subject.");
        String link = r.str("document_link", "");
        boolean hasFile = !r.files().isEmpty() || (d.has("attachments") && d.getAsJsonArray("attachments").size() > 0);
        if (link.isEmpty() && !hasFile) return SchoolServer.fail("Please attach a document or add a link.");
        String sendType = "Send Later".equals(r.str("send_type")) ? "Send Later" : "Send Now";
        String sendDate = isoDate(r.str("send_date"));
        String sendTime = isoTime(r.str("send_time"));
        if (sendType.equals("Send Later") && (sendDate == null || sendTime == null)) {
            return SchoolServer.fail("Please select the send date and time.");
        }
        String now = SchoolServer.now();
        if (!edit) {
            d.addProperty("document_id", server.nextId("documents", "document_id"));
            d.addProperty("teacher_id", str(r.teacher(), "teacher_id"));
            d.addProperty("school_id", str(r.teacher(), "teacher_school_id"));
            d.addProperty("branch_id", str(r.teacher(), "branch_id"));
            d.addProperty("add_date", now);
            d.addProperty("send_type", sendType);
            d.addProperty("send_date", sendType.equals("Send Later") ? sendDate : now.substring(0, 10));
            d.addProperty("send_time", sendType.equals("Send Later") ? sendTime : now.substring(11));
        }
        d.addProperty("class_id", classId);
        d.addProperty("section_id", String.join(",", sections));
        d.addProperty("subject_id", subjectId);
        d.addProperty("student_ids", String.join(",", ids(r.str("student_id"))));
        d.addProperty("title", title);
        d.addProperty("description", r.str("description", ""));
        d.addProperty("link", link);
        d.addProperty("marks", r.str("marks", ""));
        AssignmentEndpoints.addFiles(server, d, r.files(), "documents[]", "documents/" + str(d, "document_id") + "_", "id");
        if (!edit) server.list("documents").add(d);
        JsonObject out = SchoolServer.ok(edit ? "Document updated successfully." : "Document added successfully.");
        out.add("result", new JsonArray());
        return out;
    }

    JsonObject deleteDocument(Request r) {
        JsonObject d = mine(r, "documents", "document_id", r.str("document_id"));
        if (d == null) return SchoolServer.fail("Document not found.");
        server.list("documents").remove(d);
        return SchoolServer.ok("Document deleted successfully.");
    }

    JsonObject deleteDocumentAttachment(Request r) {
        JsonObject d = mine(r, "documents", "document_id", r.str("document_id"));
        JsonObject file = d == null ? null : AssignmentEndpoints.removeFile(d, "id", r.str("attachment_id"));
        return file == null ? SchoolServer.fail("Attachment not found.") : SchoolServer.ok("Attachment deleted successfully.");
    }

    // ------------------------------------------------------------------ class notes

    JsonObject notes(Request r) {
        List<JsonObject> mine = server.where("class_notes", "teacher_id", str(r.teacher(), "teacher_id"));
        mine.sort((a, b) -> (str(b, "date_time") + str(b, "id")).compareTo(str(a, "date_time") + str(a, "id")));
        JsonArray results = new JsonArray();
        for (JsonObject n : mine) {
            JsonObject o = new JsonObject();
            o.addProperty("id", str(n, "id"));
            o.addProperty("branch_id", str(n, "branch_id"));
            o.addProperty("class_id", str(n, "class_id"));
            o.addProperty("class_title", names.classTitle(str(n, "class_id")));
            o.addProperty("subject_id", str(n, "subject_id"));
            o.addProperty("subject_title", names.subjectTitle(str(n, "subject_id")));
            o.addProperty("note_title", str(n, "note_title"));
            o.addProperty("description", orEmpty(str(n, "description")));
            o.addProperty("link", orEmpty(str(n, "link")));
            o.addProperty("send_type", str(n, "send_type"));
            o.addProperty("send_date", str(n, "send_date"));
            o.addProperty("send_time", str(n, "send_time"));
            o.addProperty("date_time", str(n, "date_time"));
            o.add("attachments", AssignmentEndpoints.attachments(n, "attach_id"));
            results.add(o);
        }
        JsonObject out = SchoolServer.ok(results.size() == 0 ? "No class notes found." : "Class notes.");
        out.addProperty("heading", "Class Notes");
        out.addProperty("attachment_file_path", server.baseUrl() + "uploads/");
        out.add("results", results);
        return out;
    }

    /**
     * Adds a note ({@code id} "0") or changes one: the {@code jscon} field (form or multipart) with
     * files {@code attachments[]}; on a change {@code attachment_removed} lists attachment ids to drop.
     */
    JsonObject saveNote(Request r) {
        JsonObject j = r.json("jscon");
        if (j == null) return SchoolServer.fail("Invalid request.");
        String id = trim(str(j, "id"));
        boolean edit = !id.isEmpty() && !id.equals("0");
        JsonObject n;
        if (edit) {
            n = mine(r, "class_notes", "id", id);
            if (n == null) return SchoolServer.fail("Class note not found.");
        } else {
            n = new JsonObject();
        }
        String title = trim(str(j, "note_title"));
        String classId = trim(str(j, "class_id"));
        String subjectId = trim(str(j, "subject_id"));
        if (title.isEmpty() || classId.isEmpty() || subjectId.isEmpty()) {
            return SchoolServer.fail("Title, class and subject are required.");
        }
        JsonObject subject = server.find("subjects", "subject_id", subjectId);
        if (subject == null || !classId.equals(str(subject, "class_id"))) return SchoolServer.fail("Unknown subject.");
        String now = SchoolServer.now();
        if (!edit) {
            String sendType = "Send Later".equals(str(j, "send_type")) ? "Send Later" : "Send Now";
            String sendDate = isoDate(str(j, "send_date"));
            String sendTime = isoTime(str(j, "send_time"));
            if (sendType.equals("Send Later") && (sendDate == null || sendTime == null)) {
                return SchoolServer.fail("Please select the send date and time.");
            }
            n.addProperty("id", server.nextId("class_notes", "id"));
            n.addProperty("teacher_id", str(r.teacher(), "teacher_id"));
            n.addProperty("school_id", str(r.teacher(), "teacher_school_id"));
            n.addProperty("branch_id", str(r.teacher(), "branch_id"));
            n.addProperty("class_id", classId);
            n.addProperty("subject_id", subjectId);
            n.addProperty("send_type", sendType);
            n.addProperty("send_date", sendType.equals("Send Later") ? sendDate : now.substring(0, 10));
            n.addProperty("send_time", sendType.equals("Send Later") ? sendTime : now.substring(11));
            n.addProperty("date_time", now);
        }
        n.addProperty("note_title", title);
        n.addProperty("description", trim(str(j, "description")));
        n.addProperty("link", trim(str(j, "link")));
        for (String removed : ids(str(j, "attachment_removed"))) {
            AssignmentEndpoints.removeFile(n, "attach_id", removed);
        }
        AssignmentEndpoints.addFiles(server, n, r.files(), "attachments[]", "classnotes/" + str(n, "id") + "_", "attach_id");
        if (!edit) server.list("class_notes").add(n);
        JsonObject out = SchoolServer.ok(edit ? "Class note updated successfully." : "Class note added successfully.");
        out.add("result", new JsonArray());
        return out;
    }

    JsonObject deleteNote(Request r) {
        JsonObject n = mine(r, "class_notes", "id", r.str("note_id"));
        if (n == null) return SchoolServer.fail("Class note not found.");
        server.list("class_notes").remove(n);
        return SchoolServer.ok("Class note deleted successfully.");
    }

    JsonObject deleteNoteAttachment(Request r) {
        JsonObject n = mine(r, "class_notes", "id", r.str("note_id"));
        JsonObject file = n == null ? null : AssignmentEndpoints.removeFile(n, "attach_id", r.str("attach_id"));
        return file == null ? SchoolServer.fail("Attachment not found.") : SchoolServer.ok("Attachment deleted successfully.");
    }

    /** The signed-in teacher's item of {@code list} whose {@code key} is {@code id}, or null. */
    private JsonObject mine(Request r, String list, String key, String id) {
        JsonObject o = server.find(list, key, id);
        return o != null && str(r.teacher(), "teacher_id").equals(str(o, "teacher_id")) ? o : null;
    }
}
