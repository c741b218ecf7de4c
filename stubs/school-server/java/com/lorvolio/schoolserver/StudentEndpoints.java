package com.lorvolio.schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static com.lorvolio.schoolserver.SchoolServer.str;

/**
 * Part of the school-server STAND-IN: students of a section, the student profile (personal,
 * parents, contact, certificates, transport), electives, subject teachers and the student corner.
 *
 * <p>A student's profile is the {@code students} row merged over its {@code student_profiles} row
 * (parents, contact, transport); every update writes the sent fields onto the {@code students}
 * row, so the next read shows them. Dates arrive as the app shows them ({@code 05-Mar-2024}) and
 * are kept as {@code yyyy-MM-dd}. Uploaded files are kept by name in {@code uploads}; student and
 * parent photos and certificates are served at {@code api/dl/s/<name>}, {@code api/dl/p/<name>} and
 * {@code api/dl/cert/<name>}.
 */
final class StudentEndpoints {

    /** Profile fields the app reads as text: answered "" when the data has none. */
    private static final List<String> PROFILE_TEXT = Arrays.asList(
            "student_register_no", "student_civil_number", "civil_expire", "student_first_name",
            "student_middle_name", "student_last_name", "student_gender", "student_bdate", "student_join_date",
            "student_roll_no", "blood_group", "physically_handicapped", "caste", "passing_month", "passing_year",
            "student_religion", "student_profile_image",
            "parent_civil_number", "parent_civil_expire", "parent_first_name", "parent_middle_name",
            "parent_last_name", "parent_email", "parent_nationality", "parent_occupation", "parent_contact",
            "parent_profile_image", "mother_civil_number", "mother_civil_expire", "mother_first_name",
            "mother_middle_name", "mother_last_name", "mother_email", "mother_nationality", "mother_occupation",
            "mother_contact", "mother_profile_image",
            "contact_address", "permanent_address", "emergency_contact_name", "emergency_contact", "address",
            "student_bus_type", "student_route_id", "student_bus_id", "route_distance", "pickup_point");

    private static final List<String> DATE_FIELDS = Arrays.asList(
            "civil_expire", "student_bdate", "student_join_date", "parent_civil_expire", "mother_civil_expire");

    private static final List<String> STUDENT_FIELDS = Arrays.asList(
            "student_civil_number", "civil_expire", "student_first_name", "student_middle_name", "student_last_name",
            "student_gender", "student_bdate", "student_join_date", "student_roll_no", "blood_group",
            "physically_handicapped", "caste", "passing_month", "passing_year", "student_religion");

    private static final List<String> PARENT_FIELDS = Arrays.asList(
            "parent_civil_number", "mother_civil_number", "parent_civil_expire", "mother_civil_expire",
            "parent_first_name", "mother_first_name", "parent_middle_name", "mother_middle_name",
            "parent_last_name", "mother_last_name", "parent_email", "mother_email", "parent_nationality",
            "mother_nationality", "parent_occupation", "mother_occupation", "parent_contact", "mother_contact");

    private static final List<String> CONTACT_FIELDS = Arrays.asList(
            "contact_address", "permanent_address", "emergency_contact_name", "emergency_contact", "address");

    /** Student-corner kinds ({@code type_for}) to the answer's keys. */
    private static final Map<String, String> CORNER_KEYS = new LinkedHashMap<>();

    static {
        CORNER_KEYS.put("syllabus", "divided");
        CORNER_KEYS.put("question_paper", "que_paper");
        CORNER_KEYS.put("pattern", "que_pattern");
        CORNER_KEYS.put("answer_key", "answer");
    }

    private final SchoolServer server;

    StudentEndpoints(SchoolServer server) {
        this.server = server;
    }

    void register() {
        server.authed("Teachersapplication/get_class_students", this::classStudents);
        server.authed("Teacherstudentprofile/student_edit", this::studentEdit);
        server.authed("Teacherstudentprofile/student_update", this::studentUpdate);
        server.authed("Teacherstudentprofile/parent_update", this::parentUpdate);
        server.authed("Teacherstudentprofile/contact_update", this::contactUpdate);
        server.authed("Teacherstudentprofile/student_certificates", this::certificates);
        server.authed("Teacherstudentprofile/certificate_update", this::certificateUpdate);
        server.authed("Teacherstudentprofile/bus_route", this::busRoutes);
        server.authed("Teacherstudentprofile/student_bus", this::routeBuses);
        server.authed("Teachers_elective/student_list", this::electiveStudents);
        server.authed("Teachers_elective/optional_subjects", this::optionalSubjects);
        server.authed("Teachers_elective/add_elective", this::addElective);
        server.authed("assign-teacher/get-subject-teacher", this::subjectTeachers);
        server.authed("assign-teacher/submit-subject-teacher", this::submitSubjectTeacher);
        server.authed("Teacherstudentcorner/studentcorner", this::studentCorner);
    }

