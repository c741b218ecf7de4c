/*
 * One student row in the exam student list: ids, roll and register values, and school, section,
 * class and branch ids, all Strings read from JSON.
 */
package com.lorvolio.teacherapp.pojo.ExamStudentList;

import com.google.gson.annotations.SerializedName;

public class Student {
    public String getFullName() {
        return fullName;
    }

    @SerializedName("student_id")
    private String studentId;
    @SerializedName("full_name")
    private String fullName;
    @SerializedName("student_roll_no")
    private String studentRollNo;
    @SerializedName("student_register_no")
    private String studentRegisterNo;
    @SerializedName("student_school_id")
    private String studentSchoolId;
    @SerializedName("student_section_id")
    private String studentSectionId;
    @SerializedName("student_class_id")
    private String studentClassId;
    @SerializedName("branch_id")
    private String branchId;

    /**
     * Returns the student_register_no value as sent, or null if it is absent; only this getter and
     * getFullName are exposed.
     */
    public String getStudentRegisterNo() {
        return studentRegisterNo;
    }
}
