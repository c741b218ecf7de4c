/*
 * Serves lessons and lesson plans. A teacher creates or edits a plan with savePlan and sends it to
 * an HOD of a branch with sendToHod, and may withdraw it while it waits; the chosen HOD then lists
 * the plans sent to them and reviews them. A plan's id links it to its day rows, attachments and
 * history rows through lesson_plan_id, and deletePlan removes all four kinds of row. Creating a
 * plan, sending it, withdrawing it and reviewing it each append a history row. Access checks
 * compare the plan's teacher_id or hod_id with the signed-in teacher. Lists sort on a date string
 * joined to the id padded to eight digits, so rows with equal dates fall back to id order, and
 * dates from the app go through apiDate into yyyy-MM-dd.
 */
package com.lorvolio.schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import static com.lorvolio.schoolserver.SchoolServer.str;

/**
 * Part of the school-server STAND-IN: lessons and weekly lesson plans, sending a plan to an HOD,
 * withdrawing it, and the HOD's review.
 *
 * <p>Data: {@code lessons} (a subject's lessons), {@code lesson_plans} (subject, section and lesson
 * ids as comma lists, paired by position; dates {@code yyyy-MM-dd}; {@code status}), the plan's days
 * in {@code lesson_plan_meta}, its files in {@code lesson_plan_attachments} and its status changes in
 * {@code lesson_plan_history}. A new plan is "Pending"; sending it makes it "Waiting For Approval"
 * with the chosen {@code hod_id}; withdrawing makes it "Withdrawn"; the HOD's review sets the status
 * the app sends ("Verified by HOD", "Resubmission Requested by HOD"). The app sends its dates as
 * {@code dd-MMM-yyyy}; they are stored as {@code yyyy-MM-dd}.
 *
 * <p>{@code get-lessonplan-subjects} and {@code add-lesson} also serve the assignment screens; they
 * are registered here unless another group already did.
 */
final class LessonPlanEndpoints {

    static final String PENDING = "Pending";
    static final String WAITING = "Waiting For Approval";
    static final String WITHDRAWN = "Withdrawn";
    /** Statuses from which a plan may be sent to an HOD. */
    private static final List<String> SENDABLE = Arrays.asList(PENDING, WITHDRAWN, "Resubmission Requested",
            "Resubmission Requested by HOD", "Resubmission Requested by vice principal", "Resubmission Requested by principal");
    /** Statuses an HOD may set on a plan waiting for approval. */
    private static final List<String> REVIEWS = Arrays.asList("Verified by HOD", "Resubmission Requested by HOD");

    private final SchoolServer server;

    LessonPlanEndpoints(SchoolServer server) {
        this.server = server;
    }

    void register() {
        shared("Teachersapplication/get-lessonplan-subjects", this::subjects);
        shared("Teachersapplication/add-lesson", this::addLesson);
        server.authed("Teachersapi/get-lesson", this::lessons);
        server.authed("Teachersapplication/get-lesson-plan", this::myPlans);
        server.authed("Teachersapplication/single-lesson-plan", this::plan);
        server.authed("Teachersapplication/add-lesson-plan", this::savePlan);
        server.authed("Teachersapplication/delete_lesson_attachment", this::deleteAttachment);
        server.authed("Teachersapplication/delete_lesson_plan", this::deletePlan);
        server.authed("Teachersapplication/lesson_plan_hod", this::branchHods);
        server.authed("Teachersapplication/submit_hod", this::sendToHod);
        server.authed("Teachersapplication/submit_cancel_form", this::withdraw);
        server.authed("Teachersapplication/lesson_plan_history", this::history);
        server.authed("Teacherlesson_cont/lessonlist", this::hodPlans);
        server.authed("Teacherlesson_popup_cont/lessonpopup", this::review);
    }

    /** Registers an endpoint another group may have registered already (same answer either way). */
    private void shared(String path, SchoolServer.Endpoint endpoint) {
        try {
            server.authed(path, endpoint);
        } catch (IllegalStateException alreadyRegistered) {
            // the other group's endpoint answers
        }
    }

    // ------------------------------------------------------------------ subjects and lessons

