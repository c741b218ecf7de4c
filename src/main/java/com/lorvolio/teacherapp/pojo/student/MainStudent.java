/*
 * Wraps a student list response: a message, a status flag and key, the list of Result entries, and
 * three image URL strings mapped from img_url, img_thumb_url and img_medium_url.
 */
package com.lorvolio.teacherapp.pojo.student;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MainStudent {
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("result")
    @Expose
    private List<Result> result = null;
    @SerializedName("status")
    @Expose
    private Boolean status;
    @SerializedName("statuskey")
    @Expose
    private String statuskey;
    @SerializedName("img_url")
    @Expose
    private String full_url;
    @SerializedName("img_thumb_url")
    @Expose
    private String thumb_url;
    @SerializedName("img_medium_url")
    @Expose
    private String medium_url;

    public String getMessage() {
        return message;
    }

    /**
     * Returns null when the result key is absent, so check it before iterating.
     */
    public List<Result> getResult() {
        return result;
    }

    public Boolean getStatus() {
        return status;
    }

    public String getStatuskey() {
        return statuskey;
    }
}