    // ------------------------------------------------------------------ students and profile

    JsonObject classStudents(Request r) {
        JsonArray result = new JsonArray();
        for (JsonObject s : server.where("students", "section_id", r.str("section_id"))) {
            if (r.str("class_id") != null && !r.str("class_id").equals(str(s, "class_id"))) continue;
            JsonObject row = new JsonObject();
            row.addProperty("student_id", str(s, "student_id"));
            row.addProperty("student_first_name", str(s, "student_first_name"));
            row.addProperty("student_last_name", str(s, "student_last_name"));
            row.addProperty("full_name", fullName(s));
            row.addProperty("student_fullname", fullName(s));
            row.addProperty("student_roll_no", str(s, "student_roll_no"));
            row.addProperty("student_register_no", registerNo(s));
            row.addProperty("student_profile_image", text(s, "student_profile_image"));
            row.addProperty("class_title", classTitle(str(s, "class_id")));
            row.addProperty("section_title", sectionTitle(str(s, "section_id")));
            result.add(row);
        }
        JsonObject out = SchoolServer.ok(result.size() == 0 ? "No students found." : "Students of the section.");
        out.add("result", result);
        return out;
    }

    JsonObject studentEdit(Request r) {
        JsonObject student = server.find("students", "student_id", r.str("student_id"));
        if (student == null) return SchoolServer.fail("Student not found.");
        JsonObject out = SchoolServer.ok("Student details.");
        out.add("results", profile(student));
        return out;
    }

    JsonObject studentUpdate(Request r) {
        JsonObject body = r.json("jscon");
        JsonObject student = body == null ? null : server.find("students", "student_id", str(body, "student_id"));
        if (student == null) return SchoolServer.fail("Student not found.");
        String civil = str(body, "student_civil_number");
        if (civil != null && !civil.isEmpty() && civilIdInUse(civil, student, "student_civil_number")) {
            return SchoolServer.fail("Civil ID " + civil + " is already in use.");
        }
        copy(body, student, STUDENT_FIELDS);
        for (Request.Upload file : r.files()) {
            if ("student_profile_image".equals(file.name)) {
                student.addProperty("student_profile_image", store("s", str(student, "student_id"), file));
            }
        }
        return SchoolServer.ok("Student details updated successfully.");
    }

    JsonObject parentUpdate(Request r) {
        JsonObject body = r.json("jscon");
        JsonObject student = body == null ? null : server.find("students", "student_id", str(body, "student_id"));
        if (student == null) return SchoolServer.fail("Student not found.");
        for (String key : Arrays.asList("parent_civil_number", "mother_civil_number")) {
            String civil = str(body, key);
            if (civil != null && !civil.isEmpty() && civilIdInUse(civil, student, key)) {
                return SchoolServer.fail("Civil ID " + civil + " is already in use.");
            }
        }
        copy(body, student, PARENT_FIELDS);
        student.addProperty("parent_name", (text(student, "parent_first_name") + " " + text(student, "parent_last_name")).trim());
        student.addProperty("mother_name", (text(student, "mother_first_name") + " " + text(student, "mother_last_name")).trim());
        for (Request.Upload file : r.files()) {
            if (file.name.equals("parent_profile_image") || file.name.equals("mother_profile_image")) {
                student.addProperty(file.name, store("p", str(student, "student_id") + "_" + file.name, file));
            }
        }
        return SchoolServer.ok("Parent details updated successfully.");
    }

    JsonObject contactUpdate(Request r) {
        JsonObject body = r.json("jscon");
        JsonObject student = body == null ? null : server.find("students", "student_id", str(body, "student_id"));
        if (student == null) return SchoolServer.fail("Student not found.");
        copy(body, student, CONTACT_FIELDS);
        return SchoolServer.ok("Contact details updated successfully.");
    }