    /** The teacher's subjects, one per section taught: the app's {@code LessonPlanSubject.Subject}. */
    JsonObject subjects(Request r) {
        JsonArray results = new JsonArray();
        for (JsonObject st : server.where("subject_teachers", "teacher_id", str(r.teacher(), "teacher_id"))) {
            JsonObject section = server.find("sections", "section_id", str(st, "section_id"));
            JsonObject subject = server.find("subjects", "subject_id", str(st, "subject_id"));
            if (section == null || subject == null) continue;
            JsonObject s = new JsonObject();
            s.addProperty("class_id", str(section, "class_id"));
            s.addProperty("class_title", classTitle(str(section, "class_id")));
            s.addProperty("section_id", str(section, "section_id"));
            s.addProperty("section_title", str(section, "section_title"));
            s.addProperty("subject_id", str(subject, "subject_id"));
            s.addProperty("subject_title", str(subject, "subject_title"));
            results.add(s);
        }
        JsonObject out = SchoolServer.ok("Subjects.");
        out.add("results", results);
        return out;
    }

    /** Lessons of the subjects in {@code subject_id} (a list), in id order. */
    JsonObject lessons(Request r) {
        List<String> subjectIds = r.strings("subject_id");
        JsonArray results = new JsonArray();
        for (JsonElement e : server.list("lessons")) {
            JsonObject l = e.getAsJsonObject();
            if (subjectIds.contains(str(l, "subject_id"))) results.add(lessonOut(l));
        }
        JsonObject out = SchoolServer.ok(results.size() == 0 ? "No lessons found." : "Lessons.");
        out.add("results", results);
        return out;
    }

    JsonObject addLesson(Request r) {
        String title = r.str("lesson_title", "");
        String subjectId = r.str("subject_id", "0");
        JsonObject subject = server.find("subjects", "subject_id", subjectId);
        if (subject == null) return SchoolServer.fail("Please select subject");
        if (title.isEmpty()) return SchoolServer.fail("Please enter title");
        JsonObject lesson = new JsonObject();
        lesson.addProperty("id", server.nextId("lessons", "id"));
        lesson.addProperty("subject_id", subjectId);
        lesson.addProperty("class_id", str(subject, "class_id"));
        lesson.addProperty("section_id", r.str("section_id", ""));
        lesson.addProperty("teacher_id", str(r.teacher(), "teacher_id"));
        lesson.addProperty("lesson_title", title);
        lesson.addProperty("add_date", SchoolServer.now());
        server.list("lessons").add(lesson);
        JsonArray results = new JsonArray();
        for (JsonObject l : server.where("lessons", "subject_id", subjectId)) results.add(lessonOut(l));
        JsonObject out = SchoolServer.ok("Lesson added.");
        out.add("results", results);
        return out;
    }

    private static JsonObject lessonOut(JsonObject l) {
        JsonObject o = new JsonObject();
        o.addProperty("id", str(l, "id"));
        o.addProperty("lesson_title", str(l, "lesson_title"));
        return o;
    }

    // ------------------------------------------------------------------ the teacher's plans

    JsonObject myPlans(Request r) {
        List<JsonObject> mine = server.where("lesson_plans", "teacher_id", str(r.teacher(), "teacher_id"));
        mine.sort((a, b) -> (str(b, "from_date") + id(b)).compareTo(str(a, "from_date") + id(a)));
        JsonArray results = new JsonArray();
        for (JsonObject p : mine) results.add(p.deepCopy());
        JsonObject out = SchoolServer.ok(results.size() == 0 ? "No lesson plans found." : "Lesson plans.");
        out.add("results", results);
        return out;
    }

    /** One plan with its days and files: the app's {@code LessonPlanDetail.MainPlan}. */
    JsonObject plan(Request r) {
        JsonObject plan = server.find("lesson_plans", "id", r.str("lesson_id"));
        if (plan == null || !(mine(r, plan) || hodOf(r, plan))) return SchoolServer.fail("Lesson plan not found.");
        JsonObject detail = plan.deepCopy();
        detail.addProperty("subject_name", subjectNames(plan));
        detail.addProperty("lesson_name", lessonNames(str(plan, "lesson_ids")));
        JsonArray meta = new JsonArray();
        for (JsonObject m : server.where("lesson_plan_meta", "lesson_plan_id", str(plan, "id"))) meta.add(m.deepCopy());
        detail.add("meta", meta);
        JsonArray files = new JsonArray();
        for (JsonObject a : server.where("lesson_plan_attachments", "lesson_plan_id", str(plan, "id"))) files.add(a.deepCopy());
        detail.add("attachments", files);
        JsonObject out = SchoolServer.ok("Lesson plan details.");
        out.addProperty("attachment_url", server.baseUrl() + "api/dl/lp/");
        out.add("results", detail);
        return out;
    }

