/*
 * Holds one attendance summary row for a class and section, parsed by Gson from the key in each
 * field's annotation, with getters only.
 */
package com.lorvolio.teacherapp.pojo.AttendanceInfo;

import com.google.gson.annotations.SerializedName;

public class Result {

    @SerializedName("id")
    private String id;
    @SerializedName("att_date")
    private String attDate;
    @SerializedName("class_id")
    private String classId;
    @SerializedName("section_id")
    private String sectionId;
    /**
     * The two totals are primitive ints, so a missing key leaves 0; Gson also accepts a quoted
     * number such as "12" here but fails on non-numeric text.
     */
    @SerializedName("total_presents")
    private int totalPresents;
    @SerializedName("presents")
    private String presents;
    @SerializedName("total_absents")
    private int totalAbsents;
    @SerializedName("absents")
    private String absents;
    @SerializedName("class_title")
    private String classTitle;
    /**
     * The section title comes from section_name, while the class title comes from class_title.
     */
    @SerializedName("section_name")
    private String sectionName;

    public String getAttDate() {
        return attDate;
    }

    public String getClassId() {
        return classId;
    }

    public String getClassTitle() {
        return classTitle;
    }

    public String getId() {
        return id;
    }

    public String getSectionId() {
        return sectionId;
    }

    public String getSectionName() {
        return sectionName;
    }


    /**
     * Returns 0 both for a real zero and for a missing total_absents key; the two cannot be told
     * apart.
     */
    public int getTotalAbsents() {
        return totalAbsents;
    }

    public int getTotalPresents() {
        return totalPresents;
    }
}
