/*
 * Models one school class with its id and title, plus the Section and Subject lists that Gson
 * builds from the nested sections and subjects arrays.
 */
package com.lorvolio.teacherapp.pojo.schooldetails;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Inside this package the simple name Class means this type, not java.lang.Class, so reflection
 * code here must write java.lang.Class in full.
 */
public class Class {
    @SerializedName("class_id")
    @Expose
    private String classId;
    @SerializedName("class_title")
    @Expose
    private String classTitle;
    @SerializedName("sections")
    @Expose
    private List<Section> sections = null;
    @SerializedName("subjects")
    @Expose
    private List<Subject> subjects = null;

    public String getClassTitle() {
        return classTitle;
    }
}
