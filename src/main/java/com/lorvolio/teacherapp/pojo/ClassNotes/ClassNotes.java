/*
 * One class note parsed by Gson: class and subject ids and titles, send date, time and type, a
 * link, a title, a description, a combined date-time, the branch id and a list of
 * ClassNoteAttachments. It implements Serializable, and its attachment elements do as well, so a
 * note can be written with Java serialization together with its attachments. Only getters are
 * provided; there are no setters.
 */
package com.lorvolio.teacherapp.pojo.ClassNotes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ClassNotes implements Serializable {
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("class_id")
    private String class_id;
    @Expose
    @SerializedName("class_title")
    private String class_title;
    @Expose
    @SerializedName("subject_id")
    private String subject_id;
    @Expose
    @SerializedName("subject_title")
    private String subject_title;
    @Expose
    @SerializedName("send_date")
    private String send_date;
    @Expose
    @SerializedName("send_time")
    private String send_time;
    @Expose
    @SerializedName("link")
    private String link;
    @Expose
    @SerializedName("note_title")
    private String note_title;
    @Expose
    @SerializedName("description")
    private String description;
    @Expose
    @SerializedName("send_type")
    private String send_type;
    @Expose
    @SerializedName("date_time")
    private String date_time;
    /**
     * branch_id has no getter and appears only in toString.
     */
    @Expose
    @SerializedName("branch_id")
    private String branch_id;
    /**
     * Mapped from the JSON key attachments despite the field name. It is null when the key is
     * missing and is returned by getClassNoteAttachments.
     */
    @Expose
    @SerializedName("attachments")
    private List<ClassNoteAttachments> classNote_Attachments;

    public String getId() {
        return id;
    }

    public String getClassId() {
        return class_id;
    }

    public String getClassTitle() {
        return class_title;
    }

    public String getSubjectId() {
        return subject_id;
    }

    public String getSubjectTitle() {
        return subject_title;
    }

    public String getSendDate() {
        return send_date;
    }

    public String getSendTime() {
        return send_time;
    }

    public String getLink() {
        return link;
    }

    public String getNoteTitle() {
        return note_title;
    }

    public String getDescription() {
        return description;
    }

    public String getSendType() {
        return send_type;
    }

    public String getDateTime() {
        return date_time;
    }

    public List<ClassNoteAttachments> getClassNoteAttachments() {
        return classNote_Attachments;
    }

    /**
     * Covers only the id, the class and subject titles, the attachments, the note title, the
     * date-time and the branch id. The attachment list prints each element through
     * ClassNoteAttachments.toString, for example [ClassPojo [attach_id = 5, attachment = a.pdf]].
     */
    @Override
    public String toString() {
        return "ClassPojo [id = " + id + ", class_title = " + class_title
                + ", subject_title = " + subject_title
                + ", ClassNoteAttachments = " + classNote_Attachments
                + ", note_title = " + note_title + ", date_time = " + date_time
                + ", branch_id = " + branch_id + "]";
    }
}
