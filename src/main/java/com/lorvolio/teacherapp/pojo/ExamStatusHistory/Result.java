/*
 * One status-history entry with add_date, status and id as Strings; getters expose only the date
 * and the status.
 */
package com.lorvolio.teacherapp.pojo.ExamStatusHistory;

import com.google.gson.annotations.SerializedName;

public class Result {

    @SerializedName("add_date")
    private String addDate;
    @SerializedName("status")
    private String status;
    @SerializedName("id")
    private String id;

    public String getAddDate() {
        return addDate;
    }

    public String getStatus() {
        return status;
    }

}
