/*
 * Maps one notification object from JSON onto String fields through Gson; only the notification
 * text has a getter, and the other fields are filled but have no accessor here.
 */
package com.lorvolio.teacherapp.pojo.Dashboard;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DashNotification {
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("school_id")
    @Expose
    private String school_id;
    @SerializedName("branch_id")
    @Expose
    private String branch_id;
    @SerializedName("controller_id")
    @Expose
    private String controller_id;
    @SerializedName("controller")
    @Expose
    private String controller;
    @SerializedName("role_id")
    @Expose
    private String role_id;
    @SerializedName("role")
    @Expose
    private String role;
    @SerializedName("notification")
    @Expose
    private String notification;
    @SerializedName("add_date")
    @Expose
    private String add_date;
    @SerializedName("viewer")
    @Expose
    private String viewer;
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("notify_type")
    @Expose
    private String notify_type;

    /**
     * Returns the text read from the "notification" key, or null when the JSON omitted that key or
     * sent null.
     */
    public String getNotification() {
        return notification;
    }
}
