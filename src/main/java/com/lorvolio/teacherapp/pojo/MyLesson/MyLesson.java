/*
 * Models the lesson list response, wrapping the Lesson entries with a message, a status key and a
 * boolean status that defaults to false when the key is absent.
 */
package com.lorvolio.teacherapp.pojo.MyLesson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MyLesson {
    /**
     * Null, not empty, if the JSON has no results key.
     */
    @SerializedName("results")
    @Expose
    private List<Lesson> results;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("statuskey")
    @Expose
    private String statuskey;
    @SerializedName("status")
    @Expose
    private boolean status;

    public String getMessage() {
        return message;
    }

    public List<Lesson> getResults() {
        return results;
    }

    public boolean getStatus() {
        return status;
    }

    public String getStatuskey() {
        return statuskey;
    }
}