    /** The certificate kinds of the school, each with the student's stored file in {@code certificate}. */
    JsonObject certificates(Request r) {
        String studentId = r.str("student_id");
        if (server.find("students", "student_id", studentId) == null) return SchoolServer.fail("Student not found.");
        JsonArray results = new JsonArray();
        for (JsonElement e : server.list("certificate_types")) {
            JsonObject type = e.getAsJsonObject();
            JsonObject stored = storedCertificate(studentId, str(type, "id"));
            JsonObject c = new JsonObject();
            c.addProperty("id", str(type, "id"));
            c.addProperty("certi_name", str(type, "certi_name"));
            c.addProperty("certificate", stored == null ? "" : str(stored, "certificate"));
            // the app uploads from certi_path: the path of a file picked on the device, never a server one
            c.addProperty("certi_path", "");
            results.add(c);
        }
        JsonObject out = SchoolServer.ok("Student certificates.");
        out.add("results", results);
        return out;
    }

    JsonObject certificateUpdate(Request r) {
        JsonObject body = r.json("jscon");
        String studentId = body == null ? null : str(body, "student_id");
        if (server.find("students", "student_id", studentId) == null) return SchoolServer.fail("Student not found.");
        if (r.files().isEmpty()) return SchoolServer.fail("Please choose a certificate file to upload.");
        for (Request.Upload file : r.files()) {
            String typeId = file.name.startsWith("userfile_") ? file.name.substring("userfile_".length()) : "";
            if (server.find("certificate_types", "id", typeId) == null) {
                return SchoolServer.fail("Unknown certificate: " + file.name);
            }
            JsonObject stored = storedCertificate(studentId, typeId);
            if (stored == null) {
                stored = new JsonObject();
                stored.addProperty("student_id", studentId);
                stored.addProperty("certificate_id", typeId);
                server.list("student_certificates").add(stored);
            }
            stored.addProperty("certificate", store("cert", studentId + "_" + typeId, file));
            stored.addProperty("update_date", SchoolServer.now());
        }
        return SchoolServer.ok("Certificates uploaded successfully.");
    }

    JsonObject busRoutes(Request r) {
        JsonArray results = new JsonArray();
        for (JsonObject route : server.where("bus_routes", "branch_id", str(r.teacher(), "branch_id"))) {
            results.add(route.deepCopy());
        }
        JsonObject out = SchoolServer.ok("Bus routes.");
        out.add("results", results);
        return out;
    }

    JsonObject routeBuses(Request r) {
        JsonArray results = new JsonArray();
        for (JsonObject bus : server.where("route_buses", "route_id", r.str("route_id"))) {
            results.add(bus.deepCopy());
        }
        JsonObject out = SchoolServer.ok(results.size() == 0 ? "No buses on this route." : "Buses of the route.");
        out.add("results", results);
        return out;
    }

    // ------------------------------------------------------------------ electives

    /** Students of the classes in {@code class_ids} (comma list) with their elective subjects. */
    JsonObject electiveStudents(Request r) {
        JsonArray results = new JsonArray();
        for (String classId : r.strings("class_ids")) {
            for (JsonObject s : server.where("students", "class_id", classId)) {
                List<String> ids = electiveIds(str(s, "student_id"));
                List<String> names = new ArrayList<>();
                for (String id : ids) {
                    names.add(str(server.find("subjects", "subject_id", id), "subject_title"));
                }
                JsonObject row = new JsonObject();
                row.addProperty("student_id", str(s, "student_id"));
                row.addProperty("student_register_no", registerNo(s));
                row.addProperty("student_roll_no", str(s, "student_roll_no"));
                row.addProperty("full_name", fullName(s));
                row.addProperty("class_title", classTitle(str(s, "class_id")));
                row.addProperty("section_title", sectionTitle(str(s, "section_id")));
                row.addProperty("subjects", String.join(", ", names));
                row.addProperty("subject_ids", String.join(",", ids));
                results.add(row);
            }
        }
        JsonObject out = SchoolServer.ok("Students for electives.");
        out.add("results", results);
        return out;
    }

