/*
 * Pairs the lecture label from the "lecture" key with the DaysNew entries under "data";
 * serializing one also serializes every entry in data.
 */
package com.lorvolio.teacherapp.pojo.timetablenew;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class LectureData implements Serializable {
    @SerializedName("lecture")
    @Expose
    private String lecture;
    @SerializedName("data")
    @Expose
    private List<DaysNew> data;
    public List<DaysNew> getData() {
        return data;
    }
    public String getLecture() {
        return lecture;
    }
    public void setData(List<DaysNew> data) {
        this.data = data;
    }
    public void setLecture(String lecture) {
        this.lecture = lecture;
    }
}
