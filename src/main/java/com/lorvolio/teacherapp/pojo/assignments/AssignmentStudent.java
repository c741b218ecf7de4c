/*
 * Describes one student's standing on an assignment. It holds identity and roll details, the
 * submitted description and attachment, status, teacher comment and reply id, plus a history of
 * AssignmentHistory entries. Gson fills it from snake_case keys, and MainAssignmentStudents groups
 * these into submitted and remaining lists. It is Serializable, and so are its history elements.
 */
package com.lorvolio.teacherapp.pojo.assignments;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AssignmentStudent implements Serializable {

    @SerializedName("student_roll_no")
    private String student_roll_no;

    @SerializedName("student_id")
    private String student_id;

    @SerializedName("attechment")
    private String attechment;

    @SerializedName("description")
    private String description;

    @SerializedName("assignment_title")
    private String assignment_title;

    @SerializedName("name")
    private String name;

    @SerializedName("section_title")
    private String section_title;

    @SerializedName("student_register_no")
    private String student_register_no;

    @SerializedName("student_class_id")
    private String student_class_id;

    @SerializedName("assignment_id")
    private String assignment_id;

    @SerializedName("student_section_id")
    private String student_section_id;

    @SerializedName("class_title")
    private String class_title;

    @SerializedName("reply_id")
    private String reply_id;

    @SerializedName("assignment_status")
    private String assignment_status;

    @SerializedName("assignment_teacher_id")
    private String assignment_teacher_id;

    @SerializedName("teacher_comment")
    private String teacher_comment;

    /**
     * history becomes a List of AssignmentHistory. When the key is missing the list is null, so
     * callers of getHistory need a null check before iterating.
     */
    @SerializedName("history")
    private List<AssignmentHistory> history;

    public String getDescription() { return description; }

    public String getAssignmentId() {
        return assignment_id;
    }

    public String getAssignmentTitle() {
        return assignment_title;
    }

    public String getReplyId() {
        return reply_id;
    }

    /**
     * assignment_status is raw text from the server, and no value is checked or converted here.
     */
    public String getAssignmentStatus() {
        return assignment_status;
    }

    public String getStudentRollNo() {
        return student_roll_no;
    }

    public String getName() {
        return name;
    }

    public String getAttechment() {
        return attechment;
    }

    public String getStudentRegisterNo() {
        return student_register_no;
    }

    public String getStudentId() {
        return student_id;
    }

    public String getStudentSectionId() {
        return student_section_id;
    }

    public String getTeacherComment() {
        return teacher_comment;
    }

    public List<AssignmentHistory> getHistory() {
        return history;
    }
}
