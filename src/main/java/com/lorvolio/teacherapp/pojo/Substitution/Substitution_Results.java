/*
 * One substitution entry, bound by Gson from snake_case keys; all eleven fields are Strings, times
 * and dates included, so callers must parse them before ordering or doing arithmetic.
 */
package com.lorvolio.teacherapp.pojo.Substitution;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Substitution_Results
{
    @SerializedName("section_title")
    @Expose
    private String section_title;

    @SerializedName("class_id")
    @Expose
    private String class_id;

    @SerializedName("subject_full_name")
    @Expose
    private String subject_full_name;

    @SerializedName("leave_teacher_id")
    @Expose
    private String leave_teacher_id;

    @SerializedName("end_time")
    @Expose
    private String end_time;

    @SerializedName("lecture_no")
    @Expose
    private String lecture_no;

    @SerializedName("class_title")
    @Expose
    private String class_title;

    @SerializedName("start_time")
    @Expose
    private String start_time;

    /**
     * The date stays as the server's text; this class never parses it or checks its format.
     */
    @SerializedName("todays_date")
    @Expose
    private String todays_date;

    @SerializedName("day")
    @Expose
    private String day;

    @SerializedName("leave_teacher_name")
    @Expose
    private String leave_teacher_name;

    /**
     * Getters exist only for class, teacher name, lecture, section, subject and date; in this
     * class the ids, times and day appear only in toString.
     */
    public String getClassTitle ()
    {
        return class_title;
    }

    public String getLeaveTeacherName ()
    {
        return leave_teacher_name;
    }

    public String getLectureNo ()
    {
        return lecture_no;
    }

    public String getSectionTitle ()
    {
        return section_title;
    }

    public String getSubjectFullName ()
    {
        return subject_full_name;
    }

    public String getTodaysDate ()
    {
        return todays_date;
    }


    /**
     * Concatenates every field, including those without getters, into one line; a null field
     * prints as "null" rather than throwing.
     */
    @Override
    public String toString()
    {
        return "ClassPojo [section_title = "+section_title+", class_id = "+class_id+", subject_full_name = "+subject_full_name+", leave_teacher_id = "+leave_teacher_id+", end_time = "+end_time+", lecture_no = "+lecture_no+", class_title = "+class_title+", start_time = "+start_time+", todays_date = "+todays_date+", day = "+day +", leave_teacher_name = "+leave_teacher_name+"]";
    }
}
