/*
 * Envelope of the elective-subjects response: status, statuskey and message describe the outcome
 * and results carries the Results payload, all mapped by Gson and reachable through getters and
 * setters.
 */
package com.lorvolio.teacherapp.pojo.ElectiveSubjects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ElectiveSubjectsMain {
    public String getMessage() {
        return message;
    }

    public Results getResults() {
        return results;
    }

    /**
     * Boxed Boolean, so it is null when the key is absent; Boolean.TRUE.equals(getStatus()) avoids
     * the NullPointerException that unboxing would throw.
     */
    public Boolean getStatus() {
        return status;
    }

    public String getStatuskey() {
        return statuskey;
    }

    @SerializedName("status")
    @Expose
    private Boolean status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("results")
    @Expose
    private Results results;
    @SerializedName("statuskey")
    @Expose
    private String statuskey;

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResults(Results results) {
        this.results = results;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    public void setStatuskey(String statuskey) {
        this.statuskey = statuskey;
    }
}
