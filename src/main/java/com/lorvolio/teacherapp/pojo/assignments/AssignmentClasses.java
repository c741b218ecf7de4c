/*
 * Holds one class choice as a display label plus its section_id, both Strings read by Gson.
 * MainAssignmentStudents lists these under classes.
 */
package com.lorvolio.teacherapp.pojo.assignments;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AssignmentClasses implements Serializable {

    @SerializedName("label")
    private String label;

    @SerializedName("section_id")
    private String section_id;

    public String getLabel() {
        return label;
    }

    public String getSectionId() {
        return section_id;
    }
}
