package com.lorvolio.teacherapp.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * Answer to a forgot-password request: whether the user is known, and the message to show.
 */
public class ForgotPassword {

    /**
     * Boxed, so an absent status is null and unboxing it would throw.
     */
    @SerializedName("status")
    private Boolean status;
    @SerializedName("message")
    private String message;

    public Boolean getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
