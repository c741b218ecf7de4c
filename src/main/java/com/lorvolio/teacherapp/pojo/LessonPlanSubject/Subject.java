/*
 * Models one class, section and subject pairing by id and title, read from JSON and exposed
 * through public fields as well as getters.
 */
package com.lorvolio.teacherapp.pojo.LessonPlanSubject;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Subject {

    /**
     * Every field starts as an empty string, so when the object is built through its no-argument
     * constructor a JSON response without this key leaves it empty rather than null.
     */
    @SerializedName("class_id")
    @Expose
    public String class_id = "";

    @SerializedName("section_id")
    @Expose
    public String section_id = "";
    @SerializedName("class_title")
    @Expose
    public String class_title = "";
    @SerializedName("section_title")
    @Expose
    public String section_title = "";
    @SerializedName("subject_title")
    @Expose
    public String subject_title = "";
    @SerializedName("subject_id")
    @Expose
    public String subject_id = "";

    public String getClass_id() {
        return class_id;
    }

    public String getClass_title() {
        return class_title;
    }

    public String getSection_id() {
        return section_id;
    }

    public String getSection_title() {
        return section_title;
    }

    public String getSubject_id() {
        return subject_id;
    }

    public String getSubject_title() {
        return subject_title;
    }
}
