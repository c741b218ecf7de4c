package com.lorvolio.schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static com.lorvolio.schoolserver.SchoolServer.str;

/**
 * Part of the school-server STAND-IN: gallery, library, events, transport payment and school bus
 * tracking.
 *
 * <p>Gallery: an album is a class section the teacher teaches or is class teacher of
 * ({@code my-subject-sections}); its photos are the {@code gallery_photos} of that section, grouped
 * by upload date, newest first ({@code my-gallery}); an upload adds one row per file under a new
 * {@code gallery_id} and keeps the file, served with the {@code api/dl/tg/} links of the data's photos;
 * a teacher deletes only her own photos. Library: the teacher's {@code library_issues} with their
 * {@code library_books}; search by title, with the copies not out on loan. Events: the branch's
 * {@code events}. Transport payment: the teacher's {@code transport_payments} and, per term, the fee
 * of {@code transport_fees} less what was paid for it. Bus tracking: the {@code bus_locations} of a
 * bus after {@code last_id}; a teacher's buses ({@code route_buses}: {@code teacher_bus_id} in the
 * morning, {@code teacher_bus_out_id} in the afternoon) make the {@code bus_current} of her details.
 */
final class GalleryEndpoints {

    /** Folder (under api/) the gallery photos are served from. */
    static final String PHOTO_FOLDER = "dl/tg/";

    private final SchoolServer server;

    GalleryEndpoints(SchoolServer server) {
        this.server = server;
    }

    void register() {
        server.authed("Teachersapplication/my-subject-sections", this::mySections);
        server.authed("Teachersapplication/my-gallery", this::myGallery);
        server.authed("Teachersapplication/upload-photo", this::uploadPhoto);
        server.authed("Teachersapplication/delete-photo", this::deletePhoto);
        server.authed("teacherapp-library/issued-books", this::issuedBooks);
        server.authed("teacherapp-library/search-book", this::searchBook);
        server.authed("events-new/get-all-events-new", this::events);
        server.authed("teachers-fees/get-transport-payment", this::transportPayment);
        server.authed("bus-tracking/get-last", this::busLast);
    }

    // ------------------------------------------------------------------ gallery

    JsonObject mySections(Request r) {
        String teacherId = str(r.teacher(), "teacher_id");
        Set<String> ids = new LinkedHashSet<>();
        for (JsonObject s : server.where("sections", "class_teacher_id", teacherId)) {
            ids.add(str(s, "section_id"));
        }
        for (JsonObject st : server.where("subject_teachers", "teacher_id", teacherId)) {
            ids.add(str(st, "section_id"));
        }
        JsonArray results = new JsonArray();
        for (JsonElement e : server.list("sections")) {
            JsonObject s = e.getAsJsonObject();
            if (ids.contains(str(s, "section_id"))) {
                JsonObject cls = server.find("classes", "class_id", str(s, "class_id"));
                JsonObject o = new JsonObject();
                o.addProperty("section_id", str(s, "section_id"));
                o.addProperty("class_id", str(s, "class_id"));
                o.addProperty("class_title", cls == null ? "" : str(cls, "class_title"));
                o.addProperty("section_title", str(s, "section_title"));
                results.add(o);
            }
        }
        if (results.size() == 0) {
            return SchoolServer.fail("No class sections are assigned to you.");
        }
        JsonObject out = SchoolServer.ok("Class sections.");
        out.add("results", results);
        return out;
    }

