/*
 * Describes one lesson-plan row inside MainTeacherLessonPlan's results list, with every value kept
 * as the String the JSON sent, ids and dates included. Gson fills the fields by their snake_case
 * keys. Callers reach only a subset through the camel-case getters; the other fields are parsed
 * but have no accessor here.
 */
package com.lorvolio.teacherapp.pojo.MyTeacherLessonPlan;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MyTeacherPlan {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("branch_id")
    @Expose
    private String branch_id;
    @SerializedName("school_id")
    @Expose
    private String school_id;
    @SerializedName("teacher_id")
    @Expose
    private String teacher_id;
    @SerializedName("subject_id")
    @Expose
    private String subject_id;
    @SerializedName("class_id")
    @Expose
    private String class_id;
    /**
     * Plural key that holds several section ids in one String; nothing in this class splits or
     * parses it.
     */
    @SerializedName("section_ids")
    @Expose
    private String section_ids;
    @SerializedName("classsection")
    @Expose
    private String classsection;
    @SerializedName("hod_id")
    @Expose
    private String hod_id;
    @SerializedName("full_name")
    @Expose
    private String full_name;
    @SerializedName("title")
    @Expose
    private String title;
    /**
     * Dates stay as unparsed Strings, so ordering or comparing them depends on the format the
     * server sends.
     */
    @SerializedName("from_date")
    @Expose
    private String from_date;
    @SerializedName("to_date")
    @Expose
    private String to_date;
    @SerializedName("lesson_date")
    @Expose
    private String lesson_date;
    @SerializedName("comment")
    @Expose
    private String comment;
    @SerializedName("assignments")
    @Expose
    private String assignments;
    @SerializedName("submitted_datetime")
    @Expose
    private String submitted_datetime;
    @SerializedName("updated_by")
    @Expose
    private String updated_by;
    @SerializedName("update_date")
    @Expose
    private String update_date;
    /**
     * Text status, unlike the boolean status on the envelope, so any check against it must be a
     * string comparison.
     */
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("incomplete")
    @Expose
    private String incomplete;
    @SerializedName("add_date")
    @Expose
    private String add_date;

    public String getClasssection() { return classsection; }
    public String getFromDate() { return from_date; }
    public String getFullName() { return full_name; }
    public String getId() { return id; }
    public String getStatus() {
        return status;
    }
    public String getSubjectId() { return subject_id; }
    public String getToDate() {
        return to_date;
    }
}
