package com.lorvolio.teacherapp.pojo.LessonPlanSubject;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Response wrapper for the teacher's lesson-plan subjects; a missing "results" key leaves the list null.
 */
public class MainSubjects {
    @SerializedName("results")
    @Expose
    private List<Subject> results;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("statuskey")
    @Expose
    private String statuskey;
    /**
     * A primitive boolean, so a missing "status" key reads as false, unlike the boxed status
     * fields of the other responses.
     */
    @SerializedName("status")
    @Expose
    private boolean status;

    public List<Subject> getResults() {
        return results;
    }

    public boolean getStatus() {
        return status;
    }

    public String getStatuskey() {
        return statuskey;
    }
}