    /** The elective subjects of the student's class and the ones the student has. */
    JsonObject optionalSubjects(Request r) {
        JsonObject student = server.find("students", "student_id", r.str("student_id"));
        if (student == null) return SchoolServer.fail("Student not found.");
        JsonArray classSubjects = new JsonArray();
        for (JsonObject subject : server.where("subjects", "class_id", str(student, "class_id"))) {
            if (!"1".equals(str(subject, "is_elective"))) continue;
            JsonObject s = new JsonObject();
            s.addProperty("subject_id", str(subject, "subject_id"));
            s.addProperty("subject_title", str(subject, "subject_title"));
            s.addProperty("subject_full_name", str(subject, "subject_title"));
            classSubjects.add(s);
        }
        List<String> selected = electiveIds(str(student, "student_id"));
        JsonObject results = new JsonObject();
        results.addProperty("exclude_subjects", text(server.find("student_electives", "student_id", str(student, "student_id")), "exclude_subjects"));
        results.addProperty("subjects", String.join(",", selected));
        results.addProperty("selected_subjects_ids", String.join(",", selected));
        results.add("class_subjects", classSubjects);
        JsonObject out = SchoolServer.ok("Elective subjects.");
        out.add("results", results);
        return out;
    }

    JsonObject addElective(Request r) {
        JsonObject student = server.find("students", "student_id", r.str("student_id"));
        if (student == null) return SchoolServer.fail("Student not found.");
        List<String> ids = r.strings("subject_ids");
        for (String id : ids) {
            JsonObject subject = server.find("subjects", "subject_id", id);
            if (subject == null || !"1".equals(str(subject, "is_elective"))
                    || !str(subject, "class_id").equals(str(student, "class_id"))) {
                return SchoolServer.fail("Subject " + id + " is not an elective of the student's class.");
            }
        }
        JsonObject row = server.find("student_electives", "student_id", str(student, "student_id"));
        if (row == null) {
            row = new JsonObject();
            row.addProperty("student_id", str(student, "student_id"));
            server.list("student_electives").add(row);
        }
        row.addProperty("subject_ids", String.join(",", ids));
        return SchoolServer.ok("Elective subjects saved successfully.");
    }

    private List<String> electiveIds(String studentId) {
        JsonObject row = server.find("student_electives", "student_id", studentId);
        List<String> ids = new ArrayList<>();
        if (row == null) return ids;
        for (String id : str(row, "subject_ids").split(",")) {
            if (!id.trim().isEmpty()) ids.add(id.trim());
        }
        return ids;
    }

    // ------------------------------------------------------------------ subject teachers

    /**
     * The subjects of the section's class with their teachers: the primary one is the
     * {@code subject_teachers} row's teacher, the secondary one its {@code secondary_teacher_id};
     * {@code teachers}: the active teachers of the branch.
     */
    JsonObject subjectTeachers(Request r) {
        JsonObject section = server.find("sections", "section_id", r.str("section_id"));
        if (section == null) return SchoolServer.fail("Section not found.");
        JsonArray subjects = new JsonArray();
        for (JsonObject subject : server.where("subjects", "class_id", str(section, "class_id"))) {
            JsonObject row = subjectTeacherRow(str(section, "section_id"), str(subject, "subject_id"));
            JsonObject s = new JsonObject();
            s.addProperty("subject_id", str(subject, "subject_id"));
            s.addProperty("subject_title", str(subject, "subject_title"));
            s.addProperty("has_practical", str(subject, "has_practical"));
            s.add("primary_teacher", teacher(row == null ? null : str(row, "teacher_id")));
            s.add("secondary_teacher", teacher(row == null ? null : str(row, "secondary_teacher_id")));
            subjects.add(s);
        }
        JsonArray teachers = new JsonArray();
        for (JsonObject t : server.where("teachers", "branch_id", str(r.teacher(), "branch_id"))) {
            if ("1".equals(str(t, "teacher_is_active"))) teachers.add(teacher(str(t, "teacher_id")));
        }
        JsonObject out = SchoolServer.ok("Subject teachers.");
        out.add("results", subjects);
        out.add("teachers", teachers);
        return out;
    }

    JsonObject submitSubjectTeacher(Request r) {
        JsonObject section = server.find("sections", "section_id", r.str("section_id"));
        JsonObject subject = server.find("subjects", "subject_id", r.str("subject_id"));
        if (section == null || subject == null || !str(subject, "class_id").equals(str(section, "class_id"))) {
            return SchoolServer.fail("Subject not found in this section.");
        }
        if (!str(r.teacher(), "teacher_id").equals(str(section, "class_teacher_id"))) {
            return SchoolServer.fail("Only the class teacher can assign subject teachers.");
        }
        String primary = r.str("primary_teacher_id", "");
        String secondary = r.str("secondary_teacher_id", "");
        if (primary.isEmpty()) return SchoolServer.fail("Please select the primary teacher.");
        if (server.teacherById(primary) == null || (!secondary.isEmpty() && server.teacherById(secondary) == null)) {
            return SchoolServer.fail("Teacher not found.");
        }
        if (primary.equals(secondary)) {
            return SchoolServer.fail("The primary and secondary teacher must be different.");
        }
        JsonObject row = subjectTeacherRow(str(section, "section_id"), str(subject, "subject_id"));
        if (row == null) {
            row = new JsonObject();
            row.addProperty("section_id", str(section, "section_id"));
            row.addProperty("subject_id", str(subject, "subject_id"));
            server.list("subject_teachers").add(row);
        }
        row.addProperty("teacher_id", primary);
        row.addProperty("secondary_teacher_id", secondary);
        return SchoolServer.ok("Subject teachers saved successfully.");
    }

