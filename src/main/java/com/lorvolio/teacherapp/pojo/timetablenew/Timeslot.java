/*
 * Wraps a time-slot list response: the status and status key, a heading and a message, and the
 * TimeslotResult rows under "result".
 */
package com.lorvolio.teacherapp.pojo.timetablenew;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Timeslot {
    /**
     * Here status is a primitive boolean, unlike the Boolean in MainTimeTableNew, so a missing
     * "status" key reads as false rather than null and getStatus cannot throw.
     */
    @SerializedName("status")
    @Expose
    private boolean status;
    @SerializedName("heading")
    @Expose
    private String heading;
    @SerializedName("statuskey")
    @Expose
    private String statuskey;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * result stays null when the key is absent, so check it before iterating.
     */
    @SerializedName("result")
    @Expose
    private List<TimeslotResult> result;
    public String getHeading() {
        return heading;
    }
    public String getMessage() {
        return message;
    }
    public List<TimeslotResult> getResult() {
        return result;
    }
    public boolean getStatus() {
        return status;
    }
    public String getStatuskey() {
        return statuskey;
    }
    public void setHeading(String heading) {
        this.heading = heading;
    }
    public void setMessage(String message) {
        this.message = message;
    }
    public void setResult(List<TimeslotResult> result) {
        this.result = result;
    }
    public void setStatus(boolean status) {
        this.status = status;
    }
    public void setStatuskey(String statuskey) {
        this.statuskey = statuskey;
    }
}
