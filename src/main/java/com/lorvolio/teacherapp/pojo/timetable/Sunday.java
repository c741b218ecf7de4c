/*
 * Describes one timetable slot under Sunday's name, with the ten string keys shared by the other
 * day classes. Gson fills the private fields. The getters return class, section and subject titles
 * plus the start and end times.
 */
package com.lorvolio.teacherapp.pojo.timetable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Sunday {

    @SerializedName("timetable_day")
    @Expose
    private String timetableDay;
    /**
     * The value stays a string; it must be parsed before it can be compared as a time.
     */
    @SerializedName("timetable_start_time")
    @Expose
    private String timetableStartTime;
    @SerializedName("timetable_end_time")
    @Expose
    private String timetableEndTime;
    @SerializedName("teacher_first_name")
    @Expose
    private String teacherFirstName;
    @SerializedName("teacher_last_name")
    @Expose
    private String teacherLastName;
    /**
     * The short subject title; this type has no full-name field.
     */
    @SerializedName("subject_title")
    @Expose
    private String subjectTitle;
    @SerializedName("section_title")
    @Expose
    private String sectionTitle;
    @SerializedName("section_id")
    @Expose
    private String sectionId;
    @SerializedName("class_title")
    @Expose
    private String classTitle;
    @SerializedName("timetable_description")
    @Expose
    private String timetableDescription;

    public String getClassTitle() {
        return classTitle;
    }

    public String getSectionTitle() {
        return sectionTitle;
    }

    public String getSubjectTitle() {
        return subjectTitle;
    }

    public String getTimetableEndTime() {
        return timetableEndTime;
    }

    public String getTimetableStartTime() {
        return timetableStartTime;
    }

}