    JsonObject myGallery(Request r) {
        String sectionId = r.str("section_id");
        List<JsonObject> photos = new ArrayList<>();
        for (JsonObject p : server.where("gallery_photos", "section_id", sectionId)) {
            if (str(r.teacher(), "branch_id").equals(str(p, "branch_id"))) {
                photos.add(p);
            }
        }
        photos.sort((a, b) -> {
            int byDate = String.valueOf(str(b, "add_date")).compareTo(String.valueOf(str(a, "add_date")));
            return byDate != 0 ? byDate : Long.compare(Long.parseLong(str(a, "id")), Long.parseLong(str(b, "id")));
        });
        Map<String, JsonArray> byDay = new LinkedHashMap<>();
        for (JsonObject p : photos) {
            JsonObject item = new JsonObject();
            item.addProperty("id", str(p, "id"));
            item.addProperty("gallery_id", str(p, "gallery_id"));
            item.addProperty("image", str(p, "image"));
            item.addProperty("caption", str(p, "caption"));
            item.addProperty("add_date", str(p, "add_date"));
            item.addProperty("role_id", str(p, "teacher_id"));
            byDay.computeIfAbsent(str(p, "add_date").split(" ")[0], d -> new JsonArray()).add(item);
        }
        JsonArray results = new JsonArray();
        for (Map.Entry<String, JsonArray> day : byDay.entrySet()) {
            JsonObject d = new JsonObject();
            d.addProperty("date", day.getKey());
            d.add("data", day.getValue());
            results.add(d);
        }
        JsonObject out = SchoolServer.ok(results.size() == 0 ? "No photos in this album yet." : "Gallery photos.");
        out.add("results", results);
        out.addProperty("img_url", server.baseUrl() + "api/" + PHOTO_FOLDER);
        return out;
    }

    /** Multipart: {@code teacher_id}, {@code branch_id}, {@code class_id}, {@code section_id}, files {@code attachments[]}, {@code caption[]} by index. */
    JsonObject uploadPhoto(Request r) throws IOException {
        String sectionId = r.str("section_id");
        JsonObject section = server.find("sections", "section_id", sectionId);
        if (section == null || !str(section, "class_id").equals(r.str("class_id"))) {
            return SchoolServer.fail("Please select a class section.");
        }
        List<Request.Upload> files = new ArrayList<>();
        for (Request.Upload u : r.files()) {
            if (u.name.startsWith("attachments")) files.add(u);
        }
        if (files.isEmpty()) {
            return SchoolServer.fail("Please add at least one photo.");
        }
        List<String> captions = new ArrayList<>();
        JsonElement c = r.fields().get("caption[]");
        if (c != null && c.isJsonArray()) {
            for (JsonElement x : c.getAsJsonArray()) captions.add(x.getAsString());
        } else if (c != null && !c.isJsonNull()) {
            captions.add(c.getAsString());
        }
        String galleryId = server.nextId("gallery_photos", "gallery_id");
        String now = SchoolServer.now();
        for (int i = 0; i < files.size(); i++) {
            String id = server.nextId("gallery_photos", "id");
            String image = "g" + galleryId + "-" + id + "-" + files.get(i).filename.replaceAll("[^A-Za-z0-9._-]", "_");
            server.keep("api/" + PHOTO_FOLDER + image, files.get(i).bytes);
            JsonObject p = new JsonObject();
            p.addProperty("id", id);
            p.addProperty("gallery_id", galleryId);
            p.addProperty("branch_id", str(r.teacher(), "branch_id"));
            p.addProperty("class_id", str(section, "class_id"));
            p.addProperty("section_id", sectionId);
            p.addProperty("teacher_id", str(r.teacher(), "teacher_id"));
            p.addProperty("image", image);
            p.addProperty("caption", i < captions.size() ? captions.get(i).trim() : "");
            p.addProperty("add_date", now);
            server.list("gallery_photos").add(p);
        }
        return SchoolServer.ok(files.size() == 1 ? "Photo uploaded successfully." : files.size() + " photos uploaded successfully.");
    }

    JsonObject deletePhoto(Request r) {
        JsonObject photo = null;
        for (JsonObject p : server.where("gallery_photos", "id", r.str("id"))) {
            if (p.get("gallery_id").getAsString().equals(r.str("gallery_id"))) photo = p;
        }
        if (photo == null) {
            return SchoolServer.fail("Photo not found.");
        }
        if (!str(r.teacher(), "teacher_id").equals(str(photo, "teacher_id"))) {
            return SchoolServer.fail("You can remove only the photos you uploaded.");
        }
        server.list("gallery_photos").remove(photo);
        return SchoolServer.ok("Photo removed.");
    }

    // ------------------------------------------------------------------ library

