/*
 * Reply for one student's details: unlike the list replies, results is a single StudentData
 * object, not an array, so a JSON array under that key makes Gson fail.
 */
package com.lorvolio.teacherapp.pojo.StudentDetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StudentDetail {

    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("results")
    @Expose
    private StudentData results;
    @SerializedName("status")
    @Expose
    private Boolean status;
    @SerializedName("statuskey")
    @Expose
    private String statuskey;

    public String getMessage() {
        return message;
    }

    public StudentData getResults() {
        return results;
    }

    public Boolean getStatus() {
        return status;
    }

    public String getStatuskey() {
        return statuskey;
    }

    /**
     * Setters let code build or change a reply object without going through Gson; each one
     * replaces the field outright.
     */
    public void setMessage(String message) {
        this.message = message;
    }

    public void setResults(StudentData results) {
        this.results = results;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    public void setStatuskey(String statuskey) {
        this.statuskey = statuskey;
    }

}
