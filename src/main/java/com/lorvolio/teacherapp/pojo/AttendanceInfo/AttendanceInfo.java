/*
 * Reads a summary response whose result key holds a list of the Result rows from this package,
 * alongside heading, message, status and statuskey.
 */
package com.lorvolio.teacherapp.pojo.AttendanceInfo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AttendanceInfo {

    @SerializedName("heading")
    private String heading;
    @SerializedName("message")
    private String message;
    @SerializedName("result")
    private List<Result> result;
    @SerializedName("status")
    private Boolean status;
    @SerializedName("statuskey")
    private String statuskey;

    public String getMessage() {
        return message;
    }

    /**
     * Returns null, not an empty list, when the result key is absent.
     */
    public List<Result> getResult() {
        return result;
    }

    public Boolean getStatus() {
        return status;
    }

    public String getStatuskey() {
        return statuskey;
    }

}
