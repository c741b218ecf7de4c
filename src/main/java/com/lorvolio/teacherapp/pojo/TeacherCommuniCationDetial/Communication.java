/*
 * Holds one message record of the communication detail reply: sender and receiver ids and names,
 * subject, body, attachments, date and school, branch, role and staff fields, all Strings bound by
 * Gson. Every field has a plain getter and setter, so an instance can be built or edited in code
 * as well as parsed. Results uses this same type for one standalone record and for its reply and
 * details lists.
 */
package com.lorvolio.teacherapp.pojo.TeacherCommuniCationDetial;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Communication
{
    /**
     * Gson leaves any field whose key is absent as null, and a JSON number sent for one of these
     * fields is read as its text.
     */
    @SerializedName("viewer")
    @Expose
    private String viewer;

    @SerializedName("sendername")
    @Expose
    private String sendername;

    @SerializedName("message")
    @Expose
    private String message;

    @SerializedName("school_id")
    @Expose
    private String school_id;

    /**
     * sender and sender_id come from separate keys and are never reconciled here; updating one
     * does not touch the other.
     */
    @SerializedName("sender")
    @Expose
    private String sender;

    /**
     * One String as sent; this class does not split or parse it.
     */
    @SerializedName("communication_attachment_multi")
    @Expose
    private String communication_attachment_multi;

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("receivername")
    @Expose
    private String receivername;

    /**
     * The JSON key is receiverids, without an underscore, while the Java field and its accessors
     * use receiver_ids; only the annotation joins them.
     */
    @SerializedName("receiverids")
    @Expose
    private String receiver_ids;


    @SerializedName("subject")
    @Expose
    private String subject;

    @SerializedName("communication_attachment")
    @Expose
    private String communication_attachment;

    @SerializedName("staff_type")
    @Expose
    private String staff_type;

    /**
     * Stays as text, so any ordering by it is string order unless the caller parses it.
     */
    @SerializedName("add_date")
    @Expose
    private String add_date;

    @SerializedName("reply_id")
    @Expose
    private String reply_id;

    @SerializedName("sender_id")
    @Expose
    private String sender_id;

    @SerializedName("role_id")
    @Expose
    private String role_id;

    @SerializedName("branch_id")
    @Expose
    private String branch_id;

    /**
     * Getters return the stored reference as is, null when the key was missing.
     */
    public String getViewer ()
    {
        return viewer;
    }

    public String getSendername ()
    {
        return sendername;
    }

    public String getMessage ()
    {
        return message;
    }

    /**
     * Accessor names keep the snake_case of the fields, unlike the camelCase accessors of the
     * other reply classes.
     */
    public String getSchool_id ()
    {
        return school_id;
    }

    public String getSender ()
    {
        return sender;
    }

    public String getCommunication_attachment_multi ()
    {
        return communication_attachment_multi;
    }

    public String getId ()
    {
        return id;
    }

    public String getReceivername ()
    {
        return receivername;
    }

    public String getReceiver_ids ()
    {
        return receiver_ids;
    }


    public String getSubject ()
    {
        return subject;
    }

    public String getCommunication_attachment ()
    {
        return communication_attachment;
    }

    public String getStaff_type ()
    {
        return staff_type;
    }

    public String getAdd_date ()
    {
        return add_date;
    }

    public String getReply_id ()
    {
        return reply_id;
    }

    public String getSender_id ()
    {
        return sender_id;
    }

    public String getRole_id ()
    {
        return role_id;
    }

    public String getBranch_id ()
    {
        return branch_id;
    }

    /**
     * Setters assign the field directly with no checks, so null or empty values are stored as
     * given.
     */
    public void setViewer (String viewer)
    {
        this.viewer = viewer;
    }

    public void setSendername (String sendername)
    {
        this.sendername = sendername;
    }

    public void setMessage (String message)
    {
        this.message = message;
    }

    public void setSchool_id (String school_id)
    {
        this.school_id = school_id;
    }

    public void setSender (String sender)
    {
        this.sender = sender;
    }

    public void setCommunication_attachment_multi (String communication_attachment_multi)
    {
        this.communication_attachment_multi = communication_attachment_multi;
    }

    public void setId (String id)
    {
        this.id = id;
    }

    public void setReceivername (String receivername)
    {
        this.receivername = receivername;
    }

    public void setReceiver_ids (String receiver_ids)
    {
        this.receiver_ids = receiver_ids;
    }


    public void setSubject (String subject)
    {
        this.subject = subject;
    }

    public void setCommunication_attachment (String communication_attachment)
    {
        this.communication_attachment = communication_attachment;
    }

    public void setStaff_type (String staff_type)
    {
        this.staff_type = staff_type;
    }

    public void setAdd_date (String add_date)
    {
        this.add_date = add_date;
    }

    public void setReply_id (String reply_id)
    {
        this.reply_id = reply_id;
    }

    public void setSender_id (String sender_id)
    {
        this.sender_id = sender_id;
    }

    public void setRole_id (String role_id)
    {
        this.role_id = role_id;
    }

    public void setBranch_id (String branch_id)
    {
        this.branch_id = branch_id;
    }


}
