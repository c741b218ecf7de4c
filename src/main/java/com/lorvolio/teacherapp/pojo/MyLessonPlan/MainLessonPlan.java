/*
 * Models the lesson plan list response, wrapping MyPlan entries with a message, a status key and a
 * boolean status.
 */
package com.lorvolio.teacherapp.pojo.MyLessonPlan;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MainLessonPlan {
    /**
     * Stays null when the response carries no results key, since no default list is set.
     */
    @SerializedName("results")
    @Expose
    private List<MyPlan> results;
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

    public List<MyPlan> getResults() {
        return results;
    }

    public String getStatuskey() {
        return statuskey;
    }

    public boolean getStatus() {
        return status;
    }
}
