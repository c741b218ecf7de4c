/*
 * Gson fills a subject's id, title, full name, code and the class and section it sits under;
 * SubjectClasses holds a list of them.
 */
package com.lorvolio.teacherapp.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Subject entry of a class.
 */
public class LectureSubjects {

    @Expose
    @SerializedName("subject_id")
    private String subject_id;

    @Expose
    @SerializedName("subject_title")
    private String subject_title;

    /**
     * The full name, code, class id and section id are parsed but have no getters, so only the id
     * and title reach callers.
     */
    @Expose
    @SerializedName("subject_full_name")
    private String subject_full_name;

    @Expose
    @SerializedName("subject_code")
    private String subject_code;

    @Expose
    @SerializedName("class_id")
    private String class_id;

    @Expose
    @SerializedName("section_id")
    private String section_id;

    /**
     * Returns the "subject_id" value.
     */
    public String getSubjectId() {
        return subject_id;
    }

    public String getSubjectTitle() {
        return subject_title;
    }
}