    JsonObject issuedBooks(Request r) {
        List<JsonObject> issues = server.where("library_issues", "teacher_id", str(r.teacher(), "teacher_id"));
        issues.sort((a, b) -> String.valueOf(str(b, "issue_date")).compareTo(String.valueOf(str(a, "issue_date"))));
        JsonArray books = new JsonArray();
        for (JsonObject issue : issues) {
            JsonObject book = server.find("library_books", "book_id", str(issue, "book_id"));
            JsonObject o = new JsonObject();
            for (String key : new String[]{"title", "author", "edition", "category_name"}) {
                o.addProperty(key, book == null ? "" : str(book, key));
            }
            for (String key : new String[]{"issue_date", "return_date", "renual_date", "fine", "remark", "status"}) {
                o.addProperty(key, str(issue, key));
            }
            books.add(o);
        }
        if (books.size() == 0) {
            return SchoolServer.fail("No books have been issued to you.");
        }
        JsonObject out = SchoolServer.ok("Issued books.");
        out.add("books", books);
        return out;
    }

    JsonObject searchBook(Request r) {
        String text = r.str("search_text", "");
        if (text.isEmpty()) {
            return SchoolServer.fail("Please enter a book title.");
        }
        JsonArray results = new JsonArray();
        for (JsonObject book : server.where("library_books", "branch_id", str(r.teacher(), "branch_id"))) {
            if (str(book, "title").toLowerCase(Locale.ROOT).contains(text.toLowerCase(Locale.ROOT))) {
                int out = 0;
                for (JsonObject issue : server.where("library_issues", "book_id", str(book, "book_id"))) {
                    if (!"Returned".equals(str(issue, "status"))) out++;
                }
                JsonObject o = new JsonObject();
                o.addProperty("id", str(book, "book_id"));
                o.addProperty("title", str(book, "title"));
                o.addProperty("author", str(book, "author"));
                o.addProperty("category_id", str(book, "category_id"));
                o.addProperty("category_name", str(book, "category_name"));
                o.addProperty("no_of_copies", String.valueOf(Integer.parseInt(str(book, "no_of_copies")) - out));
                results.add(o);
            }
        }
        if (results.size() == 0) {
            return SchoolServer.fail("No books found for \"" + text + "\".");
        }
        JsonObject out = SchoolServer.ok("Books found.");
        out.addProperty("heading", "Search results");
        out.add("results", results);
        return out;
    }

    // ------------------------------------------------------------------ events

    /** Form fields {@code action} ("events"), {@code school_id}, {@code branch_id}. */
    JsonObject events(Request r) {
        if (!"events".equals(r.str("action"))) {
            return SchoolServer.fail("Unknown action.");
        }
        List<JsonObject> events = server.where("events", "branch_id", str(r.teacher(), "branch_id"));
        events.sort((a, b) -> String.valueOf(str(a, "event_from_date")).compareTo(String.valueOf(str(b, "event_from_date"))));
        JsonArray list = new JsonArray();
        for (JsonObject e : events) {
            JsonObject o = e.deepCopy();
            o.remove("event_id");
            o.remove("branch_id");
            list.add(o);
        }
        JsonObject out = SchoolServer.ok(list.size() == 0 ? "No events." : "School events.");
        out.add("events", list);
        out.addProperty("attachment_path", server.baseUrl() + "api/dl/ev/");
        return out;
    }

    // ------------------------------------------------------------------ transport payment

