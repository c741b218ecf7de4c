/*
 * Describes one class section assigned to a teacher, read by Gson: section id and title, class
 * title, the section's class id, and a flag for whether student editing is allowed.
 */
package com.lorvolio.teacherapp.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ClassTeacher {

    @SerializedName("section_id")
    @Expose
    private String sectionId;
    @SerializedName("section_title")
    @Expose
    private String sectionTitle;
    @SerializedName("class_title")
    @Expose
    private String classTitle;
    /**
     * A primitive boolean, so a missing "student_edit" key leaves it false.
     */
    @Expose
    @SerializedName("student_edit")
    private boolean student_edit;

    @SerializedName("section_class_id")
    @Expose
    private String sectionClassId;

    public String getClassTitle() {
        return classTitle;
    }

    public String getSectionClassId() {
        return sectionClassId;
    }

    public String getSectionId() {
        return sectionId;
    }

    public String getSectionTitle() {
        return sectionTitle;
    }

    public boolean isStudentEdit() {
        return student_edit;
    }
}
