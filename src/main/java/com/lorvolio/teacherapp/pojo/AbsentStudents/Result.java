/*
 * Holds one student row (id, register and roll number, full name, class and section titles,
 * profile image) that Gson fills from the keys named in each field's annotation; only the full
 * name, roll number and profile image have getters.
 */
package com.lorvolio.teacherapp.pojo.AbsentStudents;

import com.google.gson.annotations.SerializedName;

public class Result{

   @SerializedName("student_id")
   private String mStudentId;
   @SerializedName("student_register_no")
   private String mStudentRegisterNo;
   @SerializedName("student_roll_no")
   private String mStudentRollNo;
   @SerializedName("student_fullname")
   private String mStudentFullname;
   @SerializedName("class_title")
   private String mClassTitle;
   @SerializedName("section_title")
   private String mSectionTitle;
   @SerializedName("student_profile_image")
   private String mStudentProfileImage;

    public String getStudentFullname() {
        return mStudentFullname;
    }

    public String getStudentRollNo() {
        return mStudentRollNo;
    }

    /**
     * Returns the student_profile_image value exactly as sent, or null when the response has no
     * such key.
     */
    public String getStudentProfileImage() {
        return mStudentProfileImage;
    }
}
