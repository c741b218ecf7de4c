/*
 * Holds the retest subject lists that RetestSubjects nests under its results key.
 */
package com.lorvolio.teacherapp.pojo.RetestSubjects;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Results {
    @SerializedName("student_subjects")
    private List<StudentSubject> studentSubjects;

    public List<String> getSelectedSubjects() {
        return selectedSubjects;
    }

    public List<StudentSubject> getStudentSubjects() {
        return studentSubjects;
    }

    /**
     * Plain Strings, not StudentSubject objects, so matching them against the available list must
     * compare by value.
     */
    @SerializedName("selected_subjects")
    private List<String> selectedSubjects;


}