    /**
     * Creates a plan ({@code lesson_id} "0") or changes one of the teacher's: dates, subjects with
     * their sections, lessons, homework ({@code assignments}), portions ({@code incomplete}), the days
     * ({@code lesson_meta}, a JSON list; a day keeps its row when its {@code meta_id} is one of the
     * plan's; another plan's day is refused) and new files ({@code attachment[]}).
     */
    JsonObject savePlan(Request r) {
        String fromDate = apiDate(r.str("from_date", ""));
        String toDate = apiDate(r.str("to_date", ""));
        List<String> subjectIds = r.strings("subject_id[]");
        List<String> sectionIds = r.strings("section_ids[]");
        List<String> lessonIds = r.strings("lesson_ids[]");
        JsonArray days = r.str("lesson_meta") == null ? new JsonArray() : JsonParser.parseString(r.str("lesson_meta")).getAsJsonArray();
        if (fromDate == null) return SchoolServer.fail("Please select from date");
        if (toDate == null) return SchoolServer.fail("Please select to date");
        if (toDate.compareTo(fromDate) < 0) return SchoolServer.fail("To date cannot be before from date");
        if (subjectIds.isEmpty()) return SchoolServer.fail("Please select subject");
        if (lessonIds.isEmpty()) return SchoolServer.fail("Please select lesson");
        if (sectionIds.size() != subjectIds.size()) return SchoolServer.fail("Please select subject");
        if (days.size() == 0) return SchoolServer.fail("Please enter day plan");
        for (JsonElement e : days) {
            JsonObject m = server.find("lesson_plan_meta", "id", String.valueOf(str(e.getAsJsonObject(), "meta_id")));
            if (m != null && !str(m, "lesson_plan_id").equals(r.str("lesson_id", "0"))) return SchoolServer.fail("Lesson plan day not found.");
        }

        String teacherId = str(r.teacher(), "teacher_id");
        String planId = r.str("lesson_id", "0");
        JsonObject plan;
        boolean created = "0".equals(planId);
        if (created) {
            plan = new JsonObject();
            plan.addProperty("id", server.nextId("lesson_plans", "id"));
            plan.addProperty("school_id", str(r.teacher(), "teacher_school_id"));
            plan.addProperty("branch_id", str(r.teacher(), "branch_id"));
            plan.addProperty("teacher_id", teacherId);
            plan.addProperty("status", PENDING);
            plan.addProperty("comment", "");
            plan.addProperty("hod_id", "");
            plan.addProperty("submitted_datetime", "");
            plan.addProperty("add_date", SchoolServer.now());
            server.list("lesson_plans").add(plan);
        } else {
            plan = server.find("lesson_plans", "id", planId);
            if (plan == null || !teacherId.equals(str(plan, "teacher_id"))) return SchoolServer.fail("Lesson plan not found.");
        }
        List<String> classIds = new ArrayList<>();
        for (String sectionId : sectionIds) {
            JsonObject section = server.find("sections", "section_id", sectionId);
            classIds.add(section == null ? "" : str(section, "class_id"));
        }
        plan.addProperty("subject_id", String.join(",", subjectIds));
        plan.addProperty("section_ids", String.join(",", sectionIds));
        plan.addProperty("class_id", String.join(",", classIds));
        plan.addProperty("lesson_ids", String.join(",", lessonIds));
        plan.addProperty("from_date", fromDate);
        plan.addProperty("to_date", toDate);
        plan.addProperty("lesson_date", fromDate);
        plan.addProperty("assignments", r.str("assignments", ""));
        plan.addProperty("incomplete", r.str("incomplete", ""));
        plan.addProperty("title", subjectTitles(plan) + ": " + lessonNames(str(plan, "lesson_ids")));
        plan.addProperty("update_date", SchoolServer.now());
        plan.addProperty("updated_by", teacherId);
        saveDays(plan, days);
        for (Request.Upload file : r.files()) {
            JsonObject a = new JsonObject();
            a.addProperty("id", server.nextId("lesson_plan_attachments", "id"));
            a.addProperty("lesson_plan_id", str(plan, "id"));
            a.addProperty("attachment", str(plan, "id") + "_" + file.filename);
            a.addProperty("original_name", file.filename);
            a.addProperty("size", file.bytes.length);
            a.addProperty("dd_date", SchoolServer.now());
            a.addProperty("update_date", SchoolServer.now());
            server.list("lesson_plan_attachments").add(a);
            server.keep("api/dl/lp/" + str(a, "attachment"), file.bytes);
        }
        if (created) addHistory(plan, "teacher", teacherId, "Created", "");
        JsonObject out = SchoolServer.ok(created ? "Lesson plan added." : "Lesson plan updated.");
        out.add("results", new JsonArray());
        return out;
    }

