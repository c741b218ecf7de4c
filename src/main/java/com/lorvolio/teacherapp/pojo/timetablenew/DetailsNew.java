/*
 * Groups a week's timetable by day: each of seven JSON keys, sunday through saturday, maps to a
 * list of LectureData for that day, and each getter and setter reads or writes just that one list.
 * Unlike LectureData and DaysNew, this class does not implement Serializable.
 */
package com.lorvolio.teacherapp.pojo.timetablenew;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DetailsNew {
    /**
     * The explicit null means a day that is absent or null in the JSON comes back as null rather
     * than an empty list, so callers must null-check each day before iterating it.
     */
    @SerializedName("sunday")
    @Expose
    private List<LectureData> sunday = null;
    @SerializedName("monday")
    @Expose
    private List<LectureData> monday = null;
    @SerializedName("tuesday")
    @Expose
    private List<LectureData> tuesday = null;
    @SerializedName("wednesday")
    @Expose
    private List<LectureData> wednesday = null;
    @SerializedName("thursday")
    @Expose
    private List<LectureData> thursday = null;
    @SerializedName("friday")
    @Expose
    private List<LectureData> friday = null;
    @SerializedName("saturday")
    @Expose
    private List<LectureData> saturday = null;
    /**
     * Accessors are ordered alphabetically, not by weekday, so code that walks the week must call
     * them in its own order.
     */
    public List<LectureData> getFriday() {
        return friday;
    }
    public List<LectureData> getMonday() {
        return monday;
    }
    public List<LectureData> getSaturday() {
        return saturday;
    }
    public List<LectureData> getSunday() {
        return sunday;
    }
    public List<LectureData> getThursday() {
        return thursday;
    }
    public List<LectureData> getTuesday() {
        return tuesday;
    }
    public List<LectureData> getWednesday() {
        return wednesday;
    }
    public void setFriday(List<LectureData> friday) {
        this.friday = friday;
    }
    public void setMonday(List<LectureData> monday) {
        this.monday = monday;
    }
    public void setSaturday(List<LectureData> saturday) {
        this.saturday = saturday;
    }
    public void setSunday(List<LectureData> sunday) {
        this.sunday = sunday;
    }
    public void setThursday(List<LectureData> thursday) {
        this.thursday = thursday;
    }
    public void setTuesday(List<LectureData> tuesday) {
        this.tuesday = tuesday;
    }
    public void setWednesday(List<LectureData> wednesday) {
        this.wednesday = wednesday;
    }
}
