/*
 * Groups the four kinds of student-corner lists found in one results object: divided, que_paper,
 * que_pattern and answer. Each element pairs a subject with its entries.
 */
package com.lorvolio.teacherapp.pojo.student_corner;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CornerSubject implements Serializable {

    @SerializedName("divided")
    @Expose
    private List<CornerSyllabusMeta> divided = null;


    @SerializedName("que_paper")
    @Expose
    private List<CornerQuesPaperMeta> que_paper = null;

    @SerializedName("que_pattern")
    @Expose
    private List<CornerQuesPatternMeta> que_pattern = null;

    @SerializedName("answer")
    @Expose
    private List<CornerAnswerKeyMeta> answer = null;


    public List<CornerSyllabusMeta> getDivided() {
        return divided;
    }


    /**
     * Returns the list read from the que_paper key; the getter names drop the underscores of the
     * JSON keys.
     */
    public List<CornerQuesPaperMeta> getQuePaper() {
        return que_paper;
    }

    public List<CornerQuesPatternMeta> getQuePattern() {
        return que_pattern;
    }

    public List<CornerAnswerKeyMeta> getAnswer() {
        return answer;
    }

}
