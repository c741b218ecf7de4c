/*
 * Payload of the elective-subjects response: three String values and a list of ClassSubjects
 * entries, mapped by Gson and exposed through getters and setters.
 */
package com.lorvolio.teacherapp.pojo.ElectiveSubjects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Results {
    /**
     * These three keys are typed String; Gson accepts a JSON string or number here (12 becomes
     * "12"), but a JSON array or object at one of these keys fails parsing.
     */
    @SerializedName("exclude_subjects")
    @Expose
    private String exclude_subjects;
    @SerializedName("subjects")
    @Expose
    private String subjects;
    @SerializedName("selected_subjects_ids")
    @Expose
    private String selected_subjects_ids;
    /**
     * Null if the key is missing; an empty JSON array gives an empty list.
     */
    @SerializedName("class_subjects")
    @Expose
    private List<ClassSubjects> class_subjects;

    public String getExclude_subjects() {
        return exclude_subjects;
    }

    public String getSubjects() {
        return subjects;
    }

    public String getSelected_subjects_ids() {
        return selected_subjects_ids;
    }

    public List<ClassSubjects> getClass_subjects() {
        return class_subjects;
    }

    public void setExclude_subjects(String exclude_subjects) {
        this.exclude_subjects = exclude_subjects;
    }

    public void setSubjects(String subjects) {
        this.subjects = subjects;
    }

    public void setSelected_subjects_ids(String selected_subjects_ids) {
        this.selected_subjects_ids = selected_subjects_ids;
    }

    public void setClass_subjects(List<ClassSubjects> class_subjects) {
        this.class_subjects = class_subjects;
    }



}