    private void saveDays(JsonObject plan, JsonArray days) {
        String planId = str(plan, "id");
        List<JsonObject> old = server.where("lesson_plan_meta", "lesson_plan_id", planId);
        Set<String> kept = new LinkedHashSet<>();
        JsonArray meta = server.list("lesson_plan_meta");
        for (JsonElement e : days) {
            JsonObject day = e.getAsJsonObject();
            JsonObject row = null;
            for (JsonObject m : old) {
                if (str(m, "id").equals(str(day, "meta_id")) && !kept.contains(str(m, "id"))) row = m;
            }
            if (row == null) {
                row = new JsonObject();
                row.addProperty("id", server.nextId("lesson_plan_meta", "id"));
                row.addProperty("lesson_plan_id", planId);
                row.addProperty("school_id", str(plan, "school_id"));
                row.addProperty("branch_id", str(plan, "branch_id"));
                row.addProperty("add_date", SchoolServer.now());
                meta.add(row);
            }
            kept.add(str(row, "id"));
            String date = apiDate(String.valueOf(str(day, "period_date")));
            row.addProperty("period_date", date == null ? "0000-00-00" : date);
            for (String key : new String[]{"period_no", "portions", "methodology", "smart_board", "extra_materials"}) {
                row.addProperty(key, str(day, key) == null ? "" : str(day, key));
            }
            row.addProperty("update_date", SchoolServer.now());
        }
        for (JsonObject m : old) {
            if (!kept.contains(str(m, "id"))) meta.remove(m);
        }
    }

    JsonObject deleteAttachment(Request r) {
        JsonObject a = server.find("lesson_plan_attachments", "id", r.str("attach_id"));
        JsonObject plan = a == null ? null : server.find("lesson_plans", "id", str(a, "lesson_plan_id"));
        if (plan == null || !mine(r, plan)) return SchoolServer.fail("Attachment not found.");
        server.list("lesson_plan_attachments").remove(a);
        return SchoolServer.ok("Attachment deleted.");
    }

    JsonObject deletePlan(Request r) {
        JsonObject plan = server.find("lesson_plans", "id", r.str("lesson_id"));
        if (plan == null || !mine(r, plan)) return SchoolServer.fail("Lesson plan not found.");
        String planId = str(plan, "id");
        server.list("lesson_plans").remove(plan);
        for (String list : new String[]{"lesson_plan_meta", "lesson_plan_attachments", "lesson_plan_history"}) {
            for (JsonObject o : server.where(list, "lesson_plan_id", planId)) server.list(list).remove(o);
        }
        return SchoolServer.ok("Lesson plan deleted.");
    }

    // ------------------------------------------------------------------ sending, withdrawing, review

    /** The school's branches, each with its HODs: the app's {@code BranchHOD}. */
    JsonObject branchHods(Request r) {
        JsonArray results = new JsonArray();
        for (JsonElement e : server.list("branches")) {
            JsonObject branch = e.getAsJsonObject();
            if (!String.valueOf(str(branch, "school_id")).equals(str(r.teacher(), "teacher_school_id"))) continue;
            JsonArray hods = new JsonArray();
            for (JsonObject t : server.where("teachers", "branch_id", str(branch, "branch_id"))) {
                if (!"1".equals(str(t, "is_hod"))) continue;
                JsonObject h = new JsonObject();
                h.addProperty("hod_id", str(t, "teacher_id"));
                h.addProperty("full_name", AccountEndpoints.fullName(t));
                h.addProperty("employee_id", str(t, "employee_id"));
                hods.add(h);
            }
            JsonObject b = new JsonObject();
            b.addProperty("id", str(branch, "branch_id"));
            b.addProperty("name", str(branch, "branch_name"));
            b.add("hod_list", hods);
            results.add(b);
        }
        JsonObject out = SchoolServer.ok("Branches.");
        out.add("results", results);
        return out;
    }

