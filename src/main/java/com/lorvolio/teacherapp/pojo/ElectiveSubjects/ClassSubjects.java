/*
 * One subject entry of the elective-subjects response, mapped by Gson from three JSON keys;
 * getters and setters let code read entries or fill them by hand.
 */
package com.lorvolio.teacherapp.pojo.ElectiveSubjects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ClassSubjects {

    public String getSubject_full_name() {
        return subject_full_name;
    }

    public String getSubject_id() {
        return subject_id;
    }

    public String getSubject_title() {
        return subject_title;
    }

    /**
     * The setters only overwrite the field; nothing is validated, so null or empty values are
     * stored exactly as given.
     */
    public void setSubject_full_name(String subject_full_name) {
        this.subject_full_name = subject_full_name;
    }

    public void setSubject_id(String subject_id) {
        this.subject_id = subject_id;
    }

    public void setSubject_title(String subject_title) {
        this.subject_title = subject_title;
    }

    @SerializedName("subject_full_name")
    @Expose
    private String subject_full_name;
    @SerializedName("subject_id")
    @Expose
    private String subject_id;
    @SerializedName("subject_title")
    @Expose
    private String subject_title;
}
