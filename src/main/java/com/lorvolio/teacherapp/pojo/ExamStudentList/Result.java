/*
 * Payload of the student-list response, bundling the exam info, the subject info, a students list
 * and a max_mark value read by Gson.
 */
package com.lorvolio.teacherapp.pojo.ExamStudentList;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Result {
    public String getMaxMark() {
        return maxMark;
    }

    /**
     * max_mark and ExamInfo's maximum_marks come from different keys, and nothing here keeps them
     * equal.
     */
    @SerializedName("max_mark")
    private String maxMark;
    @SerializedName("exam_info")
    private ExamInfo examInfo;
    @SerializedName("subject_info")
    private SubjectInfo subjectInfo;
    @SerializedName("students")
    private List<Student> students;

    public ExamInfo getExamInfo() {
        return examInfo;
    }

    public SubjectInfo getSubjectInfo() {
        return subjectInfo;
    }

    public List<Student> getStudents() {
        return students;
    }

}
