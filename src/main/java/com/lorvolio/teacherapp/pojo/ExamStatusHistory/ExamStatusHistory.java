/*
 * Response holding an exam's status history: a list of Result entries plus heading, statuskey,
 * status and message, filled by Gson from the matching keys.
 */
package com.lorvolio.teacherapp.pojo.ExamStatusHistory;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ExamStatusHistory {

    @SerializedName("heading")
    private String heading;
    @SerializedName("results")
    private List<Result> results;
    @SerializedName("statuskey")
    private String statuskey;
    @SerializedName("status")
    private Boolean status;
    @SerializedName("message")
    private String message;

    public String getMessage() {
        return message;
    }

    public List<Result> getResults() {
        return results;
    }

    public Boolean getStatus() {
        return status;
    }

    public String getStatuskey() {
        return statuskey;
    }

}
