/*
 * Models one entry in a lesson plan's history: ids for school, branch, role and plan, plus a role
 * name, status, comment and add date, of which only status, comment and add date have getters.
 */
package com.lorvolio.teacherapp.pojo.LessonPlanHistory;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PlanHistory {
    @SerializedName("school_id")
    @Expose
    private String school_id;
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("role_id")
    @Expose
    private String role_id;
    @SerializedName("branch_id")
    @Expose
    private String branch_id;
    @SerializedName("role")
    @Expose
    private String role;
    @SerializedName("lesson_plan_id")
    @Expose
    private String lesson_plan_id;
    @SerializedName("plan_status")
    @Expose
    private String plan_status;
    @SerializedName("plan_comment")
    @Expose
    private String plan_comment;
    /**
     * Kept as the raw string from the JSON; no date parsing happens here.
     */
    @SerializedName("add_date")
    @Expose
    private String add_date;

    public String getAdd_date() {
        return add_date;
    }

    public String getPlan_comment() {
        return plan_comment;
    }

    public String getPlan_status() {
        return plan_status;
    }
}
