/*
 * One subject offered for a retest, given by its id and full display name, both read from JSON by
 * Gson.
 */
package com.lorvolio.teacherapp.pojo.RetestSubjects;

import com.google.gson.annotations.SerializedName;

public class StudentSubject {

    public String getSubjectFullName() {
        return subjectFullName;
    }

    public String getSubjectId() {
        return subjectId;
    }

    @SerializedName("subject_full_name")

    private String subjectFullName;

    @SerializedName("subject_id")
    private String subjectId;
}
