/*
 * Represents one assignment as returned by the server, deserialized by Gson from snake_case keys
 * and Serializable so Java serialization can write it. Besides ids, titles, deadline and links, it
 * carries a list of ClassNoteAttachments and send-schedule fields. Every field has @Expose, so it
 * is read even by a Gson instance that excludes unannotated fields. Fields with an "" initializer
 * keep that value when their key is missing, and the rest become null.
 */
package com.lorvolio.teacherapp.pojo.assignments;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorvolio.teacherapp.pojo.ClassNotes.ClassNoteAttachments;

import java.io.Serializable;
import java.util.List;

public class Assignment implements Serializable {


    @Expose
    @SerializedName("assignment_id")
    private String assignmentId;

    @Expose
    @SerializedName("assignment_title")
    private String assignmentTitle;

    @Expose
    @SerializedName("assignment_description")
    private String assignmentDescription;

    @Expose
    @SerializedName("assignment_dead_line")
    private String assignmentDeadLine;

    @Expose
    @SerializedName("assignment_attachment")
    private String assignmentAttachment;

    @Expose
    @SerializedName("assignment_teacher_id")
    private String assignmentTeacherId;

    @Expose
    @SerializedName("assignment_school_id")
    private String assignmentSchoolId;

    @Expose
    @SerializedName("assignment_section_id")
    private String assignmentSectionId;

    @Expose
    @SerializedName("assignment_subject_id")
    private String assignmentSubjectId;

    @Expose
    @SerializedName("assignment_class_id")
    private String assignmentClassId;

    @Expose
    @SerializedName("assignment_lesson_marks")
    private String assignmentLessonMarks;

    @Expose
    @SerializedName("assignment_link")
    private String assignmentLink;

    @Expose
    @SerializedName("assignment_add_date")
    private String assignmentAddDate;

    @Expose
    @SerializedName("class_title")
    private String classTitle;

    @Expose
    @SerializedName("section_title")
    private String sectionTitle;

    @Expose
    @SerializedName("subject_title")
    private String subjectTitle;

    @Expose
    @SerializedName("teacher_first_name")
    private String teacherFirstName;

    @Expose
    @SerializedName("teacher_last_name")
    private String teacherLastName;

    /**
     * attachment_arr maps to a List of ClassNoteAttachments from the class-notes package. An
     * absent key leaves it null, so getAttachmentArr may return null.
     */
    @Expose
    @SerializedName("attachment_arr")
    private List<ClassNoteAttachments> attachment_arr;

    @Expose
    @SerializedName("student_upload")
    private String studentUpload;


    /**
     * These four fields default to the empty string, so a response without the send keys yields ""
     * from the getters instead of null. Their JSON names, such as assignment_send_type, differ
     * from the field names.
     */
    @Expose
    @SerializedName("student_ids")
    private String student_ids = "";

    @Expose
    @SerializedName("assignment_send_type")
    private String send_type = "";

    @Expose
    @SerializedName("assignment_send_date")
    private String send_date = "";

    @Expose
    @SerializedName("assignment_send_time")
    private String send_time = "";

    /**
     * The send fields have getters but no setters, so only deserialization fills them.
     */
    public String getStudentIds() {
        return student_ids;
    }

    public String getSendType() {
        return send_type;
    }

    public String getSendDate() {
        return send_date;
    }

    public String getSendTime() {
        return send_time;
    }

    public List<ClassNoteAttachments> getAttachmentArr() {

        return attachment_arr;
    }

    /**
     * Stores the list reference as given, without copying it.
     */
    public void setAttachmentArr(List<ClassNoteAttachments> attachment_arr) {

        this.attachment_arr = attachment_arr;
    }

    public String getAssignmentId() {
        return assignmentId;
    }

    public String getAssignmentTitle() {
        return assignmentTitle;
    }

    public String getAssignmentDescription() {
        return assignmentDescription;
    }

    public String getAssignmentDeadLine() {
        return assignmentDeadLine;
    }

    public String getAssignmentAttachment() {
        return assignmentAttachment;
    }

    public String getAssignmentClassId() {
        return assignmentClassId;
    }

    public String getAssignmentLessonMarks() {
        return assignmentLessonMarks;
    }

    public String getAssignmentLink() {
        return assignmentLink;
    }

    public String getAssignmentAddDate() {
        return assignmentAddDate;
    }

    public String getAssignmentSectionId() {
        return assignmentSectionId;
    }

    public String getClassTitle() {
        return classTitle;
    }

    public String getSectionTitle() {
        return sectionTitle;
    }

    public String getSubjectTitle() {
        return subjectTitle;
    }

    /**
     * Reads assignmentLessonId, which is declared further down; Java lets a method use a field
     * declared later in the class.
     */
    public String getAssignmentLessonId() {
        return assignmentLessonId;
    }

    /**
     * lesson_title, assignment_lesson_id and approved_date also default to "". As a result,
     * getAssignmentLessonTitle, getAssignmentLessonId and getApprovedDate return an empty string,
     * not null, when the key is absent.
     */
    @Expose
    @SerializedName("lesson_title")
    private String assignmentLessonTitle = "";

    @Expose
    @SerializedName("assignment_lesson_id")
    private String assignmentLessonId = "";

    @Expose
    @SerializedName("approved_date")
    private String approved_date = "";

    public String getAssignmentLessonTitle() {
        return assignmentLessonTitle;
    }

    public String getAssignmentSubjectId() {
        return assignmentSubjectId;
    }

    public String getApprovedDate() {
        return approved_date;
    }

}
