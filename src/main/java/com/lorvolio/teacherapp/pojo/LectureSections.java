/*
 * Gson maps one section entry, its id and title, from "section_id" and "section_title";
 * SubjectClasses holds a list of these per class.
 */
package com.lorvolio.teacherapp.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LectureSections {

    @Expose
    @SerializedName("section_id")
    private String sections_id;

    @Expose
    @SerializedName("section_title")
    private String section_title;

    public String getSectionTitle() {
        return section_title;
    }

    public String getSectionsId() {
        return sections_id;
    }
}
