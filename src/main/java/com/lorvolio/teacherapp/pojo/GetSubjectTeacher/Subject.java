/*
 * Describes one subject with its practical flag and its primary and secondary Teacher. Gson reads
 * it from JSON through the SerializedName keys, and the setters also make it mutable, so code can
 * build or adjust entries after parsing.
 */
package com.lorvolio.teacherapp.pojo.GetSubjectTeacher;

import com.google.gson.annotations.SerializedName;

public class Subject {

    /**
     * There are no Expose annotations here, so a Gson instance set to require Expose would skip
     * every field of this class.
     */
    @SerializedName("has_practical")
    private String hasPractical;
    @SerializedName("primary_teacher")
    private Teacher primaryTeacher;
    @SerializedName("secondary_teacher")
    private Teacher secondaryTeacher;
    @SerializedName("subject_id")
    private String subjectId;
    @SerializedName("subject_title")
    private String subjectTitle;

    public String getHasPractical() {
        return hasPractical;
    }

    public Teacher getPrimaryTeacher() {
        return primaryTeacher;
    }

    public Teacher getSecondaryTeacher() {
        return secondaryTeacher;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public String getSubjectTitle() {
        return subjectTitle;
    }

    /**
     * Setters only assign and make no checks, so null or empty values are stored as given.
     */
    public void setHasPractical(String hasPractical) {
        this.hasPractical = hasPractical;
    }

    public void setPrimaryTeacher(Teacher primaryTeacher) {
        this.primaryTeacher = primaryTeacher;
    }

    public void setSecondaryTeacher(Teacher secondaryTeacher) {
        this.secondaryTeacher = secondaryTeacher;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public void setSubjectTitle(String subjectTitle) {
        this.subjectTitle = subjectTitle;
    }

}
