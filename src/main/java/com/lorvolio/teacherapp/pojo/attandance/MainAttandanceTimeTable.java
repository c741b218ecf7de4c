/*
 * Wraps an attendance timetable response: a message, a status flag and key, and the list of Detail
 * entries, all filled by Gson.
 */
package com.lorvolio.teacherapp.pojo.attandance;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MainAttandanceTimeTable {
    @SerializedName("Message")
    @Expose
    private String message;
    /**
     * Stays null, not empty, when the response has no details key, because Gson only overwrites it
     * when the key is present.
     */
    @SerializedName("details")
    @Expose
    private List<Detail> details = null;
    @SerializedName("extra")
    @Expose
    private List<Object> extra = null;
    @SerializedName("status")
    @Expose
    private Boolean status;
    @SerializedName("statuskey")
    @Expose
    private String statuskey;

}
