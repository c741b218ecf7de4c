/*
 * One per-period entry of a lesson plan, held in the meta list of PlanDetail. It carries the
 * methodology, portions, smart board use, extra materials, period number and date, along with ids
 * and audit dates.
 */
package com.lorvolio.teacherapp.pojo.LessonPlanDetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MetaDetail {

    /**
     * All values are strings as sent, including period_no and the dates, so sorting or date
     * arithmetic needs parsing first.
     */
    @SerializedName("methodology")
    @Expose
    private String methodology;
    @SerializedName("portions")
    @Expose
    private String portions;
    @SerializedName("smart_board")
    @Expose
    private String smart_board;
    @SerializedName("extra_materials")
    @Expose
    private String extra_materials;
    @SerializedName("period_no")
    @Expose
    private String period_no;
    /**
     * Of the fields from here down, only id and period_date have getters; the rest are filled by
     * Gson but not read through this class.
     */
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("lesson_plan_id")
    @Expose
    private String lesson_plan_id;
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("type_values")
    @Expose
    private String type_values;
    @SerializedName("pending_portions")
    @Expose
    private String pending_portions;
    @SerializedName("activity")
    @Expose
    private String activity;
    @SerializedName("assignment")
    @Expose
    private String assignment;
    @SerializedName("document")
    @Expose
    private String document;
    @SerializedName("school_id")
    @Expose
    private String school_id;
    @SerializedName("branch_id")
    @Expose
    private String branch_id;
    @SerializedName("period_date")
    @Expose
    private String period_date;
    @SerializedName("add_date")
    @Expose
    private String add_date;
    @SerializedName("update_date")
    @Expose
    private String update_date;
    @SerializedName("updated_by")
    @Expose
    private String updated_by;

    /**
     * Getters use camel case while the keys use underscores; for example, getExtraMaterials
     * returns extra_materials.
     */
    public String getExtraMaterials() {
        return extra_materials;
    }

    public String getId() {
        return id;
    }

    public String getMethodology() {
        return methodology;
    }

    public String getPeriodDate() {
        return period_date;
    }

    /**
     * Null when the key is missing, like every getter here.
     */
    public String getPeriodNo() {
        return period_no;
    }

    public String getPortions() {
        return portions;
    }

    public String getSmartBoard() {
        return smart_board;
    }
}
