package com.lorvolio.schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static com.lorvolio.schoolserver.SchoolServer.str;

/**
 * Part of the school-server STAND-IN: the overview screen's dashboard.
 *
 * <p>Answers the app's {@code Dashboard}: the active notifications addressed to the signed-in teacher
 * (role "teacher", role_id = the teacher's id, or "0" for all teachers of the branch), newest first,
 * their count in {@code notification_count}, and the branch's {@code edit_timetable} flag ("1"/"0").
 */
final class DashboardEndpoints {

    private final SchoolServer server;

    DashboardEndpoints(SchoolServer server) {
        this.server = server;
    }

    void register() {
        server.authed("Teachersapi/dashboard", this::dashboard);
    }

    JsonObject dashboard(Request r) {
        JsonObject teacher = r.teacher();
        String teacherId = str(teacher, "teacher_id");
        String branchId = str(teacher, "branch_id");
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject n : server.where("notifications", "branch_id", branchId)) {
            boolean forMe = "teacher".equalsIgnoreCase(str(n, "role"))
                    && (teacherId.equals(str(n, "role_id")) || "0".equals(str(n, "role_id")));
            if (forMe && !"0".equals(str(n, "status"))) {
                mine.add(n);
            }
        }
        mine.sort((a, b) -> String.valueOf(str(b, "add_date")).compareTo(String.valueOf(str(a, "add_date"))));
        JsonArray notifications = new JsonArray();
        for (JsonObject n : mine) {
            notifications.add(n.deepCopy());
        }
        JsonObject branch = server.branch(branchId);
        String editTimetable = branch == null ? null : str(branch, "edit_timetable");

        JsonObject out = SchoolServer.ok("Dashboard details.");
        out.add("notifications", notifications);
        out.addProperty("notification_count", notifications.size());
        out.addProperty("edit_timetable", editTimetable == null ? "0" : editTimetable);
        return out;
    }
}