    JsonObject sendToHod(Request r) {
        JsonObject plan = server.find("lesson_plans", "id", r.str("lesson_plan_id"));
        if (plan == null || !mine(r, plan)) return SchoolServer.fail("Lesson plan not found.");
        if (server.branch(r.str("branch_id")) == null) return SchoolServer.fail("Please select branch.");
        JsonObject hod = server.teacherById(r.str("hod_id"));
        if (hod == null || !"1".equals(str(hod, "is_hod")) || !r.str("branch_id").equals(str(hod, "branch_id"))) {
            return SchoolServer.fail("Please select HOD.");
        }
        if (!SENDABLE.contains(str(plan, "status"))) return SchoolServer.fail("This lesson plan cannot be sent now.");
        plan.addProperty("status", WAITING);
        plan.addProperty("hod_id", str(hod, "teacher_id"));
        plan.addProperty("submitted_datetime", SchoolServer.now());
        addHistory(plan, "teacher", str(r.teacher(), "teacher_id"), WAITING, "");
        return SchoolServer.ok("Lesson plan sent to " + AccountEndpoints.fullName(hod) + ".");
    }

    JsonObject withdraw(Request r) {
        JsonObject plan = server.find("lesson_plans", "id", r.str("lesson_plan_id"));
        if (plan == null || !mine(r, plan)) return SchoolServer.fail("Lesson plan not found.");
        String comment = r.str("comment", "");
        if (comment.isEmpty()) return SchoolServer.fail("Please enter comment");
        if (!WAITING.equals(str(plan, "status"))) return SchoolServer.fail("Only a plan waiting for approval can be withdrawn.");
        plan.addProperty("status", WITHDRAWN);
        plan.addProperty("comment", comment);
        addHistory(plan, "teacher", str(r.teacher(), "teacher_id"), WITHDRAWN, comment);
        return SchoolServer.ok("Lesson plan withdrawn.");
    }

    JsonObject history(Request r) {
        JsonObject plan = server.find("lesson_plans", "id", r.str("lesson_plan_id"));
        if (plan == null || !(mine(r, plan) || hodOf(r, plan))) return SchoolServer.fail("Lesson plan not found.");
        List<JsonObject> rows = server.where("lesson_plan_history", "lesson_plan_id", str(plan, "id"));
        rows.sort((a, b) -> (str(a, "add_date") + id(a)).compareTo(str(b, "add_date") + id(b)));
        JsonArray results = new JsonArray();
        for (JsonObject h : rows) results.add(h.deepCopy());
        JsonObject out = SchoolServer.ok("Lesson plan history.");
        out.add("results", results);
        return out;
    }

    /** Plans sent to the signed-in HOD: the app's {@code MainTeacherLessonPlan}. */
    JsonObject hodPlans(Request r) {
        String me = str(r.teacher(), "teacher_id");
        if (!"1".equals(str(r.teacher(), "is_hod"))) return SchoolServer.fail("Only an HOD reviews lesson plans.");
        List<JsonObject> sent = new ArrayList<>();
        for (JsonObject p : server.where("lesson_plans", "hod_id", me)) {
            if (!PENDING.equals(str(p, "status")) && !WITHDRAWN.equals(str(p, "status"))) sent.add(p);
        }
        sent.sort((a, b) -> (str(b, "from_date") + id(b)).compareTo(str(a, "from_date") + id(a)));
        JsonArray results = new JsonArray();
        for (JsonObject p : sent) {
            JsonObject o = p.deepCopy();
            JsonObject teacher = server.teacherById(str(p, "teacher_id"));
            o.addProperty("full_name", teacher == null ? "" : AccountEndpoints.fullName(teacher));
            o.addProperty("classsection", subjectNames(p));
            results.add(o);
        }
        JsonObject out = SchoolServer.ok(results.size() == 0 ? "No lesson plans found." : "Lesson plans.");
        out.add("results", results);
        return out;
    }

