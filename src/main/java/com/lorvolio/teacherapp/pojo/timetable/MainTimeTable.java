package com.lorvolio.teacherapp.pojo.timetable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Weekly timetable response of the older timetable screen; the server's status flag and status
 * key are read as success and code.
 */
public class MainTimeTable {

    /**
     * Read from the "details" key although the field is named data.
     */
    @SerializedName("details")
    @Expose
    private Details data;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * A primitive boolean, so a missing "status" key reads as false.
     */
    @SerializedName("status")
    @Expose
    private boolean success;
    @SerializedName("statuskey")
    @Expose
    private String code;
    /**
     * Sent as a string; parse it before using it as a count.
     */
    @SerializedName("total_lecture")
    @Expose
    private String totalSlots;

    public Details getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getCode() {
        return code;
    }

    public String getTotalSlots() {
        return totalSlots;
    }
}
