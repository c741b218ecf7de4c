/*
 * Holds one student row for elective assignment, parsed by Gson from the key in each field's
 * annotation.
 */
package com.lorvolio.teacherapp.pojo.AssignElecticves;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ElectiveStudents {

    @SerializedName("student_id")
    @Expose
    private String student_id;

    @SerializedName("student_register_no")
    @Expose
    private String student_register_no;

    @SerializedName("student_roll_no")
    @Expose
    private String student_roll_no;

    /**
     * The full_name key is what getFullName returns.
     */
    @SerializedName("full_name")
    @Expose
    private String full_name;

    @SerializedName("class_title")
    @Expose
    private String class_title;

    @SerializedName("section_title")
    @Expose
    private String section_title;

    /**
     * subjects and subject_ids each arrive as a single string, not a JSON array; Gson fails if the
     * server sends an array under either key.
     */
    @SerializedName("subjects")
    @Expose
    private String subjects;

    @SerializedName("subject_ids")
    @Expose
    private String subject_ids;

    public String getFullName() {
        return full_name;
    }

    public String getStudentId() {
        return student_id;
    }
    public String getSubjects() {
        return subjects;
    }
}
