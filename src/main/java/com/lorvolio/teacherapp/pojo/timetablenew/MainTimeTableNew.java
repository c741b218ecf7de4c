/*
 * Top-level timetable response: the per-day details plus the status flag, status key, message,
 * total lecture count and edit_timetable value that arrive with it.
 */
package com.lorvolio.teacherapp.pojo.timetablenew;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MainTimeTableNew {
    @SerializedName("details")
    @Expose
    private DetailsNew details;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("statuskey")
    @Expose
    private String statuskey;
    /**
     * status is a boxed Boolean, so it is null when the key is missing, and if (getStatus()) then
     * throws NullPointerException on unboxing; Boolean.TRUE.equals(getStatus()) treats null as
     * false.
     */
    @SerializedName("status")
    @Expose
    private Boolean status;
    /**
     * The total count is text, so it must go through Integer.parseInt, which throws on null or
     * non-numeric values.
     */
    @SerializedName("total_lecture")
    @Expose
    private String total_lecture;
    @SerializedName("edit_timetable")
    @Expose
    private String edit_timetable;
    public DetailsNew getDetails() {
        return details;
    }
    public String getEdit_timetable() {
        return edit_timetable;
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
    public String getTotal_lecture() {
        return total_lecture;
    }
    public void setDetails(DetailsNew details) {
        this.details = details;
    }
    public void setEdit_timetable(String edit_timetable) {
        this.edit_timetable = edit_timetable;
    }
    public void setMessage(String message) {
        this.message = message;
    }
    public void setStatus(Boolean status) {
        this.status = status;
    }
    public void setStatuskey(String statuskey) {
        this.statuskey = statuskey;
    }
    public void setTotal_lecture(String total_lecture) {
        this.total_lecture = total_lecture;
    }
}
