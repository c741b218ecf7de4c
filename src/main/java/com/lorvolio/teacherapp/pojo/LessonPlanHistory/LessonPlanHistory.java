/*
 * Models a lesson-plan history response as a message, a status key, a boolean status and a list of
 * PlanHistory records, each field taken from the JSON key in its SerializedName annotation.
 */
package com.lorvolio.teacherapp.pojo.LessonPlanHistory;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LessonPlanHistory {
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("results")
    @Expose
    private List<PlanHistory> results;
    @SerializedName("statuskey")
    @Expose
    private String statuskey;
    /**
     * A primitive, so a response lacking this key leaves it false, not null.
     */
    @SerializedName("status")
    @Expose
    private boolean status;

    public String getMessage() {
        return message;
    }

    public List<PlanHistory> getResults() {
        return results;
    }

    public String getStatuskey() {
        return statuskey;
    }

    public boolean getStatus() {
        return status;
    }
}
