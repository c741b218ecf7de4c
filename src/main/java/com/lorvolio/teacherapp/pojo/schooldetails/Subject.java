/*
 * Pairs a subject id with its title as listed under a Class; only the title has a getter.
 */
package com.lorvolio.teacherapp.pojo.schooldetails;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Subject {
    @SerializedName("subject_id")
    @Expose
    private String subjectId;
    @SerializedName("subject_title")
    @Expose
    private String subjectTitle;

    public String getSubjectTitle() {
        return subjectTitle;
    }
}
