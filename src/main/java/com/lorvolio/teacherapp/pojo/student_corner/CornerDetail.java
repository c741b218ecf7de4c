/*
 * Pairs a subject with its list of entries under the subject and data keys; it declares no
 * getters, so other code cannot read these fields directly.
 */
package com.lorvolio.teacherapp.pojo.student_corner;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CornerDetail implements Serializable {

    @SerializedName("subject")
    @Expose
    private Subject subject;
    @SerializedName("data")
    @Expose
    private List<CornerData> data = null;

}
