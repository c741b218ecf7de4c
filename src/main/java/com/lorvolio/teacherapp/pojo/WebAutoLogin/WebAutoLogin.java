package com.lorvolio.teacherapp.pojo.WebAutoLogin;

import com.google.gson.annotations.SerializedName;

/**
 * Response to the web auto-login call; on success it carries the one-time key for the mark entry login URL.
 */
public class WebAutoLogin {

    @SerializedName("message")
    private String message;
    /**
     * Boxed, so it is null when the key is missing.
     */
    @SerializedName("status")
    private Boolean status;
    @SerializedName("statuskey")
    private String statuskey;
    /**
     * Only meaningful when status is true. It is null when the key is missing.
     */
    @SerializedName("login_key")
    private String loginKey;

    public String getMessage() {
        return message;
    }

    public Boolean getStatus() {
        return status;
    }

    public String getStatuskey() {
        return statuskey;
    }

    public String getLoginKey() {
        return loginKey;
    }
}
