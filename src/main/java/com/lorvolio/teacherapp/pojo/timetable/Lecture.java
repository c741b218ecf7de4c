/*
 * Holds a single title from the JSON key title; unlike the other models it has no @Expose, so Gson
 * set to require that annotation skips it.
 */
package com.lorvolio.teacherapp.pojo.timetable;

import com.google.gson.annotations.SerializedName;

public class Lecture {

    @SerializedName("title")
    private String title;

}
