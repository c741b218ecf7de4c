/*
 * Holds one match from a role search. The class carries staff, teacher, student and parent ids
 * side by side, along with name, class, section and number fields, and any key the JSON omits
 * stays null.
 */
package com.lorvolio.teacherapp.pojo.RoleSearch;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RoleData {
    @SerializedName("staff_id")
    private String staff_id;
    @SerializedName("teacher_id")
    @Expose
    private String teacher_id;
    @SerializedName("student_id")
    @Expose
    private String student_id;
    @SerializedName("name")
    private String name;
    @SerializedName("school_parent_id")
    private String school_parent_id;
    @SerializedName("full_name")
    @Expose
    private String full_name;
    @SerializedName("class_title")
    @Expose
    private String class_title;
    @SerializedName("section_title")
    @Expose
    private String section_title;
    @SerializedName("employee_id")
    @Expose
    private String employee_id;
    @SerializedName("student_register_no")
    @Expose
    private String student_register_no;
    @SerializedName("student_roll_no")
    @Expose
    private String student_roll_no;



    /**
     * full_name and name are separate keys with separate getters.
     */
    public String getFullName() { return full_name; }
    public String getName() { return name; }
    public String getStaffId() {
        return staff_id;
    }
    public String getStudentId() {
        return student_id;
    }
    public String getTeacherId() { return teacher_id; }
}