    JsonObject transportPayment(Request r) {
        String teacherId = str(r.teacher(), "teacher_id");
        List<JsonObject> fees = server.where("transport_fees", "teacher_id", teacherId);
        if (fees.isEmpty()) {
            return SchoolServer.fail("You have not opted for school transport.");
        }
        Map<String, Double> due = new LinkedHashMap<>();
        for (JsonObject fee : fees) {
            due.merge(str(fee, "installment"), Double.parseDouble(str(fee, "fee")), Double::sum);
        }
        JsonArray paid = new JsonArray();
        for (JsonObject payment : server.where("transport_payments", "teacher_id", teacherId)) {
            JsonObject o = payment.deepCopy();
            o.addProperty("full_name", AccountEndpoints.fullName(r.teacher()));
            o.addProperty("employee_id", str(r.teacher(), "employee_id"));
            for (JsonElement m : o.getAsJsonArray("meta")) {
                JsonObject meta = m.getAsJsonObject();
                meta.addProperty("payment_id", str(payment, "id"));
                meta.addProperty("teacher_id", teacherId);
                meta.addProperty("academic_year", str(payment, "academic_year"));
                due.merge(str(meta, "installment"), -Double.parseDouble(str(meta, "fee")), Double::sum);
            }
            paid.add(o);
        }
        JsonObject dueFees = new JsonObject();
        for (Map.Entry<String, Double> term : due.entrySet()) {
            dueFees.addProperty("term" + term.getKey(), Math.max(0, Math.round(term.getValue() * 1000) / 1000.0));
        }
        JsonObject out = SchoolServer.ok("Transport payments.");
        out.addProperty("heading", "Transport fees " + server.data().get("academic_year").getAsString().replace('_', '-'));
        out.add("paid_fees", paid);
        out.add("due_fees", dueFees);
        return out;
    }

    // ------------------------------------------------------------------ bus tracking

    /** The points of bus {@code bus_id} recorded after {@code last_id}. */
    JsonObject busLast(Request r) {
        List<JsonObject> all = server.where("bus_locations", "bus_id", r.str("bus_id"));
        long lastId = Long.parseLong(r.str("last_id", "0"));
        JsonArray result = new JsonArray();
        for (JsonObject point : all) {
            if (Long.parseLong(str(point, "id")) > lastId) {
                result.add(point.deepCopy());
            }
        }
        JsonObject out;
        if (result.size() > 0) {
            JsonObject last = result.get(result.size() - 1).getAsJsonObject();
            out = SchoolServer.ok("Last updated: " + str(last, "date_n_time"));
            out.addProperty("last_updated", str(last, "date_n_time"));
            out.add("result", result);
            out.addProperty("no_record", false);
            out.addProperty("is_stop", false);
        } else if (!all.isEmpty() && "1".equals(str(all.get(all.size() - 1), "stop"))) {
            out = SchoolServer.fail("The bus has finished its trip.");
            out.addProperty("no_record", false);
            out.addProperty("is_stop", true);
        } else {
            out = SchoolServer.fail("No new location from the bus yet.");
            out.addProperty("no_record", true);
            out.addProperty("is_stop", false);
        }
        JsonObject branch = server.branch(str(r.teacher(), "branch_id"));
        out.addProperty("sec", branch == null ? "" : str(branch, "bus_sec"));
        return out;
    }

    /** The app's {@code BusCurrent} of a teacher (her morning and afternoon bus), or null without one. */
    static JsonObject busCurrent(SchoolServer server, JsonObject teacher) {
        JsonObject coming = bus(server, str(teacher, "teacher_bus_id"));
        JsonObject going = bus(server, str(teacher, "teacher_bus_out_id"));
        if (coming == null && going == null) {
            return null;
        }
        JsonObject current = new JsonObject();
        if (coming != null) current.add("coming_driver", coming);
        if (going != null) current.add("going_driver", going);
        return current;
    }

    /** A bus of {@code route_buses} with its driver ({@code bus_drivers}), in the app's {@code BusDriver} shape. */
    private static JsonObject bus(SchoolServer server, String busId) {
        JsonObject bus = server.find("route_buses", "bus_id", busId);
        if (bus == null) {
            return null;
        }
        JsonObject o = new JsonObject();
        o.addProperty("bus_id", busId);
        o.addProperty("bus_title", str(bus, "bus_title"));
        o.addProperty("bus_number", str(bus, "bus_number"));
        o.addProperty("bus_route_id", str(bus, "route_id"));
        JsonObject driver = server.find("bus_drivers", "bus_id", busId);
        if (driver != null) {
            for (String key : new String[]{"bus_key", "bus_type", "bus_driver_no", "bus_driver_civil_id", "driver_username"}) {
                o.addProperty(key, str(driver, key));
            }
        }
        return o;
    }
}
