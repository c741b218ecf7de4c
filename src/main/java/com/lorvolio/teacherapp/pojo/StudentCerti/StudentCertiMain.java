/*
 * Top-level reply for a student's certificates: Gson fills message, the status flag, a status key
 * string and a list of StudentCertificate entries.
 */
package com.lorvolio.teacherapp.pojo.StudentCerti;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StudentCertiMain {

    @SerializedName("message")
    @Expose
    private String message;

    /**
     * Null when the key is absent and an empty list for an empty JSON array, so callers should
     * check both before indexing.
     */
    @SerializedName("results")
    @Expose
    private List<StudentCertificate> results;

    @SerializedName("status")
    @Expose
    private Boolean status;
    @SerializedName("statuskey")
    @Expose
    private String statuskey;

    public String getMessage() {
        return message;
    }

    public List<StudentCertificate> getResults() {
        return results;
    }

    public Boolean getStatus() {
        return status;
    }
    public String getStatuskey() {
        return statuskey;
    }
}
