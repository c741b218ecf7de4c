/*
 * Wraps the response that lists a teacher's lecture classes: status, status key, message, and
 * under the "result" key a list of SubjectClasses, each with its subjects and sections.
 */
package com.lorvolio.teacherapp.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MyLectureSubjects {

    /**
     * A primitive, so a missing "status" reads as false.
     */
    @Expose
    @SerializedName("status")
    private boolean status;

    @Expose
    @SerializedName("statuskey")
    private String statuskey;

    @Expose
    @SerializedName("message")
    private String message;

    @Expose
    @SerializedName("result")
    private List<SubjectClasses> classes;

    public List<SubjectClasses> getClasses() {
        return classes;
    }

    public String getMessage() {
        return message;
    }

    public boolean isStatus() {
        return status;
    }

    public String getStatuskey() {
        return statuskey;
    }
}
