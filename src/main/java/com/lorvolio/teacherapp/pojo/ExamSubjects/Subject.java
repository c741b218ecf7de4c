/*
 * One subject row of the exam-subjects reply, pairing a subject with its class and section by id
 * and title; Gson fills the private fields by reflection, since the class has no setters.
 */
package com.lorvolio.teacherapp.pojo.ExamSubjects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Subject {

    /**
     * Ids are kept as strings exactly as they arrive in JSON, so comparing them against numbers
     * needs an explicit parse.
     */
    @SerializedName("class_id")
    @Expose
    private String class_id;
    @SerializedName("class_title")
    @Expose
    private String class_title;

    /**
     * These three fields are filled on parsing but have no getter here, so they are read only
     * through reflection.
     */
    @SerializedName("evaluation")
    @Expose
    private String evaluation;

    @SerializedName("form_type")
    @Expose
    private String form_type;

    @SerializedName("mid_exam")
    @Expose
    private String mid_exam;

    @SerializedName("periodic_test")
    @Expose
    private String periodic_test;

    @SerializedName("section_id")
    @Expose
    private String section_id;
    @SerializedName("section_title")
    @Expose
    private String section_title;
    @SerializedName("ss_subject_id")
    @Expose
    private String ss_subject_id;
    @SerializedName("subject_id")
    @Expose
    private String subject_id;
    @SerializedName("subject_title")
    @Expose
    private String subject_title;

    public String getClassId() {
        return class_id;
    }

    public String getClassTitle() {
        return class_title;
    }

    /**
     * Returns the mid_exam value as the string sent, or null when the key is absent.
     */
    public String getMidExam() {
        return mid_exam;
    }

    public String getSectionId() {
        return section_id;
    }

    public String getSectionTitle() {
        return section_title;
    }

    public String getSubjectId() {
        return subject_id;
    }

    public String getSubjectTitle() {
        return subject_title;
    }
}
