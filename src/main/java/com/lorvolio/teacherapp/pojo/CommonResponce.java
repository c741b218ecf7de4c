package com.lorvolio.teacherapp.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * The server's plain answer to a write: a flag, a message to show and the status key ("101" when the
 * session has expired).
 */
public class CommonResponce {

    @SerializedName("message")
    private String message;
    @SerializedName("status")
    private Boolean status;
    /**
     * "101" marks an expired session, as DocumentListFragment checks.
     */
    @SerializedName("statuskey")
    private String statuskey;

    public String getMessage() {
        return message;
    }

    public Boolean getStatus() {
        // Null when absent; callers compare with Boolean.TRUE.equals.
        return status;
    }

    public String getStatuskey() {
        return statuskey;
    }
}
