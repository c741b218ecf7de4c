/*
 * Carries one school event as the server sends it: title, description, detail text, from and to
 * dates, a view value and an attachment string. Getters cover the text and date fields.
 */
package com.lorvolio.teacherapp.pojo.events;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Event {
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("detail")
    @Expose
    private String detail;
    @SerializedName("event_from_date")
    @Expose
    private String eventFromDate;
    @SerializedName("event_title")
    @Expose
    private String eventTitle;
    @SerializedName("event_to_date")
    @Expose
    private String eventToDate;
    @SerializedName("view")
    @Expose
    private String view;
    @SerializedName("event_attachment")
    @Expose
    private String event_attachment;

    public String getDescription() {
        return description;
    }

    public String getDetail() {
        return detail;
    }

    /**
     * Both dates are raw strings, and nothing here checks that the from date comes before the to
     * date.
     */
    public String getEventFromDate() {
        return eventFromDate;
    }

    public String getEventTitle() {
        return eventTitle;
    }

    public String getEventToDate() {
        return eventToDate;
    }
}
