/*
 * Describes the subject of a student-list response: identifiers, names, syllabus, owning ids, and
 * a set of flag and ordering values, each a String bound by @SerializedName with no accessor.
 */
package com.lorvolio.teacherapp.pojo.ExamStudentList;

import com.google.gson.annotations.SerializedName;

public class SubjectInfo {
    @SerializedName("subject_id")
    private String subjectId;
    @SerializedName("subject_code")
    private String subjectCode;
    @SerializedName("subject_title")
    private String subjectTitle;
    @SerializedName("subject_full_name")
    private String subjectFullName;
    @SerializedName("subject_syllabus")
    private String subjectSyllabus;
    @SerializedName("subject_school_id")
    private String subjectSchoolId;
    @SerializedName("subject_section_id")
    private String subjectSectionId;
    @SerializedName("subject_class_id")
    private String subjectClassId;
    /**
     * Flags such as is_optional are Strings, not booleans, so a check must compare text; Gson
     * turns JSON true into "true" and 1 into "1".
     */
    @SerializedName("is_optional")
    private String isOptional;
    @SerializedName("department_id")
    private String departmentId;
    @SerializedName("branch_id")
    private String branchId;
    @SerializedName("subject_update_date")
    private String subjectUpdateDate;
    @SerializedName("subject_update_by")
    private String subjectUpdateBy;
    @SerializedName("semester")
    private String semester;
    @SerializedName("alias_name")
    private String aliasName;
    @SerializedName("subject_group")
    private String subjectGroup;
    @SerializedName("subject_add_date")
    private String subjectAddDate;
    /**
     * reportcard_order is also text, so sorting it directly puts "10" before "9"; parse it to get
     * numeric order.
     */
    @SerializedName("reportcard_order")
    private String reportcardOrder;
    @SerializedName("subject_is_exclude")
    private String subjectIsExclude;
    @SerializedName("exclude_from_mark_entry")
    private String excludeFromMarkEntry;
    @SerializedName("subject_is_active")
    private String subjectIsActive;
    @SerializedName("has_practical")
    private String hasPractical;

}
