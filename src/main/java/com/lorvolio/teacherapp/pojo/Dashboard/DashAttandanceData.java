/*
 * Gson-bound holder for attendance counts and the in_per value; every field is a String with no
 * accessor, filled by Gson through reflection.
 */
package com.lorvolio.teacherapp.pojo.Dashboard;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DashAttandanceData {
    @SerializedName("total_present")
    @Expose
    private String total_present;
    @SerializedName("total_absent")
    @Expose
    private String total_absent;
    @SerializedName("leave_taken")
    @Expose
    private String leave_taken;
    @SerializedName("in_per")
    @Expose
    private String in_per;
}
