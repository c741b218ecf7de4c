/*
 * Top-level leave-type reply made of a status, a status key, a message and a heading, plus the
 * result list of LeaveType entries.
 */
package com.lorvolio.teacherapp.pojo.LeaveType;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LeaveTypeMain {
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("heading")
    @Expose
    private String heading;
    @SerializedName("statuskey")
    @Expose
    private String statuskey;
    /**
     * Null, not empty, when the reply has no result key, so callers iterating it must check first.
     */
    @SerializedName("result")
    @Expose
    private List<LeaveType> result;
    /**
     * Primitive boolean, false when the key is missing.
     */
    @SerializedName("status")
    @Expose
    private boolean status;

    public String getMessage() {
        return message;
    }

    public List<LeaveType> getResult() {
        return result;
    }

    public String getStatuskey() {
        return statuskey;
    }

    public boolean getStatus() {
        return status;
    }
}
