/*
 * Holds one student row of an attendance response together with the marks set for that student.
 * Gson fills the identity and class fields from the server keys. The onPresent, onLeave, onSport,
 * onAbsent, onLate, onEarlyLeave and onExcuse flags, plus excuseType and comment, start false or
 * empty and change through the setters. Nothing here makes the flags exclusive, so several can be
 * true at once.
 */
package com.lorvolio.teacherapp.pojo.AttendanceStudent;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {

    @SerializedName("student_id")
    @Expose
    private String studentId;
    @SerializedName("student_unique_id")
    @Expose
    private String studentUniqueId;
    @SerializedName("student_first_name")
    @Expose
    private String studentFirstName;
    @SerializedName("student_last_name")
    @Expose
    private String studentLastName;
    @SerializedName("student_roll_no")
    @Expose
    private String studentRollNo;
    /**
     * The names cross here: the student_fullname key fills the field fullname, while the full_name
     * key below fills the field student_fullname, so getFullname and getStudent_fullname read
     * different keys.
     */
    @SerializedName("student_fullname")
    @Expose
    private String fullname;
    /**
     * on_leave comes from the server and is separate from the onLeave flag below; setting one
     * leaves the other unchanged.
     */
    @SerializedName("on_leave")
    @Expose
    private boolean on_leave;
    @SerializedName("class_title")
    @Expose
    private String class_title;
   @SerializedName("full_name")
    @Expose
    private String student_fullname;
    @SerializedName("student_register_no")
    @Expose
    private String student_register_no;
    @SerializedName("student_profile_image")
    @Expose
    private String student_profile_image;
    @SerializedName("section_title")
    @Expose
    private String section_title;

    /**
     * These initializers run because Gson builds the object through the implicit no-argument
     * constructor, so a response without these keys leaves every flag false and excuseType and
     * comment empty.
     */
    @SerializedName("onPresent")
    private boolean onPresent = false;
    @SerializedName("onLeave")
    private boolean onLeave = false;
    @SerializedName("onSport")
    private boolean onSport = false;
    @SerializedName("onAbsent")
    private boolean onAbsent = false;
    @SerializedName("onLate")
    private boolean onLate = false;
    @SerializedName("onEarlyLeave")
    private boolean onEarlyLeave = false;
    @SerializedName("onExcuse")
    private boolean onExcuse = false;
    /**
     * Unlike comment, excuseType has no null guard in its getter, so a JSON null or
     * setExcuseType(null) reaches callers as null.
     */
    @SerializedName("excuseType")
    private String excuseType = "";
    @SerializedName("comment")
    private String comment = "";

    public String getClass_title() {
        return class_title;
    }

    /**
     * Maps null to the empty string, so callers can append or compare the comment without a null
     * check, even though the field may hold null after setComment(null) or a JSON null.
     */
    public String getComment() {
        if(comment==null){
            return "";
        }
        return comment;
    }

    public String getExcuseType() {
        return excuseType;
    }

    public String getFullname() {
        return fullname;
    }

    public String getSection_title() {
        return section_title;
    }

    public String getStudentFirstName() {
        return studentFirstName;
    }

    public String getStudentId() {
        return studentId;
    }

    public String getStudentLastName() {
        return studentLastName;
    }

    public String getStudentRollNo() {
        return studentRollNo;
    }

    public String getStudentUniqueId() {
        return studentUniqueId;
    }

    public String getStudent_fullname() {
        return student_fullname;
    }

    public String getStudent_profile_image() {
        return student_profile_image;
    }

    public String getStudent_register_no() {
        return student_register_no;
    }

    public boolean isOnAbsent() {
        return onAbsent;
    }

    public boolean isOnEarlyLeave() {
        return onEarlyLeave;
    }

    public boolean isOnExcuse() {
        return onExcuse;
    }

    public boolean isOnLate() {
        return onLate;
    }

    public boolean isOnLeave() {
        return onLeave;
    }

    public boolean isOnPresent() {
        return onPresent;
    }

    public boolean isOnSport() {
        return onSport;
    }

    /**
     * Reads the server's on_leave value, not the onLeave mark.
     */
    public boolean isOn_leave() {
        return on_leave;
    }

    public void setClass_title(String class_title) {
        this.class_title = class_title;
    }

    /**
     * Accepts null; getComment turns it back into the empty string when read.
     */
    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setExcuseType(String excuseType) {
        this.excuseType = excuseType;
    }


    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    /**
     * Each mark setter changes only its own flag; marking a student absent does not clear
     * onPresent, so a caller resets the other flags itself.
     */
    public void setOnAbsent(boolean onAbsent) {
        this.onAbsent = onAbsent;
    }

    public void setOnEarlyLeave(boolean onEarlyLeave) {
        this.onEarlyLeave = onEarlyLeave;
    }

    public void setOnExcuse(boolean onExcuse) {
        this.onExcuse = onExcuse;
    }

    public void setOnLate(boolean onLate) {
        this.onLate = onLate;
    }

    /**
     * Sets the onLeave mark, distinct from the on_leave value set by setOn_leave.
     */
    public void setOnLeave(boolean onLeave) {
        this.onLeave = onLeave;
    }

    public void setOnPresent(boolean onPresent) {
        this.onPresent = onPresent;
    }

    public void setOnSport(boolean onSport) {
        this.onSport = onSport;
    }

    public void setOn_leave(boolean on_leave) {
        this.on_leave = on_leave;
    }

    public void setSection_title(String section_title) {
        this.section_title = section_title;
    }

    public void setStudentFirstName(String studentFirstName) {
        this.studentFirstName = studentFirstName;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public void setStudentLastName(String studentLastName) {
        this.studentLastName = studentLastName;
    }

    public void setStudentRollNo(String studentRollNo) {
        this.studentRollNo = studentRollNo;
    }

    public void setStudentUniqueId(String studentUniqueId) {
        this.studentUniqueId = studentUniqueId;
    }

    /**
     * Writes the field behind the full_name key, not the one behind the student_fullname key.
     */
    public void setStudent_fullname(String student_fullname) {
        this.student_fullname = student_fullname;
    }

    public void setStudent_profile_image(String student_profile_image) {
        this.student_profile_image = student_profile_image;
    }

    public void setStudent_register_no(String student_register_no) {
        this.student_register_no = student_register_no;
    }
}
