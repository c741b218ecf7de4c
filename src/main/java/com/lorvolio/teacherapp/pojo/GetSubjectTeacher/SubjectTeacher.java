package com.lorvolio.teacherapp.pojo.GetSubjectTeacher;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Subject-teacher assignment of one section: its subjects with their current teachers, and the
 * teachers that can be chosen. Either list is null when its key is absent.
 */
public class SubjectTeacher {

    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("status")
    @Expose
    private Boolean status;
    @SerializedName("statuskey")
    @Expose
    private String statuskey;
    /**
     * The JSON key "results" holds the subjects.
     */
    @SerializedName("results")
    @Expose
    private List<Subject> subjects;
    @SerializedName("teachers")
    @Expose
    private List<Teacher> teachers;

    public String getMessage() {
        return message;
    }

    public Boolean getStatus() {
        return status;
    }

    public String getStatuskey() {
        return statuskey;
    }

    public List<Subject> getSubjects() {
        return subjects;
    }

    public List<Teacher> getTeachers() {
        return teachers;
    }
}
