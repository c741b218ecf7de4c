/*
 * Holds one timetable entry as Gson reads it from a JSON object: the class and section, the day,
 * start and end times, the lecture number, the subject and the teacher's name. Each
 * @SerializedName gives the JSON key a field is filled from, so Java field names can differ from
 * the keys without breaking the mapping. Lists of these objects sit inside LectureData, which is
 * why they implement Serializable: a LectureData holding them can then be serialized whole.
 */
package com.lorvolio.teacherapp.pojo.timetablenew;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the version id of the serialized form is computed from the
 * class shape; adding or renaming fields makes previously serialized instances fail to
 * deserialize.
 */
public class DaysNew implements Serializable {
    /**
     * Every field is a String, ids and times included, so callers must parse them before doing
     * arithmetic or comparing them as numbers or times; a key missing from the JSON leaves its
     * field null.
     */
    @SerializedName("class_id")
    @Expose
    private String class_id;
    @SerializedName("timetable_day")
    @Expose
    private String timetableDay;
    @SerializedName("section_id")
    @Expose
    private String sectionId;
    /**
     * Start and end times arrive as unparsed text, and nothing here checks that either is present
     * or that start comes before end.
     */
    @SerializedName("timetable_start_time")
    @Expose
    private String timetableStartTime;
    @SerializedName("subject_full_name")
    @Expose
    private String subject_full_name;
    @SerializedName("timetable_end_time")
    @Expose
    private String timetableEndTime;
    @SerializedName("timetable_description")
    @Expose
    private String timetableDescription;
    @SerializedName("class_title")
    @Expose
    private String classTitle;
    @SerializedName("section_title")
    @Expose
    private String sectionTitle;
    /**
     * Renaming a Java field keeps the JSON mapping intact because the key comes from the
     * annotation, but editing the annotation string changes which JSON key is read.
     */
    @SerializedName("lecture_no")
    @Expose
    private String lecture_no;
    
    @SerializedName("timetable_id")
    @Expose
    private String timetable_id;
    
    @SerializedName("subject_id")
    @Expose
    private String subject_id;
    @SerializedName("teacher_first_name")
    @Expose
    private String teacherFirstName;
    @SerializedName("teacher_last_name")
    @Expose
    private String teacherLastName;
    @SerializedName("subject_title")
    @Expose
    private String subjectTitle;
    /**
     * Getters and setters only read and write the fields, with no defaults or validation, so a
     * getter returns null for any key the response lacked.
     */
    public String getClassTitle() {
        return classTitle;
    }
    public String getClass_id() {
        return class_id;
    }
    public String getLecture_no() {
        return lecture_no;
    }
    public String getSectionId() {
        return sectionId;
    }
    public String getSectionTitle() {
        return sectionTitle;
    }
    public String getSubjectTitle() {
        return subjectTitle;
    }
    public String getSubject_full_name() {
        return subject_full_name;
    }
    public String getSubject_id() {
        return subject_id;
    }
    public String getTeacherFirstName() {
        return teacherFirstName;
    }
    public String getTeacherLastName() {
        return teacherLastName;
    }
    public String getTimetableDay() {
        return timetableDay;
    }
    public String getTimetableDescription() {
        return timetableDescription;
    }
    public String getTimetableEndTime() {
        return timetableEndTime;
    }
    public String getTimetableStartTime() {
        return timetableStartTime;
    }
    public String getTimetable_id() {
        return timetable_id;
    }
    public void setClassTitle(String classTitle) {
        this.classTitle = classTitle;
    }
    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }
    public void setLecture_no(String lecture_no) {
        this.lecture_no = lecture_no;
    }
    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }
    public void setSectionTitle(String sectionTitle) {
        this.sectionTitle = sectionTitle;
    }
    public void setSubjectTitle(String subjectTitle) {
        this.subjectTitle = subjectTitle;
    }
    public void setSubject_full_name(String subject_full_name) {
        this.subject_full_name = subject_full_name;
    }
    public void setSubject_id(String subject_id) {
        this.subject_id = subject_id;
    }
    public void setTeacherFirstName(String teacherFirstName) {
        this.teacherFirstName = teacherFirstName;
    }
    public void setTeacherLastName(String teacherLastName) {
        this.teacherLastName = teacherLastName;
    }
    public void setTimetableDay(String timetableDay) {
        this.timetableDay = timetableDay;
    }
    public void setTimetableDescription(String timetableDescription) {
        this.timetableDescription = timetableDescription;
    }
    public void setTimetableEndTime(String timetableEndTime) {
        this.timetableEndTime = timetableEndTime;
    }
    public void setTimetableStartTime(String timetableStartTime) {
        this.timetableStartTime = timetableStartTime;
    }
    public void setTimetable_id(String timetable_id) {
        this.timetable_id = timetable_id;
    }
}
