/*
 * Holds the parsed envelope of a lesson-plan list response. Gson maps each JSON key named in
 * @SerializedName onto a private field, and callers read the values back through getters only,
 * since the class has no setters.
 */
package com.lorvolio.teacherapp.pojo.MyTeacherLessonPlan;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MainTeacherLessonPlan {

    @SerializedName("results")
    @Expose
    private List<MyTeacherPlan> results = null;
    @SerializedName("statuskey")
    @Expose
    private String statuskey;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * Primitive boolean, so a response without a status key reads as false rather than null.
     */
    @SerializedName("status")
    @Expose
    private boolean status;

    public String getMessage() {
        return message;
    }
    public List<MyTeacherPlan> getResults() {
        return results;
    }
    public String getStatuskey() {
        return statuskey;
    }
    public boolean getStatus() {
        return status;
    }
}
