package com.lorvolio.teacherapp.pojo.LessonPlanSend;

import com.google.gson.annotations.SerializedName;

/**
 * Response to sending, cancelling or reviewing a lesson plan (HOD submit, cancel form, HOD popup).
 */
public class LessonPlanSend {

    @SerializedName("message")
    private String message;
    /**
     * Boxed, so it is null when the "status" key is missing; unboxing it straight into a boolean
     * can throw.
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
