/*
 * Gson data holder for one teacher record, mapping snake_case JSON keys onto m-prefixed fields
 * through SerializedName; only the employee id and full name have getters.
 */
package com.lorvolio.teacherapp.chatmodule.models;

import com.google.gson.annotations.SerializedName;

public class ModelTeacher {
    @SerializedName("branch_name")
    private String mBranchName;
    @SerializedName("employee_id")
    private String mEmployeeId;
    @SerializedName("full_name")
    private String mFullName;
    @SerializedName("main_acdm_yr")
    private String mMainAcdmYr;
    @SerializedName("teacher_gender")
    private String mTeacherGender;
    @SerializedName("teacher_profile_image")
    private String mTeacherProfileImage;

    public ModelTeacher(){}

    public String getEmployeeId() {
        return mEmployeeId;
    }

    public String getFullName() {
        return mFullName;
    }
}
