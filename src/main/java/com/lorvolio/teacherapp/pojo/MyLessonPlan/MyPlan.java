/*
 * Models one lesson plan as returned by the server: the school, branch, class, subject and section
 * ids it covers, its title, date range, status and review fields, all kept as raw JSON strings.
 * Only the ids for school, branch, subject and the plan itself, the title, status and from and to
 * dates have getters; the remaining fields are filled from JSON but have no accessor in this
 * class.
 */
package com.lorvolio.teacherapp.pojo.MyLessonPlan;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MyPlan {
    @SerializedName("school_id")
    @Expose
    private String school_id;
    @SerializedName("subject_id")
    @Expose
    private String subject_id;
    @SerializedName("from_date")
    @Expose
    private String from_date;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("branch_id")
    @Expose
    private String branch_id;
    @SerializedName("class_id")
    @Expose
    private String class_id;
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("to_date")
    @Expose
    private String to_date;
    @SerializedName("lesson_date")
    @Expose
    private String lesson_date;
    /**
     * Holds section ids in one string under the plural key section_ids, unlike the single
     * class_id; no splitting into separate ids is done here.
     */
    @SerializedName("section_ids")
    @Expose
    private String section_ids;
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("assignments")
    @Expose
    private String assignments;
    @SerializedName("incomplete")
    @Expose
    private String incomplete;
    @SerializedName("comment")
    @Expose
    private String comment;
    @SerializedName("add_date")
    @Expose
    private String add_date;
    @SerializedName("update_date")
    @Expose
    private String update_date;
    @SerializedName("updated_by")
    @Expose
    private String updated_by;
    @SerializedName("teacher_id")
    @Expose
    private String teacher_id;
    /**
     * hod_id, like updated_by and submitted_datetime, is only stored; its value is not checked or
     * parsed.
     */
    @SerializedName("hod_id")
    @Expose
    private String hod_id;
    @SerializedName("submitted_datetime")
    @Expose
    private String submitted_datetime;

    public String getBranch_id() {
        return branch_id;
    }

    public String getFrom_date() {
        return from_date;
    }

    public String getId() {
        return id;
    }

    public String getSchool_id() {
        return school_id;
    }

    public String getStatus() {
        return status;
    }

    public String getSubject_id() {
        return subject_id;
    }

    public String getTitle() {
        return title;
    }

    public String getTo_date() {
        return to_date;
    }
}
