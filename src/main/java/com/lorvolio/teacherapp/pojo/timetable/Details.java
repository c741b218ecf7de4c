/*
 * Holds a week's timetable keyed by lowercase day names, each day a list of slots. Sunday through
 * Thursday decode into Days, while friday and saturday decode into Friday and Saturday, whose keys
 * match Days except that they lack lecture_no and subject_full_name.
 */
package com.lorvolio.teacherapp.pojo.timetable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Details {

    @SerializedName("sunday")
    @Expose
    private List<Days> sunday = null;
    @SerializedName("monday")
    @Expose
    private List<Days> monday = null;
    @SerializedName("tuesday")
    @Expose
    private List<Days> tuesday = null;
    @SerializedName("wednesday")
    @Expose
    private List<Days> wednesday = null;
    @SerializedName("thursday")
    @Expose
    private List<Days> thursday = null;
    @SerializedName("friday")
    @Expose
    private List<Friday> friday = null;
    @SerializedName("saturday")
    @Expose
    private List<Saturday> saturday = null;

    public List<Friday> getFriday() {
        return friday;
    }

    public List<Days> getMonday() {
        return monday;
    }

    /**
     * Returns Saturday slots, which lack getLectureNo and getSubjectFullName, so code handling all
     * seven days cannot treat them as one type.
     */
    public List<Saturday> getSaturday() {
        return saturday;
    }

    public List<Days> getSunday() {
        return sunday;
    }

    public List<Days> getThursday() {
        return thursday;
    }

    public List<Days> getTuesday() {
        return tuesday;
    }

    public List<Days> getWednesday() {
        return wednesday;
    }

}
