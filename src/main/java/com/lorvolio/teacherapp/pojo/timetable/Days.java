/*
 * Describes one timetable slot as Gson reads it: day, start and end times, teacher names, subject
 * title and full name, section, class, description and lecture number. Every value is a raw
 * string. Details uses this type for the Sunday through Thursday lists.
 */
package com.lorvolio.teacherapp.pojo.timetable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Days {

    @SerializedName("timetable_day")
    @Expose
    private String timetableDay;
    /**
     * Times are stored unparsed; sorting or comparing them as strings goes by characters, so parse
     * them before any time arithmetic.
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
     * Holds the short subject title; the full name sits in a separate field under its own key.
     */
    @SerializedName("subject_title")
    @Expose
    private String subjectTitle;
    @SerializedName("subject_full_name")
    @Expose
    private String subject_full_name;
    @SerializedName("section_title")
    @Expose
    private String sectionTitle;
    /**
     * The section id arrives as a string, not a number.
     */
    @SerializedName("section_id")
    @Expose
    private String sectionId;
    @SerializedName("class_title")
    @Expose
    private String classTitle;
    @SerializedName("timetable_description")
    @Expose
    private String timetableDescription;
    /**
     * lecture_no and subject_full_name exist only in this slot type, not in Friday or Saturday.
     */
    @SerializedName("lecture_no")
    @Expose
    private String lecture_no;

    public String getClassTitle() {
        return classTitle;
    }

    public String getLectureNo() {
        return lecture_no;
    }

    public String getSectionTitle() {
        return sectionTitle;
    }

    public String getSubjectTitle() {
        return subjectTitle;
    }

    public String getSubjectFullName() {
        return subject_full_name;
    }

    public String getTimetableEndTime() {
        return timetableEndTime;
    }

    public String getTimetableStartTime() {
        return timetableStartTime;
    }

}
