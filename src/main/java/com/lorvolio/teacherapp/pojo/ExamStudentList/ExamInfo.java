/*
 * Describes the exam in a student-list response: identifiers, titles, mark-entry date settings and
 * assorted flags, all as Strings mapped from snake_case JSON keys to camelCase fields by
 * @SerializedName.
 */
package com.lorvolio.teacherapp.pojo.ExamStudentList;

import com.google.gson.annotations.SerializedName;

public class ExamInfo {
    /**
     * This is the only accessor in the class; Gson fills the other fields, but nothing in this
     * class reads them.
     */
    public String getMaximumMarks() {
        return maximumMarks;
    }

    /**
     * Gson matches on the annotation value, not the field name, so renaming a field keeps it
     * bound, while editing the annotation rebinds it to another key.
     */
    @SerializedName("maximum_marks")
    private String maximumMarks;
    @SerializedName("exam_id")
    private String examId;
    @SerializedName("exam_title")
    private String examTitle;
    @SerializedName("exam_class_id")
    private String examClassId;
    @SerializedName("exam_school_id")
    private String examSchoolId;
    @SerializedName("exam_section_id")
    private String examSectionId;
    @SerializedName("exclude_validation")
    private String excludeValidation;
    /**
     * marks_date_selection and the start and end dates arrive as raw Strings; no date parsing
     * happens here.
     */
    @SerializedName("marks_date_selection")
    private String marksDateSelection;
    @SerializedName("marks_start_date")
    private String marksStartDate;
    @SerializedName("marks_end_date")
    private String marksEndDate;
    @SerializedName("semester")
    private String semester;
    @SerializedName("is_monthly_exam")
    private String isMonthlyExam;
    @SerializedName("exam_update_date")
    private String examUpdateDate;
    @SerializedName("exam_code")
    private String examCode;
    @SerializedName("exam_add_date")
    private String examAddDate;
    @SerializedName("check_in")
    private String checkIn;
    @SerializedName("exam_update_by")
    private String examUpdateBy;
    @SerializedName("main_exam")
    private String mainExam;
    @SerializedName("exam_out_of")
    private String examOutOf;
    @SerializedName("term")
    private String term;
    @SerializedName("add_in_main_exam")
    private String addInMainExam;
    @SerializedName("branch_id")
    private String branchId;
    @SerializedName("department_id")
    private String departmentId;
    @SerializedName("annual_marks")
    private String annualMarks;
    @SerializedName("extra_permission_teacher")
    private String extraPermissionTeacher;

}