    private JsonObject subjectTeacherRow(String sectionId, String subjectId) {
        for (JsonObject row : server.where("subject_teachers", "section_id", sectionId)) {
            if (subjectId.equals(str(row, "subject_id"))) return row;
        }
        return null;
    }

    private JsonElement teacher(String teacherId) {
        JsonObject t = teacherId == null || teacherId.isEmpty() ? null : server.teacherById(teacherId);
        if (t == null) return com.google.gson.JsonNull.INSTANCE;
        JsonObject out = new JsonObject();
        out.addProperty("teacher_id", str(t, "teacher_id"));
        out.addProperty("full_name", (text(t, "teacher_first_name") + " " + text(t, "teacher_last_name")).trim());
        return out;
    }

    // ------------------------------------------------------------------ student corner

    /**
     * The corner items of the classes and subjects the teacher teaches, by kind and subject;
     * files are named relative to {@code attachment_url}.
     */
    JsonObject studentCorner(Request r) {
        String teacherId = str(r.teacher(), "teacher_id");
        JsonObject results = new JsonObject();
        for (Map.Entry<String, String> kind : CORNER_KEYS.entrySet()) {
            Map<String, JsonObject> bySubject = new LinkedHashMap<>();
            for (JsonObject item : server.where("student_corner", "type_for", kind.getKey())) {
                if (!str(r.teacher(), "branch_id").equals(str(item, "branch_id"))
                        || sectionsTaught(teacherId, str(item, "class_id"), str(item, "subject_id")).isEmpty()) continue;
                JsonObject group = bySubject.get(str(item, "subject_id"));
                if (group == null) {
                    JsonObject subject = server.find("subjects", "subject_id", str(item, "subject_id"));
                    JsonObject s = new JsonObject();
                    s.addProperty("subject_id", str(subject, "subject_id"));
                    s.addProperty("subject_full_name", str(subject, "subject_title"));
                    s.addProperty("class_title", classTitle(str(item, "class_id")));
                    s.addProperty("section_title", sectionsTaught(teacherId, str(item, "class_id"), str(item, "subject_id")));
                    group = new JsonObject();
                    group.add("subject", s);
                    group.add("data", new JsonArray());
                    bySubject.put(str(item, "subject_id"), group);
                }
                JsonObject data = new JsonObject();
                for (String key : Arrays.asList("id", "title", "attachment", "key_attachment", "update_date", "type_for")) {
                    data.addProperty(key, text(item, key));
                }
                group.getAsJsonArray("data").add(data);
            }
            JsonArray groups = new JsonArray();
            bySubject.values().forEach(groups::add);
            results.add(kind.getValue(), groups);
        }
        JsonObject out = SchoolServer.ok("Student corner.");
        out.addProperty("attachment_url", server.baseUrl() + "api/dl/sc/");
        out.add("results", results);
        return out;
    }

    /** Titles of the class's sections the teacher teaches the subject in ("A, B"); "" when none. */
    private String sectionsTaught(String teacherId, String classId, String subjectId) {
        List<String> titles = new ArrayList<>();
        for (JsonObject row : server.where("subject_teachers", "subject_id", subjectId)) {
            JsonObject section = server.find("sections", "section_id", str(row, "section_id"));
            if (section != null && classId.equals(str(section, "class_id"))
                    && (teacherId.equals(str(row, "teacher_id")) || teacherId.equals(str(row, "secondary_teacher_id")))) {
                titles.add(str(section, "section_title"));
            }
        }
        return String.join(", ", titles);
    }

    // ------------------------------------------------------------------ helpers

