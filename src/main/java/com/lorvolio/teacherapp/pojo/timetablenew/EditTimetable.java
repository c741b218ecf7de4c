package com.lorvolio.teacherapp.pojo.timetablenew;

import com.google.gson.annotations.SerializedName;

/**
 * Response to adding, editing or removing a timetable slot; only the status, message and status
 * key are sent back.
 */
public class EditTimetable {

    @SerializedName("message")
    private String message;
    /**
     * Boxed, so it is null when the key is missing.
     */
    @SerializedName("status")
    private Boolean status;
    @SerializedName("statuskey")
    private String statuskey;

    public String getMessage() {
        return message;
    }

    public Boolean getStatus() {
        return status;
    }

    public String getStatuskey() {
        return statuskey;
    }
}
