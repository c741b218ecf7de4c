/*
 * Holds one timetable slot read from JSON by Gson: subject, class and section labels, the day, the
 * start and end times and the teacher name.
 */
package com.lorvolio.teacherapp.pojo.Dashboard;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DashTimetable {
    @SerializedName("subject_title")
    @Expose
    private String subject_title;
    @SerializedName("class_title")
    @Expose
    private String class_title;
    @SerializedName("section_title")
    @Expose
    private String section_title;
    @SerializedName("section_id")
    @Expose
    private String section_id;
    @SerializedName("timetable_description")
    @Expose
    private String timetable_description;
    @SerializedName("timetable_day")
    @Expose
    private String timetable_day;
    /**
     * Start and end times are kept as the raw strings sent, so ordering or working out a duration
     * needs parsing in the caller.
     */
    @SerializedName("timetable_start_time")
    @Expose
    private String timetable_start_time;
    @SerializedName("timetable_end_time")
    @Expose
    private String timetable_end_time;
    @SerializedName("teacher_name")
    @Expose
    private String teacher_name;
}
