/*
 * Models one leave record for a teacher: its id, title, type, comment, start and end dates,
 * status, who added or updated it, and admin and cancel comments. All values, dates and ids
 * included, stay as JSON strings; only eight of the fifteen fields have getters, so the add and
 * update metadata and the admin and cancel comments cannot be read through this class's methods.
 */
package com.lorvolio.teacherapp.pojo.MyLeaves;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Leave {
    @SerializedName("leave_id")
    @Expose
    private String leave_id;
    @SerializedName("teacher_id")
    @Expose
    private String teacher_id;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("comment")
    @Expose
    private String comment;
    @SerializedName("type_id")
    @Expose
    private String type_id;
    @SerializedName("admin_comment")
    @Expose
    private String admin_comment;
    @SerializedName("start_date")
    @Expose
    private String start_date;
    @SerializedName("end_date")
    @Expose
    private String end_date;
    /**
     * Unlike the boolean status on MyLeaves, this status is a string, and each record also carries
     * its own statuskey.
     */
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("added_by")
    @Expose
    private String added_by;
    @SerializedName("updated_by")
    @Expose
    private String updated_by;
    @SerializedName("statuskey")
    @Expose
    private String statuskey;
    @SerializedName("updated_date")
    @Expose
    private String updated_date;
    @SerializedName("add_date")
    @Expose
    private String add_date;
    @SerializedName("cancel_comment")
    @Expose
    private String cancel_comment;

    public String getComment() {
        return comment;
    }

    public String getEnd_date() {
        return end_date;
    }

    public String getLeave_id() {
        return leave_id;
    }

    public String getStart_date() {
        return start_date;
    }

    public String getStatus() {
        return status;
    }

    public String getStatuskey() {
        return statuskey;
    }

    public String getTitle() {
        return title;
    }

    public String getType_id() {
        return type_id;
    }
}
