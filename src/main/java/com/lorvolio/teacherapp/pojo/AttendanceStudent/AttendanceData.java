/*
 * Holds one attendance record as the server sends it, which Gson reads under the attendance key of
 * EditMainStudent. Every field is a String, counts and flags included. Each field has a plain
 * getter and setter with no checks, so values reach callers exactly as JSON text or as last set,
 * and stay null when a key is missing.
 */
package com.lorvolio.teacherapp.pojo.AttendanceStudent;

import com.google.gson.annotations.SerializedName;

public class AttendanceData {

    @SerializedName("id")
    private String id;

    /**
     * Like the other id fields below, held as text; Gson fills a String field from a JSON number
     * too, so this type does not show whether the server quotes ids.
     */
    @SerializedName("teacher_id")
    private String teacherId;

    @SerializedName("school_id")
    private String schoolId;

    @SerializedName("branch_id")
    private String branchId;

    /**
     * att_date and day are separate strings; nothing here parses either one or checks that they
     * agree.
     */
    @SerializedName("att_date")
    private String attDate;

    @SerializedName("day")
    private String day;

    @SerializedName("class_id")
    private String classId;

    @SerializedName("section_id")
    private String sectionId;

    /**
     * The total is a String, unlike the int total_presents in the AttendanceInfo Result; a caller
     * needing arithmetic must parse it and handle null or non-numeric text.
     */
    @SerializedName("total_present")
    private String totalPresent;

    /**
     * presents and absents sit beside their totals, but nothing here derives one from the other,
     * so setting one never updates the other.
     */
    @SerializedName("presents")
    private String presents;

    @SerializedName("total_absent")
    private String totalAbsent;

    @SerializedName("absents")
    private String absents;

    /**
     * The JSON key is excuse, while the field, getter and setter are named excuseStudents.
     */
    @SerializedName("excuse")
    private String excuseStudents;

    /**
     * The key is on_leave_student, singular unlike the plural keys around it; Gson matches keys
     * exactly, so a response using any other spelling leaves this null.
     */
    @SerializedName("on_leave_student")
    private String onLeaveStudent;

    @SerializedName("sports_students")
    private String sportsStudents;

    @SerializedName("early_leave_students")
    private String earlyLeaveStudents;

    /**
     * Like the other student groupings here, the late value is kept as raw text with no parsing.
     */
    @SerializedName("late_students")
    private String lateStudents;

    @SerializedName("comments")
    private String comments;

    /**
     * att_boys and att_girls are text, and nothing here checks them against the totals.
     */
    @SerializedName("att_boys")
    private String attBoys;

    @SerializedName("att_girls")
    private String attGirls;

    @SerializedName("subject_id")
    private String subjectId;

    @SerializedName("leave_teacher_id")
    private String leaveTeacherId;

    /**
     * is_published is a String, not a boolean, so getIsPublished hands back the raw text and
     * callers must compare it themselves.
     */
    @SerializedName("is_published")
    private String isPublished;

    /**
     * The add, update and time fields are stored with no parsing, so their format is whatever the
     * server sends.
     */
    @SerializedName("add_date")
    private String addDate;

    @SerializedName("update_by")
    private String updateBy;

    @SerializedName("update_date")
    private String updateDate;

    @SerializedName("start_time")
    private String startTime;

    @SerializedName("end_time")
    private String endTime;

    /**
     * att_from, like every key here, stays null if absent from the response.
     */
    @SerializedName("att_from")
    private String attFrom;

    /**
     * Getters return the stored reference directly; a field whose key was missing comes back null,
     * so callers need a null check before parsing or comparing.
     */
    public String getAbsents() {
        return absents;
    }

    public String getAddDate() {
        return addDate;
    }

    public String getAttBoys() {
        return attBoys;
    }

    public String getAttDate() {
        return attDate;
    }

    public String getAttFrom() {
        return attFrom;
    }

    public String getAttGirls() {
        return attGirls;
    }

    public String getBranchId() {
        return branchId;
    }

    public String getClassId() {
        return classId;
    }

    public String getComments() {
        return comments;
    }

    public String getDay() {
        return day;
    }

    public String getEarlyLeaveStudents() {
        return earlyLeaveStudents;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getExcuseStudents() {
        return excuseStudents;
    }

    public String getId() {
        return id;
    }

    public String getIsPublished() {
        return isPublished;
    }

    public String getLateStudents() {
        return lateStudents;
    }

    public String getLeaveTeacherId() {
        return leaveTeacherId;
    }

    public String getOnLeaveStudent() {
        return onLeaveStudent;
    }

    public String getPresents() {
        return presents;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public String getSectionId() {
        return sectionId;
    }

    public String getSportsStudents() {
        return sportsStudents;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public String getTeacherId() {
        return teacherId;
    }

    /**
     * Returns the count as raw text; for example "30" must pass through Integer.parseInt before
     * use, which throws on null or on non-numeric text.
     */
    public String getTotalAbsent() {
        return totalAbsent;
    }

    public String getTotalPresent() {
        return totalPresent;
    }

    public String getUpdateBy() {
        return updateBy;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    /**
     * Setters assign without validation or trimming, so a record built in code can hold null or
     * any text and carries it unchanged to whatever reads it next.
     */
    public void setAbsents(String absents) {
        this.absents = absents;
    }

    public void setAddDate(String addDate) {
        this.addDate = addDate;
    }

    public void setAttBoys(String attBoys) {
        this.attBoys = attBoys;
    }

    public void setAttDate(String attDate) {
        this.attDate = attDate;
    }

    public void setAttFrom(String attFrom) {
        this.attFrom = attFrom;
    }

    public void setAttGirls(String attGirls) {
        this.attGirls = attGirls;
    }

    public void setBranchId(String branchId) {
        this.branchId = branchId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setEarlyLeaveStudents(String earlyLeaveStudents) {
        this.earlyLeaveStudents = earlyLeaveStudents;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * Sets the value read and written under the excuse key.
     */
    public void setExcuseStudents(String excuseStudents) {
        this.excuseStudents = excuseStudents;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsPublished(String isPublished) {
        this.isPublished = isPublished;
    }

    public void setLateStudents(String lateStudents) {
        this.lateStudents = lateStudents;
    }

    public void setLeaveTeacherId(String leaveTeacherId) {
        this.leaveTeacherId = leaveTeacherId;
    }

    /**
     * Sets the value bound to the on_leave_student key.
     */
    public void setOnLeaveStudent(String onLeaveStudent) {
        this.onLeaveStudent = onLeaveStudent;
    }

    public void setPresents(String presents) {
        this.presents = presents;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public void setSportsStudents(String sportsStudents) {
        this.sportsStudents = sportsStudents;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    /**
     * Setting a total does not touch presents or absents, nor the reverse; a caller building a
     * record keeps them in step itself.
     */
    public void setTotalAbsent(String totalAbsent) {
        this.totalAbsent = totalAbsent;
    }

    public void setTotalPresent(String totalPresent) {
        this.totalPresent = totalPresent;
    }

    public void setUpdateBy(String updateBy) {
        this.updateBy = updateBy;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }
}