    /** The app's {@code StudentData}: profile row, then the student row over it, then "" for missing text. */
    private JsonObject profile(JsonObject student) {
        JsonObject out = new JsonObject();
        JsonObject extra = server.find("student_profiles", "student_id", str(student, "student_id"));
        if (extra != null) extra.entrySet().forEach(e -> out.add(e.getKey(), e.getValue().deepCopy()));
        student.entrySet().forEach(e -> out.add(e.getKey(), e.getValue().deepCopy()));
        for (String key : PROFILE_TEXT) {
            if (str(out, key) == null) out.addProperty(key, "");
        }
        out.addProperty("student_register_no", registerNo(student));
        out.addProperty("full_name", fullName(student));
        out.addProperty("student_class_id", str(student, "class_id"));
        out.addProperty("student_section_id", str(student, "section_id"));
        out.addProperty("class_title", classTitle(str(student, "class_id")));
        out.addProperty("section_title", sectionTitle(str(student, "section_id")));
        return out;
    }

    /** Copies the sent {@code keys} of {@code body} onto the student row; dates become yyyy-MM-dd. */
    private static void copy(JsonObject body, JsonObject student, List<String> keys) {
        for (String key : keys) {
            String value = str(body, key);
            if (value == null) continue;
            student.addProperty(key, DATE_FIELDS.contains(key) ? isoDate(value.trim()) : value.trim());
        }
    }

    /** {@code 05-Mar-2024} (as the app shows dates) or {@code 2024-03-05} as {@code 2024-03-05}. */
    static String isoDate(String value) {
        if (value.isEmpty()) return "";
        for (String pattern : Arrays.asList("dd-MMM-yyyy", "yyyy-MM-dd")) {
            SimpleDateFormat in = new SimpleDateFormat(pattern, Locale.US);
            in.setLenient(false);
            try {
                return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(in.parse(value));
            } catch (ParseException ignored) {
                // next pattern
            }
        }
        return value;
    }

    /**
     * Whether a civil id is taken: a student's id by another student or by any parent; a parent's
     * id by any student or by the other parent of this student (siblings share their parents' ids).
     */
    private boolean civilIdInUse(String civil, JsonObject student, String field) {
        for (JsonElement e : server.list("students")) {
            JsonObject s = e.getAsJsonObject();
            if (civil.equals(civilId(s, "student_civil_number")) && !(s == student && field.equals("student_civil_number"))) {
                return true;
            }
            for (String parent : Arrays.asList("parent_civil_number", "mother_civil_number")) {
                boolean sameParent = parent.equals(field) && (s == student || !field.equals("student_civil_number"));
                if (civil.equals(civilId(s, parent)) && !sameParent && (s == student || field.equals("student_civil_number"))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A civil id of a student row, or of its profile row when the student row has none. */
    private String civilId(JsonObject student, String key) {
        String held = str(student, key);
        return held != null ? held : str(server.find("student_profiles", "student_id", str(student, "student_id")), key);
    }

    private JsonObject storedCertificate(String studentId, String typeId) {
        for (JsonObject c : server.where("student_certificates", "student_id", studentId)) {
            if (typeId.equals(str(c, "certificate_id"))) return c;
        }
        return null;
    }

    /** Keeps an uploaded file under {@code uploads}, its bytes at {@code api/dl/<kind>/<name>}; answers its stored name. */
    private String store(String kind, String prefix, Request.Upload file) {
        String name = prefix + "_" + System.currentTimeMillis() + "_" + file.filename;
        JsonObject upload = new JsonObject();
        upload.addProperty("kind", kind);
        upload.addProperty("name", name);
        upload.addProperty("content_type", file.contentType);
        upload.addProperty("size", file.bytes.length);
        server.list("uploads").add(upload);
        server.keep("api/dl/" + kind + "/" + name, file.bytes);
        return name;
    }

    private String fullName(JsonObject s) {
        StringBuilder b = new StringBuilder();
        for (String key : Arrays.asList("student_first_name", "student_middle_name", "student_last_name")) {
            if (!text(s, key).isEmpty()) b.append(b.length() > 0 ? " " : "").append(text(s, key));
        }
        return b.toString();
    }

    private static String registerNo(JsonObject s) {
        String no = str(s, "student_register_no");
        return no != null ? no : String.format(Locale.ROOT, "GPS-S-%04d", Integer.parseInt(str(s, "student_id")));
    }

    private String classTitle(String classId) {
        return text(server.find("classes", "class_id", classId), "class_title");
    }

    private String sectionTitle(String sectionId) {
        return text(server.find("sections", "section_id", sectionId), "section_title");
    }

    private static String text(JsonObject o, String key) {
        String s = str(o, key);
        return s == null ? "" : s;
    }
}