    JsonObject review(Request r) {
        JsonObject plan = server.find("lesson_plans", "id", r.str("lesson_plan_id"));
        if (plan == null || !hodOf(r, plan)) return SchoolServer.fail("Lesson plan not found.");
        String status = r.str("plan_status", "");
        String comment = r.str("plan_comment", "");
        if (!REVIEWS.contains(status)) return SchoolServer.fail("Unknown status: " + status);
        if (comment.isEmpty()) return SchoolServer.fail("Please enter comment");
        if (!WAITING.equals(str(plan, "status"))) return SchoolServer.fail("This lesson plan is not waiting for approval.");
        plan.addProperty("status", status);
        plan.addProperty("comment", comment);
        plan.addProperty("update_date", SchoolServer.now());
        plan.addProperty("updated_by", str(r.teacher(), "teacher_id"));
        addHistory(plan, "HOD", str(r.teacher(), "teacher_id"), status, comment);
        return SchoolServer.ok("Lesson plan status updated: " + status + ".");
    }

    // ------------------------------------------------------------------ helpers

    private boolean mine(Request r, JsonObject plan) {
        return String.valueOf(str(plan, "teacher_id")).equals(str(r.teacher(), "teacher_id"));
    }

    private boolean hodOf(Request r, JsonObject plan) {
        return String.valueOf(str(plan, "hod_id")).equals(str(r.teacher(), "teacher_id"));
    }

    private void addHistory(JsonObject plan, String role, String roleId, String status, String comment) {
        JsonObject h = new JsonObject();
        h.addProperty("id", server.nextId("lesson_plan_history", "id"));
        h.addProperty("lesson_plan_id", str(plan, "id"));
        h.addProperty("school_id", str(plan, "school_id"));
        h.addProperty("branch_id", str(plan, "branch_id"));
        h.addProperty("role", role);
        h.addProperty("role_id", roleId);
        h.addProperty("plan_status", status);
        h.addProperty("plan_comment", comment);
        h.addProperty("add_date", SchoolServer.now());
        server.list("lesson_plan_history").add(h);
    }

    private static String id(JsonObject o) {
        return String.format("%08d", Long.parseLong(str(o, "id")));
    }

    private String classTitle(String classId) {
        JsonObject c = server.find("classes", "class_id", classId);
        return c == null ? "" : str(c, "class_title");
    }

    /** "Mathematics" for the plan's distinct subjects. */
    private String subjectTitles(JsonObject plan) {
        Set<String> titles = new LinkedHashSet<>();
        for (String id : String.valueOf(str(plan, "subject_id")).split(",")) {
            JsonObject s = server.find("subjects", "subject_id", id);
            if (s != null) titles.add(str(s, "subject_title"));
        }
        return String.join(", ", titles);
    }

    /** "Mathematics (Grade 5 - A), Mathematics (Grade 5 - B)": each subject with its section. */
    private String subjectNames(JsonObject plan) {
        String[] subjects = String.valueOf(str(plan, "subject_id")).split(",");
        String[] sections = String.valueOf(str(plan, "section_ids")).split(",");
        List<String> names = new ArrayList<>();
        for (int i = 0; i < subjects.length; i++) {
            JsonObject s = server.find("subjects", "subject_id", subjects[i]);
            JsonObject section = i < sections.length ? server.find("sections", "section_id", sections[i]) : null;
            if (s == null) continue;
            names.add(str(s, "subject_title") + (section == null ? ""
                    : " (" + classTitle(str(section, "class_id")) + " - " + str(section, "section_title") + ")"));
        }
        return String.join(", ", names);
    }

    private String lessonNames(String lessonIds) {
        List<String> names = new ArrayList<>();
        for (String id : String.valueOf(lessonIds).split(",")) {
            JsonObject l = server.find("lessons", "id", id);
            if (l != null) names.add(str(l, "lesson_title"));
        }
        return String.join(", ", names);
    }

    /** A date the app sends ("05-Mar-2024", or already "2024-03-05") as yyyy-MM-dd; null if none. */
    static String apiDate(String text) {
        for (String pattern : new String[]{"dd-MMM-yyyy", "yyyy-MM-dd"}) {
            SimpleDateFormat in = new SimpleDateFormat(pattern, Locale.US);
            in.setLenient(false);
            try {
                return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(in.parse(text.trim()));
            } catch (ParseException | RuntimeException ignored) {
                // try the next form
            }
        }
        return null;
    }
}
