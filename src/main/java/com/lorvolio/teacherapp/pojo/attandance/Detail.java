/*
 * Maps one timetable entry of an attendance response: class, section, semester, subject, the
 * teacher's name, and the day and time slot, each as a raw JSON string. The class has no
 * constructor or accessors, so Gson fills the private fields by reflection from the key in each
 * @SerializedName.
 */
package com.lorvolio.teacherapp.pojo.attandance;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Detail {
    @SerializedName("class_id")
    @Expose
    private String classId;
    @SerializedName("class_title")
    @Expose
    private String classTitle;
    @SerializedName("section_id")
    @Expose
    private String sectionId;
    @SerializedName("section_title")
    @Expose
    private String sectionTitle;
    @SerializedName("semester")
    @Expose
    private String semester;
    @SerializedName("subject_id")
    @Expose
    private String subjectId;
    @SerializedName("subject_title")
    @Expose
    private String subjectTitle;
    @SerializedName("teacher_first_name")
    @Expose
    private String teacherFirstName;
    @SerializedName("teacher_last_name")
    @Expose
    private String teacherLastName;
    @SerializedName("timetable_day")
    @Expose
    private String timetableDay;
    @SerializedName("timetable_description")
    @Expose
    private String timetableDescription;
    /**
     * Start and end times stay strings exactly as the server sends them; nothing here parses or
     * orders them.
     */
    @SerializedName("timetable_end_time")
    @Expose
    private String timetableEndTime;
    @SerializedName("timetable_start_time")
    @Expose
    private String timetableStartTime;

}
