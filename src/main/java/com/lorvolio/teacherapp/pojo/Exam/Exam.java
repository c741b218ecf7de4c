/*
 * One exam entry from the exam list, read by Gson and exposed through getters for title, maximum
 * marks, code and id.
 */
package com.lorvolio.teacherapp.pojo.Exam;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Exam {
    public String getExam_code() {
        return exam_code;
    }

    public String getExam_id() {
        return exam_id;
    }

    public String getExam_title() {
        return exam_title;
    }



    public String getMaximum_marks() {
        return maximum_marks;
    }

    @SerializedName("exam_title")
    @Expose
    private String exam_title;
    /**
     * maximum_marks stays a String; parse it before numeric use, since Integer.parseInt throws
     * NumberFormatException on text such as "".
     */
    @SerializedName("maximum_marks")
    @Expose
    private String maximum_marks;

    @SerializedName("exam_code")
    @Expose
    private String exam_code;
    @SerializedName("exam_id")
    @Expose
    private String exam_id;
}
