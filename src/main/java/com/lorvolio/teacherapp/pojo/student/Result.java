/*
 * Describes one student in a list. It combines server fields (names, roll and register numbers,
 * ids, class and section titles, profile image, leave flag) with local attendance flags that start
 * as checked and present. Server values are read through getters only. The flags have both getters
 * and setters, so a screen can mark each student present, on leave, on sport or absent.
 * Serializable lets a whole Result be written with Java serialization.
 */
package com.lorvolio.teacherapp.pojo.student;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Result implements Serializable {

    @SerializedName("class_title")
    @Expose
    private String class_title;
    /**
     * full_name fills student_fullname and student_fullname fills fullname, so getStudentFullname
     * and getFullname read different JSON keys.
     */
    @SerializedName("full_name")
    @Expose
    private String student_fullname;
    /**
     * on_leave is the server's value, read by isStudentOnLeave, and is separate from the local
     * onLeave flag below; a missing key leaves it false.
     */
    @SerializedName("on_leave")
    @Expose
    private boolean on_leave;
    @SerializedName("section_title")
    @Expose
    private String section_title;
    @SerializedName("student_first_name")
    @Expose
    private String studentFirstName;
    @SerializedName("student_id")
    @Expose
    private String studentId;
    @SerializedName("student_last_name")
    @Expose
    private String studentLastName;
    @SerializedName("student_roll_no")
    @Expose
    private String studentRollNo;
    @SerializedName("student_fullname")
    @Expose
    private String fullname;
    @SerializedName("student_unique_id")
    @Expose
    private String studentUniqueId;
    @SerializedName("student_profile_image")
    @Expose
    private String student_profile_image;
    @SerializedName("student_register_no")
    @Expose
    private String student_register_no;

    @SerializedName("isChecked")
    private boolean isChecked=true;
    @SerializedName("onPresent")
    private boolean onPresent=true;
    @SerializedName("onLeave")
    private boolean onLeave=false;
    @SerializedName("onSport")
    private boolean onSport=false;
    @SerializedName("onAbsent")
    private boolean onAbsent=false;


    public String getClassTitle() {
        return class_title;
    }

    public String getFullname() {
        return fullname;
    }

    public String getSectionTitle() {
        return section_title;
    }

    public String getStudentId() {
        return studentId;
    }

    public String getStudentRollNo() {
        return studentRollNo;
    }

    public String getStudentFullname() {
        return student_fullname;
    }

    public boolean isStudentOnLeave() {
        return on_leave;
    }

    public String getStudentProfileImage() {
        return student_profile_image;
    }

    public String getStudentRegisterNo() {
        return student_register_no;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public boolean isOnPresent() {
        return onPresent;
    }

    /**
     * Each setter changes only its own flag. For example, setOnAbsent(true) leaves onPresent true
     * unless it is also set to false.
     */
    public void setOnPresent(boolean onPresent) {
        this.onPresent = onPresent;
    }

    public boolean isOnLeave() {
        return onLeave;
    }

    public void setOnLeave(boolean onLeave) {
        this.onLeave = onLeave;
    }

    public boolean isOnSport() {
        return onSport;
    }

    public void setOnSport(boolean onSport) {
        this.onSport = onSport;
    }

    public boolean isOnAbsent() {
        return onAbsent;
    }

    public void setOnAbsent(boolean onAbsent) {
        this.onAbsent = onAbsent;
    }
}
