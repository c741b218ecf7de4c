package com.lorvolio.schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashSet;
import java.util.Set;

import static com.lorvolio.schoolserver.SchoolServer.str;

/**
 * Part of the school-server STAND-IN: the people a teacher can put in a chat group (the chat
 * itself lives in Firestore).
 *
 * <p>{@code chat-communication/teachers} (multipart {@code branch_id}, {@code employee_id}): the
 * active teachers of the branch except the asking one. {@code chat-communication/my-students}
 * (multipart {@code employee_id}): the students of the sections that teacher teaches a subject in
 * or is class teacher of, by class and section. Both answer {@code data} with the fields of the
 * app's {@code ModelTeacher} / {@code ModelStudent}.
 */
final class ChatEndpoints {

    private final SchoolServer server;

    ChatEndpoints(SchoolServer server) {
        this.server = server;
    }

    void register() {
        server.authed("chat-communication/teachers", this::teachers);
        server.authed("chat-communication/my-students", this::myStudents);
    }

    JsonObject teachers(Request r) {
        String branchId = r.str("branch_id");
        String employeeId = r.str("employee_id");
        if (branchId == null || server.branch(branchId) == null) {
            return SchoolServer.fail("Unknown branch.");
        }
        JsonArray data = new JsonArray();
        for (JsonObject t : server.where("teachers", "branch_id", branchId)) {
            if (str(t, "employee_id").equals(employeeId) || !"1".equals(str(t, "teacher_is_active"))) continue;
            JsonObject o = new JsonObject();
            o.addProperty("branch_name", str(server.branch(branchId), "branch_name"));
            o.addProperty("employee_id", str(t, "employee_id"));
            o.addProperty("full_name", fullName(t, "teacher"));
            o.addProperty("main_acdm_yr", str(server.data(), "academic_year"));
            o.addProperty("teacher_gender", str(t, "teacher_gender"));
            o.addProperty("teacher_profile_image", str(t, "teacher_profile_image"));
            data.add(o);
        }
        JsonObject out = SchoolServer.ok("Teachers list.");
        out.add("data", data);
        return out;
    }

    JsonObject myStudents(Request r) {
        JsonObject teacher = server.find("teachers", "employee_id", r.str("employee_id"));
        if (teacher == null) {
            return SchoolServer.fail("No teacher found for this employee id.");
        }
        String teacherId = str(teacher, "teacher_id");
        Set<String> sectionIds = new LinkedHashSet<>();
        for (JsonObject st : server.where("subject_teachers", "teacher_id", teacherId)) {
            sectionIds.add(str(st, "section_id"));
        }
        for (JsonObject s : server.where("sections", "class_teacher_id", teacherId)) {
            sectionIds.add(str(s, "section_id"));
        }
        JsonObject branch = server.branch(str(teacher, "branch_id"));
        JsonArray data = new JsonArray();
        for (JsonElement e : server.list("students")) {
            JsonObject s = e.getAsJsonObject();
            if (!sectionIds.contains(str(s, "section_id"))) continue;
            JsonObject section = server.find("sections", "section_id", str(s, "section_id"));
            JsonObject cls = server.find("classes", "class_id", str(s, "class_id"));
            JsonObject o = new JsonObject();
            o.addProperty("branch_name", str(branch, "branch_name"));
            o.addProperty("class_title", str(cls, "class_title"));
            o.addProperty("full_name", fullName(s, "student"));
            o.addProperty("main_acdm_yr", str(server.data(), "academic_year"));
            o.addProperty("section_title", str(section, "section_title"));
            o.addProperty("section_type", str(section, "section_type"));
            o.addProperty("student_gender", str(s, "student_gender"));
            o.addProperty("student_profile_image", str(s, "student_profile_image"));
            o.addProperty("student_register_no", str(s, "student_register_no"));
            data.add(o);
        }
        JsonObject out = SchoolServer.ok("Students list.");
        out.add("data", data);
        return out;
    }

    /** "First Middle Last" of a teacher or student, empty parts left out. */
    private static String fullName(JsonObject o, String prefix) {
        StringBuilder name = new StringBuilder();
        for (String part : new String[]{"first", "middle", "last"}) {
            String p = str(o, prefix + "_" + part + "_name");
            if (p == null || p.isEmpty()) continue;
            if (name.length() > 0) name.append(' ');
            name.append(p);
        }
        return name.toString();
    }
}
