/*
 * Wraps a response carrying one attendance record, a results list of student Result rows, status
 * fields and three image URLs, all bound by Gson to the keys on each field. It has the same fields
 * as MainStudent plus attendance, and every field has a matching getter and setter.
 */
package com.lorvolio.teacherapp.pojo.AttendanceStudent;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EditMainStudent {

    /**
     * Stays null when the response has no attendance object; the explicit null initializer is the
     * same as the default.
     */
    @SerializedName("attendance")
    @Expose
    private AttendanceData attendance = null;
    /**
     * The key is results, plural, while the field, getter and setter are named result.
     */
    @SerializedName("results")
    @Expose
    private List<Result> result = null;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("statuskey")
    @Expose
    private String statuskey;
    @SerializedName("status")
    @Expose
    private Boolean status;
    /**
     * The names differ from their keys: img_url fills full_url, img_medium_url fills medium_url
     * and img_thumb_url fills thumb_url.
     */
    @SerializedName("img_url")
    @Expose
    private String full_url;
    @SerializedName("img_medium_url")
    @Expose
    private String medium_url;
    @SerializedName("img_thumb_url")
    @Expose
    private String thumb_url;

    public AttendanceData getAttendance() {
        return attendance;
    }

    public String getFull_url() {
        return full_url;
    }

    public String getMedium_url() {
        return medium_url;
    }

    public String getMessage() {
        return message;
    }

    public List<Result> getResult() {
        return result;
    }

    /**
     * status is a Boolean object, so this returns null when the key is absent, and unboxing it in
     * a condition would throw.
     */
    public Boolean getStatus() {
        return status;
    }

    public String getStatuskey() {
        return statuskey;
    }

    public String getThumb_url() {
        return thumb_url;
    }

    public void setAttendance(AttendanceData attendance) {
        this.attendance = attendance;
    }

    public void setFull_url(String full_url) {
        this.full_url = full_url;
    }

    public void setMedium_url(String medium_url) {
        this.medium_url = medium_url;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResult(List<Result> result) {
        this.result = result;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    public void setStatuskey(String statuskey) {
        this.statuskey = statuskey;
    }

    public void setThumb_url(String thumb_url) {
        this.thumb_url = thumb_url;
    }

}
