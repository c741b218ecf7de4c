/*
 * One leave type option; the JSON key leave_type_id is stored in the field id, so getId returns
 * that value.
 */
package com.lorvolio.teacherapp.pojo.LeaveType;

import com.google.gson.annotations.SerializedName;

public class LeaveType {

    @SerializedName("leave_type_id")
    private String id;

    @SerializedName("title")
    private String title;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
