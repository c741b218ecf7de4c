/*
 * One time slot row: its id, its lecture number, and its start and end times, all kept as the
 * strings the JSON carried.
 */
package com.lorvolio.teacherapp.pojo.timetablenew;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TimeslotResult {
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("start_time")
    @Expose
    private String start_time;
    /**
     * lecture_number is a String, so sorting slots by it compares text: "10" sorts before "2"
     * unless callers parse it to a number first.
     */
    @SerializedName("lecture_number")
    @Expose
    private String lecture_number;
    @SerializedName("end_time")
    @Expose
    private String end_time;
    public String getEnd_time() {
        return end_time;
    }
    public String getId() {
        return id;
    }
    public String getLecture_number() {
        return lecture_number;
    }
    public String getStart_time() {
        return start_time;
    }
    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }
    public void setId(String id) {
        this.id = id;
    }
    public void setLecture_number(String lecture_number) {
        this.lecture_number = lecture_number;
    }
    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }
}
