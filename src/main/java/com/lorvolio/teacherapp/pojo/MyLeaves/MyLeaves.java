/*
 * Models the leave list response: a heading, a message, a status key, a boolean status and the
 * Leave records under the JSON key result, singular, unlike the results key used by the other
 * responses.
 */
package com.lorvolio.teacherapp.pojo.MyLeaves;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MyLeaves {
    @SerializedName("heading")
    @Expose
    private String heading;
    @SerializedName("result")
    @Expose
    private List<Leave> result;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("statuskey")
    @Expose
    private String statuskey;
    /**
     * False when the key is missing, since it is a primitive.
     */
    @SerializedName("status")
    @Expose
    private boolean status;

    public String getMessage() {
        return message;
    }

    public List<Leave> getResult() {
        return result;
    }

    public String getStatuskey() {
        return statuskey;
    }

    public boolean getStatus() {
        return status;
    }
}
