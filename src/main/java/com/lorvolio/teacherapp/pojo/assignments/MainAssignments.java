/*
 * Wraps the assignment list response. Gson fills the assignments array as Assignment objects, plus
 * status, message, statuskey and document_path, all marked @Expose. A missing assignments key
 * leaves the list null, and status, being a boxed Boolean, may also be null.
 */
package com.lorvolio.teacherapp.pojo.assignments;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MainAssignments {

    @Expose
    @SerializedName("assignments")
    private List<Assignment> assignments = null;

    @Expose
    @SerializedName("status")
    private Boolean status;

    @Expose
    @SerializedName("message")
    private String message;

    @Expose
    @SerializedName("statuskey")
    private String statuskey;

    @Expose
    @SerializedName("document_path")
    private String documentPath;

    public List<Assignment> getAssignments() {
        return assignments;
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
}
