/*
 * Wraps the response that splits an assignment's students by submission. The submitted key maps to
 * submittedStudents, remaining to pendingStudents and classes to AssignmentClasses, alongside
 * status, message and statuskey. Every field carries @Expose. The lists are initialized to null,
 * so any key the server omits leaves a null list, not an empty one. status is a boxed Boolean that
 * can likewise be null.
 */
package com.lorvolio.teacherapp.pojo.assignments;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MainAssignmentStudents {

    @Expose
    @SerializedName("submitted")
    private List<AssignmentStudent> submittedStudents = null;

    @Expose
    @SerializedName("remaining")
    private List<AssignmentStudent> pendingStudents = null;

    @Expose
    @SerializedName("classes")
    private List<AssignmentClasses> assignmentClasses = null;

    @Expose
    @SerializedName("status")
    private Boolean status;

    @Expose
    @SerializedName("message")
    private String message;

    @Expose
    @SerializedName("statuskey")
    private String statuskey;

    public List<AssignmentStudent> getSubmittedStudents() {
        return submittedStudents;
    }

    public List<AssignmentStudent> getPendingStudents() {
        return pendingStudents;
    }

    public Boolean getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getStatuskey() {
        return statuskey;
    }

    public List<AssignmentClasses> getAssignmentClasses() {
        return assignmentClasses;
    }
}
