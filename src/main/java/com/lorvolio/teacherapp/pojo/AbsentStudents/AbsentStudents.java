package com.lorvolio.teacherapp.pojo.AbsentStudents;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Absentees of one attendance record; the server's status flag and status key are read as
 * success and code.
 */
public class AbsentStudents {

    @SerializedName("message")
    private String message;
    @SerializedName("result")
    private List<Result> result;
    /**
     * A primitive boolean, so an absent or null status reads as false.
     */
    @SerializedName("status")
    private boolean success;
    /**
     * The status key is kept as text under the name code.
     */
    @SerializedName("statuskey")
    private String code;

    public String getMessage() {
        return message;
    }

    public List<Result> getResult() {
        return result;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getCode() {
        return code;
    }
}
