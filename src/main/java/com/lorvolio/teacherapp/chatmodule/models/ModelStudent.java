/*
 * Gson data holder for one student record: SerializedName maps snake_case JSON keys such as
 * full_name and student_register_no onto m-prefixed fields, and getters expose only class, name,
 * section and register number.
 */
package com.lorvolio.teacherapp.chatmodule.models;

import com.google.gson.annotations.SerializedName;

public class ModelStudent {
    @SerializedName("branch_name")
    private String mBranchName;
    @SerializedName("class_title")
    private String mClassTitle;
    @SerializedName("full_name")
    private String mFullName;
    @SerializedName("main_acdm_yr")
    private String mMainAcdmYr;
    @SerializedName("section_title")
    private String mSectionTitle;
    @SerializedName("section_type")
    private String mSectionType;
    @SerializedName("student_gender")
    private String mStudentGender;
    @SerializedName("student_profile_image")
    private String mStudentProfileImage;
    @SerializedName("student_register_no")
    private String mStudentRegisterNo;

    /**
     * Gson fills the fields by reflection, so an instance built here keeps every field null until
     * parsed.
     */
    public ModelStudent(){}

    public String getClassTitle() {
        return mClassTitle;
    }

    public String getFullName() {
        return mFullName;
    }

    public String getSectionTitle() {
        return mSectionTitle;
    }

    public String getStudentRegisterNo() {
        return mStudentRegisterNo;
    }
}
