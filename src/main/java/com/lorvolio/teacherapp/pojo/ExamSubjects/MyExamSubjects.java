/*
 * Holds the top-level exam-subjects reply that Gson builds from JSON: a status flag, a status key,
 * a message and the list of Subject entries from the same package.
 */
package com.lorvolio.teacherapp.pojo.ExamSubjects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MyExamSubjects {

    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("statuskey")
    @Expose
    private String statuskey;
    @SerializedName("subjects")
    @Expose
    private List<Subject> subjects;
    /**
     * Primitive boolean, so a reply without a status key reads as false rather than null.
     */
    @SerializedName("status")
    @Expose
    private boolean status;

    public String getMessage() {
        return message;
    }

    public String getStatuskey() {
        return statuskey;
    }

    public List<Subject> getSubjects() {
        return subjects;
    }

    public boolean getStatus() {
        return status;
    }
}
