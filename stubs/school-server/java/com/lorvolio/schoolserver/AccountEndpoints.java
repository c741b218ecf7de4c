package com.lorvolio.schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.LinkedHashSet;
import java.util.Set;

import static com.lorvolio.schoolserver.SchoolServer.str;

/**
 * Part of the school-server STAND-IN: sign-in, forgot password, my profile, logout.
 *
 * <p>Sign-in body: {@code username}, {@code password} (optional {@code device_token},
 * {@code device_type}). It issues a new random token, kept in the teacher's {@code tea_token}
 * (so one token per teacher: signing in again ends the previous one); logout clears it.
 * The answer has the shape of the app's {@code TeacherDetails}.
 */
final class AccountEndpoints {

    private static final SecureRandom RANDOM = new SecureRandom();

    private final SchoolServer server;

    AccountEndpoints(SchoolServer server) {
        this.server = server;
    }

    void register() {
        server.open("Teacherslogin/teacherlogin", this::login);
        server.open("Teacherslogin/teacher_forgot_password", this::forgotPassword);
        server.authed("Teacherslogin/my_profile", this::myProfile);
        server.authed("Teacherslogin/logout", this::logout);
    }

    JsonObject login(Request r) {
        String username = r.str("username");
        String password = r.str("password");
        if (username == null || username.isEmpty() || password == null || password.isEmpty()) {
            return SchoolServer.fail("Please enter username and password.");
        }
        JsonObject teacher = server.teacherByUsername(username);
        if (teacher == null || !password.equals(str(teacher, "password"))) {
            return SchoolServer.fail("Invalid username or password.");
        }
        if (!"1".equals(str(teacher, "teacher_is_active")) || "1".equals(str(teacher, "banned"))) {
            return SchoolServer.fail("Your account is not active. Please contact the school office.");
        }
        teacher.addProperty("tea_token", newToken());
        teacher.addProperty("teacher_last_login", SchoolServer.now());
        if (r.str("device_token") != null) teacher.addProperty("device_token", r.str("device_token"));
        if (r.str("device_type") != null) teacher.addProperty("device_type", r.str("device_type"));
        return teacherDetails(teacher, "Login successful.");
    }

    JsonObject forgotPassword(Request r) {
        String username = r.str("username", r.str("email"));
        if (username == null || username.isEmpty()) {
            return SchoolServer.fail("Please enter your username.");
        }
        JsonObject teacher = server.teacherByUsername(username);
        if (teacher == null) {
            for (JsonElement e : server.list("teachers")) {
                if (username.equalsIgnoreCase(str(e.getAsJsonObject(), "teacher_email"))) {
                    teacher = e.getAsJsonObject();
                }
            }
        }
        if (teacher == null) {
            return SchoolServer.fail("No teacher account found for this username.");
        }
        JsonObject reset = new JsonObject();
        reset.addProperty("teacher_id", str(teacher, "teacher_id"));
        reset.addProperty("teacher_email", str(teacher, "teacher_email"));
        reset.addProperty("requested_at", SchoolServer.now());
        server.list("password_resets").add(reset);
        return SchoolServer.ok("Password reset instructions have been sent to " + str(teacher, "teacher_email") + ".");
    }

    JsonObject myProfile(Request r) {
        return teacherDetails(r.teacher(), "Profile details.");
    }

    JsonObject logout(Request r) {
        r.teacher().addProperty("tea_token", "");
        return SchoolServer.ok("You have been logged out.");
    }

    // ------------------------------------------------------------------ TeacherDetails

    /** The app's {@code TeacherDetails} for a teacher: status, details (with tea_token), sections, pages. */
    JsonObject teacherDetails(JsonObject teacher, String message) {
        String teacherId = str(teacher, "teacher_id");
        JsonObject branch = server.branch(str(teacher, "branch_id"));

        JsonObject details = teacher.deepCopy();
        details.remove("password");
        details.addProperty("full_name", fullName(teacher));

        JsonArray classTeacher = new JsonArray();
        for (JsonObject section : server.where("sections", "class_teacher_id", teacherId)) {
            classTeacher.add(section(section));
        }
        // Sections the teacher teaches a subject in without being their class teacher.
        Set<String> lectureSectionIds = new LinkedHashSet<>();
        for (JsonObject st : server.where("subject_teachers", "teacher_id", teacherId)) {
            JsonObject section = server.find("sections", "section_id", str(st, "section_id"));
            if (section != null && !teacherId.equals(str(section, "class_teacher_id"))) {
                lectureSectionIds.add(str(section, "section_id"));
            }
        }
        JsonArray lectureSections = new JsonArray();
        for (String id : lectureSectionIds) {
            JsonObject s = section(server.find("sections", "section_id", id));
            s.addProperty("student_edit", false);
            lectureSections.add(s);
        }

        JsonArray pages = new JsonArray();
        for (JsonObject page : server.where("dynamic_pages", "branch_id", str(teacher, "branch_id"))) {
            JsonObject p = new JsonObject();
            p.addProperty("title", str(page, "title"));
            p.addProperty("link", server.link(str(page, "link")));
            p.add("is_enable", page.get("is_enable"));
            pages.add(p);
        }

        JsonObject out = SchoolServer.ok(message);
        out.addProperty("branch_id", str(teacher, "branch_id"));
        out.addProperty("dep_name", branch == null ? "" : str(branch, "branch_name"));
        if (branch != null) {
            out.add("morning_middle_time", branch.get("morning_middle_time"));
            out.add("evening_middle_time", branch.get("evening_middle_time"));
            out.add("bus_sec", branch.get("bus_sec"));
        }
        out.add("details", details);
        out.add("class_teacher", classTeacher);
        out.add("lecture_sections", lectureSections);
        if (classTeacher.size() > 0) {
            out.add("my_class", classTeacher.get(0));
        }
        out.add("dynamic_pages", pages);
        out.add("bus_current", GalleryEndpoints.busCurrent(server, teacher));
        return out;
    }

    /** A section in the app's {@code ClassTeacher} shape. */
    private JsonObject section(JsonObject section) {
        JsonObject cls = server.find("classes", "class_id", str(section, "class_id"));
        JsonObject s = new JsonObject();
        s.addProperty("section_id", str(section, "section_id"));
        s.addProperty("section_title", str(section, "section_title"));
        s.addProperty("class_title", cls == null ? "" : str(cls, "class_title"));
        s.addProperty("section_class_id", str(section, "class_id"));
        s.addProperty("student_edit", section.has("student_edit") && section.get("student_edit").getAsBoolean());
        return s;
    }

    static String fullName(JsonObject teacher) {
        StringBuilder b = new StringBuilder();
        for (String key : new String[]{"teacher_first_name", "teacher_middle_name", "teacher_last_name"}) {
            String part = str(teacher, key);
            if (part != null && !part.trim().isEmpty()) {
                if (b.length() > 0) b.append(' ');
                b.append(part.trim());
            }
        }
        return b.toString();
    }

    private static String newToken() {
        byte[] bytes = new byte[20];
        RANDOM.nextBytes(bytes);
        StringBuilder b = new StringBuilder();
        for (byte x : bytes) b.append(String.format("%02x", x));
        return b.toString();
    }
}
