/*
 * Describes one document sent by a teacher: class, section and subject ids and titles, title,
 * description, link, attachment, send date, time and type, and the target student ids. Gson fills
 * the snake_case fields from the JSON keys of the same names, and the getters expose them under
 * camelCase names. Only the attachment list can also be replaced, through its setter. Implementing
 * Serializable lets a whole Document be written with Java serialization.
 */
package com.lorvolio.teacherapp.pojo.documents;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorvolio.teacherapp.pojo.ClassNotes.ClassNoteAttachments;

import java.io.Serializable;
import java.util.List;

public class Document implements Serializable {
    @SerializedName("class_title")
    @Expose
    private String class_title;
    @SerializedName("document_add_date")
    @Expose
    private String document_add_date;
    @SerializedName("document_attachment")
    @Expose
    private String document_attachment;
    @SerializedName("document_class_id")
    @Expose
    private String document_class_id;
    @SerializedName("document_description")
    @Expose
    private String document_description;
    @SerializedName("document_id")
    @Expose
    private String document_id;
    @SerializedName("document_link")
    @Expose
    private String document_link;
    @SerializedName("document_section_id")
    @Expose
    private String document_section_id;
    @SerializedName("document_subject_id")
    @Expose
    private String document_subject_id;
    @SerializedName("document_title")
    @Expose
    private String document_title;
    @SerializedName("section_title")
    @Expose
    private String section_title;
    @SerializedName("send_date")
    @Expose
    private String send_date;
    @SerializedName("send_time")
    @Expose
    private String send_time;
    @SerializedName("send_type")
    @Expose
    private String send_type;
    /**
     * student_ids arrives as one string rather than a list; nothing in this class splits it into
     * separate ids.
     */
    @SerializedName("student_ids")
    @Expose
    private String student_ids;
    @SerializedName("subject_title")
    @Expose
    private String subject_title;
    @SerializedName("teacher_first_name")
    @Expose
    private String teacher_first_name;
    @SerializedName("teacher_last_name")
    @Expose
    private String teacher_last_name;
    /**
     * Filled from the attachment_arr array, which is separate from the single document_attachment
     * string, and stays null when that key is missing.
     */
    @SerializedName("attachment_arr")
    @Expose
    private List<ClassNoteAttachments> documentAttachmentList;

    public List<ClassNoteAttachments> getDocumentAttachmentList() {
        return documentAttachmentList;
    }

    /**
     * Stores the given list reference without copying it, so later changes to the caller's list
     * show through this Document.
     */
    public void setDocumentAttachmentList(List<ClassNoteAttachments> documentAttachmentList) {
        this.documentAttachmentList = documentAttachmentList;
    }

    public String getClassTitle() {
        return class_title;
    }

    public String getDocumentAddDate() {
        return document_add_date;
    }

    /**
     * Returns the raw document_attachment string, not the attachment_arr list.
     */
    public String getDocumentAttachment() {
        return document_attachment;
    }

    public String getDocumentClassId() {
        return document_class_id;
    }

    public String getDocumentDescription() {
        return document_description;
    }

    public String getDocumentId() {
        return document_id;
    }

    public String getDocumentLink() {
        return document_link;
    }

    public String getDocumentSectionId() {
        return document_section_id;
    }

    public String getDocumentSubjectId() {
        return document_subject_id;
    }

    public String getDocumentTitle() {
        return document_title;
    }

    public String getSectionTitle() {
        return section_title;
    }

    /**
     * Date and time come back as the server's strings; any parsing or formatting is left to the
     * caller.
     */
    public String getSendDate() {
        return send_date;
    }

    public String getSendTime() {
        return send_time;
    }

    public String getSendType() {
        return send_type;
    }

    public String getStudentIds() {
        return student_ids;
    }

    public String getSubjectTitle() {
        return subject_title;
    }
}
