/*
 * Pairs a section id with its title as nested under a Class. There are no accessors, so the fields
 * are reached only by reflection such as Gson's.
 */
package com.lorvolio.teacherapp.pojo.schooldetails;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Section {
    @SerializedName("section_id")
    @Expose
    private String sectionId;
    @SerializedName("section_title")
    @Expose
    private String sectionTitle;


}
