/*
 * Gson-mapped result of the logout call, read through isSuccess, getCode and getMessage.
 */
package com.lorvolio.teacherapp.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * Answer to the logout call.
 */
public class LogoutRes {

    /**
     * The JSON "status" lands here; a primitive boolean, so a missing key reads as false.
     */
    @SerializedName("status")
    private boolean success;
    @SerializedName("statuskey")
    private String code;
    @SerializedName("message")
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
