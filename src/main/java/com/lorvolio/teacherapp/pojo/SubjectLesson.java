/*
 * Gson reads a lesson list response: status, status key and message, plus "result", a list of
 * Result entries that each carry a lesson id and title.
 */
package com.lorvolio.teacherapp.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SubjectLesson {

    /**
     * A Boolean object, so it is null when the key is missing; unboxing it straight into a boolean
     * would throw.
     */
    @SerializedName("status")
    @Expose
    private Boolean status;
    @SerializedName("statuskey")
    @Expose
    private String statuskey;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("result")
    @Expose
    private List<Result> result;

    public String getMessage() {
        return message;
    }

    public List<Result> getResult() {
        return result;
    }

    public Boolean getStatus() {
        return status;
    }

    public String getStatuskey() {
        return statuskey;
    }

    /**
     * Static, so Gson can build each entry without an outer SubjectLesson.
     */
    public static class Result {

        @SerializedName("lesson_title")
        @Expose
        private String lesson_title;
        @SerializedName("id")
        @Expose
        private String id;

        public String getId() {
            return id;
        }

        public String getLessonTitle() {
            return lesson_title;
        }

    }


}
