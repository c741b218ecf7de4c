/*
 * Represents a single notification entry from the list held by Notifications. Gson fills each
 * String field from its snake_case key. Callers read the id, text, add date, controller and viewer
 * through getters; the remaining fields are parsed but have no accessor.
 */
package com.lorvolio.teacherapp.pojo.Notifications;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Notif {
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("branch_id")
    @Expose
    private String branch_id;
    @SerializedName("school_id")
    @Expose
    private String school_id;
    /**
     * Kept as raw text; nothing here maps it to a fixed set of types.
     */
    @SerializedName("notify_type")
    @Expose
    private String notify_type;
    @SerializedName("notification")
    @Expose
    private String notification;
    @SerializedName("controller")
    @Expose
    private String controller;
    @SerializedName("controller_id")
    @Expose
    private String controller_id;
    /**
     * Viewer is a String rather than a flag, so what it means depends on the value the server
     * sends.
     */
    @SerializedName("viewer")
    @Expose
    private String viewer;
    @SerializedName("role")
    @Expose
    private String role;
    @SerializedName("role_id")
    @Expose
    private String role_id;
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("add_date")
    @Expose
    private String add_date;

    public String getAddDate() {
        return add_date;
    }
    public String getController() {
        return controller;
    }
    public String getId() {
        return id;
    }
    public String getNotification() {
        return notification;
    }
    public String getViewer() {
        return viewer;
    }
}
