/*
 * Holds a school account record: id, name, username, contact numbers, email, logo, principal,
 * prefix, parent id, activity flag and registration and update dates. It also holds last login and
 * IP, ban state and reason, and pending email or password change fields. All values are strings
 * set by Gson, and the class declares no accessors.
 */
package com.lorvolio.teacherapp.pojo.schooldetails;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Details {

    @SerializedName("ban_reason")
    @Expose
    private String banReason;
    /**
     * banned and school_is_active are declared String, so their JSON values arrive as text, and
     * any check on them is a string comparison.
     */
    @SerializedName("banned")
    @Expose
    private String banned;
    @SerializedName("last_ip")
    @Expose
    private String lastIp;
    @SerializedName("last_login")
    @Expose
    private String lastLogin;
    @SerializedName("new_email")
    @Expose
    private String newEmail;
    /**
     * The pending email and password request fields are independent strings; nothing in this class
     * ties a key to its request or clears it.
     */
    @SerializedName("new_email_key")
    @Expose
    private String newEmailKey;
    @SerializedName("new_password_key")
    @Expose
    private String newPasswordKey;
    @SerializedName("new_password_requested")
    @Expose
    private String newPasswordRequested;
    @SerializedName("school_contact")
    @Expose
    private String schoolContact;
    @SerializedName("school_contact_2")
    @Expose
    private String schoolContact2;
    @SerializedName("school_email")
    @Expose
    private String schoolEmail;
    @SerializedName("school_id")
    @Expose
    private String schoolId;
    @SerializedName("school_is_active")
    @Expose
    private String schoolIsActive;
    @SerializedName("school_logo")
    @Expose
    private String schoolLogo;
    @SerializedName("school_name")
    @Expose
    private String schoolName;
    @SerializedName("school_parent_id")
    @Expose
    private String schoolParentId;
    @SerializedName("school_password")
    @Expose
    private String schoolPassword;
    @SerializedName("school_prefix")
    @Expose
    private String schoolPrefix;
    @SerializedName("school_principal")
    @Expose
    private String schoolPrincipal;
    @SerializedName("school_register_date")
    @Expose
    private String schoolRegisterDate;
    @SerializedName("school_update_date")
    @Expose
    private String schoolUpdateDate;
    @SerializedName("school_username")
    @Expose
    private String schoolUsername;

}
