/*
 * One class in the lecture listing, with its id, title, and the LectureSubjects and
 * LectureSections that belong to it; Gson fills both lists from nested arrays.
 */
package com.lorvolio.teacherapp.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SubjectClasses {

    @Expose
    @SerializedName("class_id")
    private String class_id;

    @Expose
    @SerializedName("class_title")
    private String class_title;

    /**
     * Either list is null, not empty, when its key is absent.
     */
    @Expose
    @SerializedName("subjects")
    private List<LectureSubjects> subjects;

    @Expose
    @SerializedName("sections")
    private List<LectureSections> sections;

    public String getClassId() {
        return class_id;
    }

    public String getClassTitle() {
        return class_title;
    }
    public List<LectureSections> getSections() {
        return sections;
    }

    public List<LectureSubjects> getSubjects() {
        return subjects;
    }
}
