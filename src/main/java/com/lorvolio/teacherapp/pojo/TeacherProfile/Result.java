/*
 * Gson fills these String fields from the profile JSON's snake_case keys named in each
 * @SerializedName, and the getters only return them. Nothing here parses, checks or converts a
 * value, so dates, ids and phone numbers stay in the server's text form, and any key the server
 * leaves out stays null.
 */
package com.lorvolio.teacherapp.pojo.TeacherProfile;

import com.google.gson.annotations.SerializedName;

/**
 * The teacher's own profile as the server keeps it. Dates come as yyyy-MM-dd; designation is the
 * designation id sent back on edit, teacherDesignation its title. teacherProfileImage is a file name.
 */
public class Result {

    /**
     * Kept as text; Constants.convertDateFormat can re-format it, and it returns text that does
     * not parse unchanged rather than throwing.
     */
    @SerializedName("birthdate")
    private String birthdate;
    /**
     * The three bus keys bus_title, route_name and teacher_bus_type arrive as separate strings,
     * and each can be null on its own when its key is absent.
     */
    @SerializedName("bus_title")
    private String busTitle;
    /**
     * The id form of the designation, as opposed to teacherDesignation, which is the title; Gson
     * keeps the two apart by their keys "designation" and "teacher_designation".
     */
    @SerializedName("designation")
    private String designation;
    @SerializedName("employee_id")
    private String employeeId;
    @SerializedName("joindate")
    private String joindate;
    @SerializedName("qualification")
    private String qualification;
    @SerializedName("route_name")
    private String routeName;
    @SerializedName("teacher_bus_type")
    private String teacherBusType;
    /**
     * Also a yyyy-MM-dd text; nothing here compares it with today, so any check that it has
     * expired must parse it first.
     */
    @SerializedName("teacher_civil_id_expire")
    private String teacherCivilIdExpire;
    @SerializedName("teacher_civil_number")
    private String teacherCivilNumber;
    @SerializedName("teacher_contact")
    private String teacherContact;
    @SerializedName("teacher_designation")
    private String teacherDesignation;
    @SerializedName("teacher_email")
    private String teacherEmail;
    /**
     * The first, middle and last names come as three fields, and any of them may be null, so code
     * joining them must not assume all three are present.
     */
    @SerializedName("teacher_first_name")
    private String teacherFirstName;
    @SerializedName("teacher_gender")
    private String teacherGender;
    @SerializedName("teacher_last_name")
    private String teacherLastName;
    @SerializedName("teacher_middle_name")
    private String teacherMiddleName;
    /**
     * A file name, not a full URL, so it must be joined to a base URL such as
     * Constants.ATTACHMENT_BASE_URL before an image loader can fetch it.
     */
    @SerializedName("teacher_profile_image")
    private String teacherProfileImage;

    public String getBirthdate() {
        return birthdate;
    }

    public String getBusTitle() {
        return busTitle;
    }

    public String getDesignation() {
        return designation;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public String getJoindate() {
        return joindate;
    }

    public String getQualification() {
        return qualification;
    }

    public String getRouteName() {
        return routeName;
    }

    public String getTeacherBusType() {
        return teacherBusType;
    }

    public String getTeacherCivilIdExpire() {
        return teacherCivilIdExpire;
    }

    public String getTeacherCivilNumber() {
        return teacherCivilNumber;
    }

    public String getTeacherContact() {
        return teacherContact;
    }

    public String getTeacherDesignation() {
        return teacherDesignation;
    }

    public String getTeacherEmail() {
        return teacherEmail;
    }

    public String getTeacherFirstName() {
        return teacherFirstName;
    }

    public String getTeacherGender() {
        return teacherGender;
    }

    public String getTeacherLastName() {
        return teacherLastName;
    }

    public String getTeacherMiddleName() {
        return teacherMiddleName;
    }

    public String getTeacherProfileImage() {
        return teacherProfileImage;
    }
}
