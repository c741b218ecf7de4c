/*
 * Wraps a notifications response: the envelope's message, statuskey and status, plus the list of
 * Notif entries.
 */
package com.lorvolio.teacherapp.pojo.Notifications;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Notifications {
    /**
     * The JSON key is result (singular), while the field and getter say notifications; the list
     * stays null if the key is absent.
     */
    @SerializedName("result")
    @Expose
    private List<Notif> notifications = null;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("statuskey")
    @Expose
    private String statuskey;
    @SerializedName("status")
    @Expose
    private Boolean status;

    public String getMessage() {
        return message;
    }
    public List<Notif> getNotifications() {
        return notifications;
    }
    public Boolean getStatus() {
        return status;
    }
    public String getStatuskey() {
        return statuskey;
    }
}
