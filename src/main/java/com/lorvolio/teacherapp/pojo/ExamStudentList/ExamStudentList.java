/*
 * Envelope for the exam student list: status, statuskey and message plus a single Result object,
 * which is this package's Result rather than the status-history one.
 */
package com.lorvolio.teacherapp.pojo.ExamStudentList;

import com.google.gson.annotations.SerializedName;

public class ExamStudentList {

    @SerializedName("statuskey")
    private String statuskey;
    @SerializedName("status")
    private Boolean status;
    @SerializedName("message")
    private String message;
    @SerializedName("result")
    private Result result;

    public String getMessage() {
        return message;
    }

    public Result getResult() {
        return result;
    }

    public Boolean getStatus() {
        return status;
    }

    public String getStatuskey() {
        return statuskey;
    }

}
