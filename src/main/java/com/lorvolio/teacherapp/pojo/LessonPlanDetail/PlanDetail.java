/*
 * Lesson plan body returned in MainPlan under results. It holds the lesson and subject names, the
 * from and to dates, an assignments string and an incomplete value, plus a list of Attachments and
 * a list of MetaDetail period entries. Ids such as lesson_ids and section_ids arrive as single
 * strings, and Gson fills the fields from the SerializedName keys.
 */
package com.lorvolio.teacherapp.pojo.LessonPlanDetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PlanDetail {


    /**
     * assignments is a plain string here, unlike attachments and meta, which are lists of nested
     * objects.
     */
    @SerializedName("assignments")
    @Expose
    private String assignments;
    @SerializedName("attachments")
    @Expose
    private List<Attachments> attachments;
    @SerializedName("from_date")
    @Expose
    private String from_date;
    @SerializedName("incomplete")
    @Expose
    private String incomplete;
    /**
     * The keys are plural but each holds a single string; this class does no splitting.
     */
    @SerializedName("lesson_ids")
    @Expose
    private String lesson_ids;
    @SerializedName("lesson_name")
    @Expose
    private String lesson_name;
    @SerializedName("meta")
    @Expose
    private List<MetaDetail> meta;
    @SerializedName("section_ids")
    @Expose
    private String section_ids;
    @SerializedName("subject_id")
    @Expose
    private String subject_id;
    @SerializedName("subject_name")
    @Expose
    private String subject_name;
    @SerializedName("to_date")
    @Expose
    private String to_date;
    /**
     * From here down the fields are parsed but have no getters, so they are reachable only by
     * reflection or by adding accessors.
     */
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("comment")
    @Expose
    private String comment;
    @SerializedName("class_id")
    @Expose
    private String class_id;
    @SerializedName("lesson_date")
    @Expose
    private String lesson_date;
    @SerializedName("teacher_id")
    @Expose
    private String teacher_id;
    @SerializedName("hod_id")
    @Expose
    private String hod_id;
    /**
     * This status is a string and belongs to the plan itself, separate from the boolean status
     * flag on MainPlan.
     */
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("submitted_datetime")
    @Expose
    private String submitted_datetime;
    @SerializedName("school_id")
    @Expose
    private String school_id;
    @SerializedName("branch_id")
    @Expose
    private String branch_id;
    @SerializedName("add_date")
    @Expose
    private String add_date;
    @SerializedName("update_date")
    @Expose
    private String update_date;
    @SerializedName("updated_by")
    @Expose
    private String updated_by;

    public String getAssignments() {
        return assignments;
    }

    /**
     * Both list getters return the parsed list held in the field, or null when the key is missing.
     */
    public List<Attachments> getAttachments() {
        return attachments;
    }

    public String getFromDate() {
        return from_date;
    }

    public String getIncomplete() {
        return incomplete;
    }

    public String getLessonIds() {
        return lesson_ids;
    }

    public String getLessonName() {
        return lesson_name;
    }

    public List<MetaDetail> getMeta() {
        return meta;
    }

    public String getSectionIds() {
        return section_ids;
    }

    public String getSubjectId() {
        return subject_id;
    }

    public String getSubjectName() {
        return subject_name;
    }

    public String getToDate() {
        return to_date;
    }
}
