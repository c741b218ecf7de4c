package com.lorvolio.schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import static com.lorvolio.schoolserver.SchoolServer.str;

/**
 * Part of the school-server STAND-IN: teacher and student circulars, their stars and readers, and
 * the attachment files.
 *
 * <p>Circulars of the data ({@code circulars}, {@code student_circulars}) are answered in the
 * shape of the app's {@code Circuler}/{@code StudentCircular}: {@code id}, {@code title},
 * {@code content} (the description), {@code attachment} (the file name), {@code add_date},
 * {@code viewer} (comma list of teacher ids) and {@code starred} for the signed-in teacher, newest
 * first, with {@code attachment_url} the folder the attachments are served from. Stars are kept per
 * teacher in {@code circular_stars}. Student circulars are those of the teacher's branch for a
 * class the teacher teaches or is class teacher of.
 *
 * <p>Attachment files: {@code GET api/dl/<folder>/<name>} answers the classpath resource
 * {@code dl/<folder>/<name>} (files in {@code stubs/school-server/data/dl/}); see {@link #sendFile}.
 */
final class CircularEndpoints {

    private final SchoolServer server;

    CircularEndpoints(SchoolServer server) {
        this.server = server;
    }

    void register() {
        server.authed("Teachersapi/circulers", r -> circulars(r, "circulars", "teacher_circular"));
        server.authed("Teachersapi/student_circulers", r -> circulars(r, "student_circulars", "student_circular"));
        server.authed("circular-stared/teacher", this::star);
        server.authed("Teachersapi/view-circular", r -> view(r, "circulars"));
        server.authed("Teachersapi/view-student-circular", r -> view(r, "student_circulars"));
    }

    JsonObject circulars(Request r, String list, String type) {
        String teacherId = str(r.teacher(), "teacher_id");
        Set<String> classIds = list.equals("student_circulars") ? classesOf(teacherId) : null;
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject c : server.where(list, "branch_id", str(r.teacher(), "branch_id"))) {
            if (classIds == null || classIds.contains(str(c, "class_id"))) {
                mine.add(c);
            }
        }
        mine.sort((a, b) -> String.valueOf(str(b, "add_date")).compareTo(String.valueOf(str(a, "add_date"))));
        JsonArray result = new JsonArray();
        for (JsonObject c : mine) {
            JsonObject o = new JsonObject();
            o.addProperty("id", str(c, "circular_id"));
            o.addProperty("school_id", str(c, "school_id"));
            o.addProperty("branch_id", str(c, "branch_id"));
            o.addProperty("title", str(c, "title"));
            o.addProperty("content", str(c, "description"));
            o.addProperty("attachment", str(c, "file_path") == null ? "" : str(c, "file_path"));
            o.addProperty("circular_date", String.valueOf(str(c, "add_date")).split(" ")[0]);
            o.addProperty("add_date", str(c, "add_date"));
            o.addProperty("viewer", str(c, "viewer") == null ? "" : str(c, "viewer"));
            o.addProperty("starred", starOf(teacherId, str(c, "circular_id"), type) != null);
            result.add(o);
        }
        JsonObject out = SchoolServer.ok(result.size() == 0 ? "No circulars found." : "Circulars.");
        out.addProperty("heading", list.equals("student_circulars") ? "Student circulars" : "Circulars");
        out.addProperty("attachment_url", server.baseUrl() + "api/dl/c/");
        out.add("result", result);
        return out;
    }

    /** Stars ({@code status} "1") or unstars ({@code status} "0") a circular for the teacher. */
    JsonObject star(Request r) {
        String type = r.str("circular_type", "");
        String list = type.equals("teacher_circular") ? "circulars" : type.equals("student_circular") ? "student_circulars" : null;
        if (list == null) {
            return SchoolServer.fail("Unknown circular type.");
        }
        String circularId = r.str("circular_id");
        if (server.find(list, "circular_id", circularId) == null) {
            return SchoolServer.fail("Circular not found.");
        }
        String teacherId = str(r.teacher(), "teacher_id");
        JsonObject star = starOf(teacherId, circularId, type);
        if ("1".equals(r.str("status"))) {
            if (star == null) {
                star = new JsonObject();
                star.addProperty("teacher_id", teacherId);
                star.addProperty("circular_id", circularId);
                star.addProperty("circular_type", type);
                server.list("circular_stars").add(star);
            }
            return SchoolServer.ok("Circular marked as important.");
        }
        if (star != null) {
            server.list("circular_stars").remove(star);
        }
        return SchoolServer.ok("Circular marked as unimportant.");
    }

    /** Records the teacher as a reader of the circular {@code id} (once). */
    JsonObject view(Request r, String list) {
        JsonObject circular = server.find(list, "circular_id", r.str("id"));
        if (circular == null) {
            return SchoolServer.fail("Circular not found.");
        }
        String teacherId = str(r.teacher(), "teacher_id");
        String viewer = str(circular, "viewer") == null ? "" : str(circular, "viewer");
        List<String> ids = new ArrayList<>(Arrays.asList(viewer.split(",")));
        ids.remove("");
        if (!ids.contains(teacherId)) {
            ids.add(teacherId);
            circular.addProperty("viewer", String.join(",", ids));
        }
        return SchoolServer.ok("Circular viewed.");
    }

    private JsonObject starOf(String teacherId, String circularId, String type) {
        for (JsonObject s : server.where("circular_stars", "teacher_id", teacherId)) {
            if (circularId.equals(str(s, "circular_id")) && type.equals(str(s, "circular_type"))) {
                return s;
            }
        }
        return null;
    }

    /** Classes the teacher teaches a subject in or is class teacher of. */
    private Set<String> classesOf(String teacherId) {
        Set<String> sectionIds = new HashSet<>();
        for (JsonObject st : server.where("subject_teachers", "teacher_id", teacherId)) {
            sectionIds.add(str(st, "section_id"));
        }
        Set<String> classIds = new HashSet<>();
        for (JsonElement e : server.list("sections")) {
            JsonObject s = e.getAsJsonObject();
            if (sectionIds.contains(str(s, "section_id")) || teacherId.equals(str(s, "class_teacher_id"))) {
                classIds.add(str(s, "class_id"));
            }
        }
        return classIds;
    }

    /**
     * Sends the seed file {@code dl/<folder>/<name>} ({@code path} is the part after {@code api/})
     * or {@code uploads/...} from the classpath, or 404. Serves the data's files of every module's
     * {@code api/dl/...} and {@code uploads/...} links.
     */
    static void sendFile(HttpExchange exchange, String path) throws IOException {
        InputStream in = path.contains("..") ? null : CircularEndpoints.class.getClassLoader().getResourceAsStream(path);
        byte[] bytes = in == null ? "Not found".getBytes() : in.readAllBytes();
        if (in != null) in.close();
        String name = path.toLowerCase(Locale.ROOT);
        String type = in == null ? "text/plain" : name.endsWith(".pdf") ? "application/pdf"
                : name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg"
                : "application/octet-stream";
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(in == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
