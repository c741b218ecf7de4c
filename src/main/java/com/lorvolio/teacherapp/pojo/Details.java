/*
 * Holds a teacher's record as Gson reads it: identity, contact, school and branch, bus and route
 * fields, device data, ban fields and role fields. Almost every value is kept as the raw string
 * from the JSON, ids and flags included, so callers compare text rather than numbers or booleans.
 * Each field has a matching getter and setter, so a parsed record can be changed in place and
 * passed on as the same object.
 */
package com.lorvolio.teacherapp.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Details {
    /**
     * The id is a String, so two ids match only by equals on the exact text; "7" and "07" count as
     * different.
     */
    @SerializedName("teacher_id")
    @Expose
    private String teacherId;
    @SerializedName("teacher_first_name")
    @Expose
    private String teacherFirstName;
    @SerializedName("teacher_last_name")
    @Expose
    private String teacherLastName;
    /**
     * Filled from its own key; nothing here joins the first and last names into it, so it can
     * disagree with them or be null while they are set.
     */
    @SerializedName("full_name")
    @Expose
    private String full_name;
    @SerializedName("teacher_civil_number")
    @Expose
    private String teacherCivilNumber;
    @SerializedName("teacher_username")
    @Expose
    private String teacherUsername;
    @SerializedName("teacher_contact")
    @Expose
    private String teacherContact;
    @SerializedName("teacher_email")
    @Expose
    private String teacherEmail;
    @SerializedName("teacher_password")
    @Expose
    private String teacherPassword;
    @SerializedName("teacher_school_id")
    @Expose
    private String teacherSchoolId;
    @SerializedName("teacher_profile_image")
    @Expose
    private String teacherProfileImage;
    /**
     * Kept as the raw string from "teacher_is_active"; it is not mapped to a boolean.
     */
    @SerializedName("teacher_is_active")
    @Expose
    private String teacherIsActive;
    @SerializedName("teacher_register_date")
    @Expose
    private String teacherRegisterDate;
    @SerializedName("teacher_update_date")
    @Expose
    private String teacherUpdateDate;
    /**
     * Read from "teacher_last_login"; a second field, lastLogin, reads the separate "last_login"
     * key, and each has its own getter.
     */
    @SerializedName("teacher_last_login")
    @Expose
    private String teacherLastLogin;
    /**
     * Declared as Object, so Gson picks the runtime type from the JSON: null stays null, a string
     * becomes a String, a number a Double and an object a map; check the type before casting.
     */
    @SerializedName("last_ip")
    @Expose
    private Object lastIp;
    @SerializedName("device_token")
    @Expose
    private String deviceToken;
    @SerializedName("teacher_unique_id")
    @Expose
    private String teacherUniqueId;
    @SerializedName("device_type")
    @Expose
    private String deviceType;
    @SerializedName("teacher_gender")
    @Expose
    private String teacherGender;
    /**
     * The bus, route, bus type and outgoing bus fields are separate keys with no check that they
     * agree with each other.
     */
    @SerializedName("teacher_bus_id")
    @Expose
    private String teacher_bus_id;
    @SerializedName("teacher_route_id")
    @Expose
    private String teacher_route_id;
    @SerializedName("teacher_bus_type")
    @Expose
    private String teacher_bus_type;

    @SerializedName("teacher_bus_out_id")
    @Expose
    private String teacher_bus_out_id;
    /**
     * Read from its own key, "tea_token", independent of the device token field.
     */
    @SerializedName("tea_token")
    @Expose
    private String tea_token;
    /**
     * A string, not a boolean; setBanned and getBanned pass the text through unchanged.
     */
    @SerializedName("banned")
    @Expose
    private String banned;
    @SerializedName("ban_reason")
    @Expose
    private String banReason;
    @SerializedName("branch_id")
    @Expose
    private String branch_id;
    @Expose
    @SerializedName("employee_id")
    private String employeeId;

    /**
     * Read through getIs_hod, which substitutes "0" when the key was absent.
     */
    @Expose
    @SerializedName("is_hod")
    private String is_hod;

    @Expose
    @SerializedName("shift_type")
    private String shift_type;

    /**
     * Kept as text; parse it before doing arithmetic with it.
     */
    @Expose
    @SerializedName("route_distance")
    private String route_distance;

    public String getBanReason() {
        return banReason;
    }

    public String getBanned() {
        return banned;
    }

    public String getBranch_id() {
        return branch_id;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public String getFull_name() {
        return full_name;
    }

    /**
     * Returns "0" instead of null when "is_hod" was missing or null, so callers can compare with
     * equals without a null check; any other value, an empty string included, is returned as is.
     * Example: an absent key gives "0", "1" gives "1".
     */
    public String getIs_hod() {
        if (is_hod == null)
            return "0";
        return is_hod;
    }

    public Object getLastIp() {
        return lastIp;
    }

    /**
     * Returns the field from "last_login", declared further down, not the "teacher_last_login"
     * value that getTeacherLastLogin returns.
     */
    public String getLastLogin() {
        return lastLogin;
    }

    public String getRoute_distance() {
        return route_distance;
    }

    public String getShift_type() {
        return shift_type;
    }

    public String getTea_token() {
        return tea_token;
    }

    public String getTeacherCivilNumber() {
        return teacherCivilNumber;
    }

    public String getTeacherContact() {
        return teacherContact;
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

    public String getTeacherId() {
        return teacherId;
    }

    public String getTeacherIsActive() {
        return teacherIsActive;
    }

    public String getTeacherLastLogin() {
        return teacherLastLogin;
    }

    public String getTeacherLastName() {
        return teacherLastName;
    }

    public String getTeacherPassword() {
        return teacherPassword;
    }

    public String getTeacherProfileImage() {
        return teacherProfileImage;
    }

    public String getTeacherRegisterDate() {
        return teacherRegisterDate;
    }

    public String getTeacherSchoolId() {
        return teacherSchoolId;
    }

    public String getTeacherUniqueId() {
        return teacherUniqueId;
    }

    public String getTeacherUpdateDate() {
        return teacherUpdateDate;
    }

    public String getTeacherUsername() {
        return teacherUsername;
    }

    public String getTeacher_bus_id() {
        return teacher_bus_id;
    }

    public String getTeacher_bus_out_id() {
        return teacher_bus_out_id;
    }

    public String getTeacher_bus_type() {
        return teacher_bus_type;
    }

    public String getTeacher_route_id() {
        return teacher_route_id;
    }

    /**
     * Reads a primitive boolean, so a response without "editing_enabled" yields false.
     */
    public boolean isEditing_enabled() {
        return editing_enabled;
    }

    /**
     * Declared after the getters; where a field sits in the source has no effect on how Gson maps
     * keys.
     */
    @SerializedName("last_login")
    @Expose
    private String lastLogin;

    /**
     * Being primitive, it can never be null, unlike the String flags above.
     */
    @Expose
    @SerializedName("editing_enabled")
    private boolean editing_enabled;

    /**
     * The setters below store the value as given without checking or trimming it, so null can be
     * set back on any field; for is_hod, getIs_hod still maps that null to "0".
     */
    public void setBanReason(String banReason) {
        this.banReason = banReason;
    }

    public void setBanned(String banned) {
        this.banned = banned;
    }

    public void setBranch_id(String branch_id) {
        this.branch_id = branch_id;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setEditing_enabled(boolean editing_enabled) {
        this.editing_enabled = editing_enabled;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public void setFull_name(String full_name) {
        this.full_name = full_name;
    }

    public void setIs_hod(String is_hod) {
        this.is_hod = is_hod;
    }

    public void setLastIp(Object lastIp) {
        this.lastIp = lastIp;
    }

    public void setLastLogin(String lastLogin) {
        this.lastLogin = lastLogin;
    }

    public void setRoute_distance(String route_distance) {
        this.route_distance = route_distance;
    }

    public void setShift_type(String shift_type) {
        this.shift_type = shift_type;
    }

    public void setTea_token(String tea_token) {
        this.tea_token = tea_token;
    }

    public void setTeacherCivilNumber(String teacherCivilNumber) {
        this.teacherCivilNumber = teacherCivilNumber;
    }

    public void setTeacherContact(String teacherContact) {
        this.teacherContact = teacherContact;
    }

    public void setTeacherEmail(String teacherEmail) {
        this.teacherEmail = teacherEmail;
    }

    public void setTeacherFirstName(String teacherFirstName) {
        this.teacherFirstName = teacherFirstName;
    }

    public void setTeacherGender(String teacherGender) {
        this.teacherGender = teacherGender;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public void setTeacherIsActive(String teacherIsActive) {
        this.teacherIsActive = teacherIsActive;
    }

    public void setTeacherLastLogin(String teacherLastLogin) {
        this.teacherLastLogin = teacherLastLogin;
    }

    public void setTeacherLastName(String teacherLastName) {
        this.teacherLastName = teacherLastName;
    }

    public void setTeacherPassword(String teacherPassword) {
        this.teacherPassword = teacherPassword;
    }

    public void setTeacherProfileImage(String teacherProfileImage) {
        this.teacherProfileImage = teacherProfileImage;
    }

    public void setTeacherRegisterDate(String teacherRegisterDate) {
        this.teacherRegisterDate = teacherRegisterDate;
    }

    public void setTeacherSchoolId(String teacherSchoolId) {
        this.teacherSchoolId = teacherSchoolId;
    }

    public void setTeacherUniqueId(String teacherUniqueId) {
        this.teacherUniqueId = teacherUniqueId;
    }

    public void setTeacherUpdateDate(String teacherUpdateDate) {
        this.teacherUpdateDate = teacherUpdateDate;
    }

    public void setTeacherUsername(String teacherUsername) {
        this.teacherUsername = teacherUsername;
    }

    public void setTeacher_bus_id(String teacher_bus_id) {
        this.teacher_bus_id = teacher_bus_id;
    }

    public void setTeacher_bus_out_id(String teacher_bus_out_id) {
        this.teacher_bus_out_id = teacher_bus_out_id;
    }

    public void setTeacher_bus_type(String teacher_bus_type) {
        this.teacher_bus_type = teacher_bus_type;
    }

    public void setTeacher_route_id(String teacher_route_id) {
        this.teacher_route_id = teacher_route_id;
    }

}
