/*
 * Wraps an events response: the list of Event objects, a message, a status flag and key, and an
 * attachment_path string.
 */
package com.lorvolio.teacherapp.pojo.events;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EventsDetail {
    @SerializedName("events")
    @Expose
    private List<Event> events = null;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("status")
    @Expose
    private Boolean status;
    @SerializedName("statuskey")
    @Expose
    private String statuskey;
    @SerializedName("attachment_path")
    @Expose
    private String attachment_path;


    /**
     * Returns null, not an empty list, when the response lacks an events key, so check it before
     * iterating.
     */
    public List<Event> getEvents() {
        return events;
    }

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
