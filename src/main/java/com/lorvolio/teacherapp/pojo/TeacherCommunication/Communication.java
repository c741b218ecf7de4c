/*
 * Gson model for one message record in the teacher communication lists, filled field by field from
 * the JSON keys named in each SerializedName annotation. Results holds lists of these, and Results
 * sits inside CommunicationMain, so this is the innermost level of the parsed response. Every
 * field is a String and is stored as received, without parsing or checks. The Expose marks only
 * change anything when the Gson instance is built to exclude fields that lack them.
 */
package com.lorvolio.teacherapp.pojo.TeacherCommunication;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Communication {
    /**
     * Kept as the raw string from the server; any date handling has to parse it first.
     */
    @SerializedName("add_date")
    @Expose
    private String add_date;
    /**
     * A single string, not a list, even though CommunicationAttachment exists as a separate type
     * in this package.
     */
    @SerializedName("communication_attachment")
    @Expose
    private String communication_attachment;
    @SerializedName("group_status")
    @Expose
    private String group_status;
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("receivername")
    @Expose
    private String receivername;
    @SerializedName("reply_id")
    @Expose
    private String reply_id;
    @SerializedName("sender")
    @Expose
    private String sender;
    /**
     * Picture value and its path arrive as two separate keys; nothing here joins them, so callers
     * must combine them themselves.
     */
    @SerializedName("sender_dp")
    @Expose
    private String sender_dp;
    @SerializedName("sender_dp_path")
    @Expose
    private String sender_dp_path;
    @SerializedName("sendername")
    @Expose
    private String sendername;
    @SerializedName("staff_type")
    @Expose
    private String staff_type;
    @SerializedName("subject")
    @Expose
    private String subject;
    /**
     * Held as a String rather than a boolean, so callers must compare it as text, and it is null
     * when the key is missing.
     */
    @SerializedName("unread")
    @Expose
    private String unread;
    @SerializedName("userid")
    @Expose
    private String userid;
    @SerializedName("username")
    @Expose
    private String username;
    @SerializedName("viewer")
    @Expose
    private String viewer;

    /**
     * Each getter returns its field unchanged, which is null for any key absent from the parsed
     * JSON.
     */
    public String getAdd_date() {
        return add_date;
    }

    public String getCommunication_attachment() {
        return communication_attachment;
    }

    public String getGroup_status() {
        return group_status;
    }

    public String getId() {
        return id;
    }

    public String getReceivername() {
        return receivername;
    }

    public String getReply_id() {
        return reply_id;
    }

    public String getSender() {
        return sender;
    }

    public String getSender_dp() {
        return sender_dp;
    }

    public String getSender_dp_path() {
        return sender_dp_path;
    }

    public String getSendername() {
        return sendername;
    }

    public String getStaff_type() {
        return staff_type;
    }

    public String getSubject() {
        return subject;
    }

    public String getUnread() {
        return unread;
    }

    public String getUserid() {
        return userid;
    }

    public String getUsername() {
        return username;
    }

    public String getViewer() {
        return viewer;
    }

    /**
     * Setters assign without validation; they let a record be built or changed in code as well as
     * by Gson.
     */
    public void setAdd_date(String add_date) {
        this.add_date = add_date;
    }

    public void setCommunication_attachment(String communication_attachment) {
        this.communication_attachment = communication_attachment;
    }

    public void setGroup_status(String group_status) {
        this.group_status = group_status;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setReceivername(String receivername) {
        this.receivername = receivername;
    }

    public void setReply_id(String reply_id) {
        this.reply_id = reply_id;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setSender_dp(String sender_dp) {
        this.sender_dp = sender_dp;
    }

    public void setSender_dp_path(String sender_dp_path) {
        this.sender_dp_path = sender_dp_path;
    }

    public void setSendername(String sendername) {
        this.sendername = sendername;
    }

    public void setStaff_type(String staff_type) {
        this.staff_type = staff_type;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setUnread(String unread) {
        this.unread = unread;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setViewer(String viewer) {
        this.viewer = viewer;
    }

}
