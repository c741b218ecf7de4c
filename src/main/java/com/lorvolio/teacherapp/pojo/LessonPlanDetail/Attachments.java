/*
 * One file attached to a lesson plan and listed under PlanDetail; Gson fills all six keys, but
 * only attachment and id are readable through getters.
 */
package com.lorvolio.teacherapp.pojo.LessonPlanDetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Attachments {

    /**
     * Stored as a plain string; no path or url handling happens here.
     */
    @SerializedName("attachment")
    @Expose
    private String attachment;
    @SerializedName("dd_date")
    @Expose
    private String dd_date;
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("lesson_plan_id")
    @Expose
    private String lesson_plan_id;
    @SerializedName("original_name")
    @Expose
    private String original_name;
    @SerializedName("update_date")
    @Expose
    private String update_date;

    public String getAttachment() {
        return attachment;
    }

    public String getId() {
        return id;
    }
}
