/*
 * Gson envelope shared by the profile fetch and the profile edit. status and statuskey tell
 * whether the call worked, message carries the server's text, and getResult returns null when the
 * "result" key is missing.
 */
package com.lorvolio.teacherapp.pojo.TeacherProfile;

import com.google.gson.annotations.SerializedName;

/**
 * Profile fetch and profile edit response; the teacher's profile sits under "result".
 */
public class TeacherProfile {

    @SerializedName("message")
    private String message;
    @SerializedName("result")
    private Result result;
    /**
     * Boxed, so a missing "status" key leaves null rather than false.
     */
    @SerializedName("status")
    private Boolean status;
    @SerializedName("statuskey")
    private String statuskey;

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
