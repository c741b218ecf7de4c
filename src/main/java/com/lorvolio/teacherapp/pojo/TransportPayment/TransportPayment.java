/*
 * Top-level response for transport fee payments. Gson maps status, statuskey, heading and message
 * directly, the due_fees object into DueFees, and the paid_fees array into a list of Result
 * entries. Missing keys leave their fields null. status is a boxed Boolean, so it can be null and
 * must not be unboxed without a check.
 */
package com.lorvolio.teacherapp.pojo.TransportPayment;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TransportPayment {

    /**
     * The JSON key is paid_fees even though the field is named results.
     */
    @SerializedName("paid_fees")
    private List<Result> results;

    @SerializedName("message")
    private String message;

    @SerializedName("heading")
    private String heading;

    @SerializedName("statuskey")
    private String statuskey;

    @SerializedName("due_fees")
    private DueFees dueFees;

    @SerializedName("status")
    private Boolean status;

    public DueFees getDueFees() {
        return dueFees;
    }

    public void setDueFees(DueFees dueFees) {
        this.dueFees = dueFees;
    }

    public String getHeading() {
        return heading;
    }

    public void setHeading(String heading) {
        this.heading = heading;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<Result> getResults() {
        return results;
    }

    public void setResults(List<Result> results) {
        this.results = results;
    }

    public Boolean getStatus() {
        return status;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    public String getStatuskey() {
        return statuskey;
    }

    public void setStatuskey(String statuskey) {
        this.statuskey = statuskey;
    }

}
