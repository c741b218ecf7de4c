/*
 * Gson-bound holder for three assignment totals read from JSON keys; values stay Strings, so any
 * arithmetic needs parsing first.
 */
package com.lorvolio.teacherapp.pojo.Dashboard;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DashAssignmentInfo {
    @SerializedName("total_due")
    @Expose
    private String total_due;
    @SerializedName("total_submit")
    @Expose
    private String total_submit;
    @SerializedName("total_pending")
    @Expose
    private String total_pending;

}
