/*
 * Top-level dashboard response parsed by Gson: a status flag and key, a message, an edit_timetable
 * value and a list of DashNotification entries, read through getters.
 */
package com.lorvolio.teacherapp.pojo.Dashboard;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Dashboard {
    public String getEdit_timetable() {
        return edit_timetable;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Null when the JSON has no notifications key, so callers should check before iterating.
     */
    public List<DashNotification> getNotifications() {
        return notifications;
    }
    /**
     * Boxed Boolean: a missing key gives null, and unboxing it in a condition throws
     * NullPointerException.
     */
    public Boolean getStatus() {
        return status;
    }
    public String getStatuskey() {
        return statuskey;
    }
    @SerializedName("statuskey")
    @Expose
    private String statuskey;
    @SerializedName("status")
    @Expose
    private Boolean status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("edit_timetable")
    @Expose
    private String edit_timetable;
    @SerializedName("notifications")
    @Expose
    private List<DashNotification> notifications;
}
