/*
 * Describes the subject tied to a student-corner group: its id, full name, class, section and a
 * practical flag, all read as strings.
 */
package com.lorvolio.teacherapp.pojo.student_corner;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Subject implements Serializable {

    @SerializedName("subject_id")
    @Expose
    private String subject_id;
    /**
     * Reads subject_full_name, so getSubjectTitle returns the full subject name.
     */
    @SerializedName("subject_full_name")
    @Expose
    private String subject_title;
    @SerializedName("class_title")
    @Expose
    private String class_title;
    /**
     * Kept as a string rather than a boolean; whatever the server sends is stored as is.
     */
    @SerializedName("has_practical")
    @Expose
    private String has_practical;
    @SerializedName("section_title")
    @Expose
    private String section_title;

    public String getClassTitle() {
        return class_title;
    }

    public String getSectionTitle() {
        return section_title;
    }

    public String getSubjectTitle() {
        return subject_title;
    }

}
