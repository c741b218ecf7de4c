/*
 * Holds one answer-key group from the student-corner response: a subject and the list of entries
 * filed under it, both filled by Gson from the data and subject keys.
 */
package com.lorvolio.teacherapp.pojo.student_corner;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CornerAnswerKeyMeta implements Serializable {

    @SerializedName("data")
    @Expose
    private List<CornerData> data = null;
    @SerializedName("subject")
    @Expose
    private Subject subject;

    public List<CornerData> getData() {
        return data;
    }

    public Subject getSubject() {
        return subject;
    }

}
