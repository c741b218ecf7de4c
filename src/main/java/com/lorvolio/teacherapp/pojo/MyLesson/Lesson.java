/*
 * Holds one lesson's id and title from a lesson list response, both as strings read from the JSON
 * keys id and lesson_title.
 */
package com.lorvolio.teacherapp.pojo.MyLesson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Lesson {
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("lesson_title")
    @Expose
    private String lesson_title;

    public String getId() {
        return id;
    }

    public String getLesson_title() {
        return lesson_title;
    }
}
