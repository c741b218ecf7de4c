/*
 * One head-of-department entry inside a branch, read from the keys hod_id, full_name and
 * employee_id.
 */
package com.lorvolio.teacherapp.pojo.BranchHOD;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HodDetail {

    @SerializedName("hod_id")
    @Expose
    private String hod_id;
    @SerializedName("full_name")
    @Expose
    private String full_name;
    /**
     * Parsed, but it has no getter, so no code shown here reads it.
     */
    @SerializedName("employee_id")
    @Expose
    private String employee_id;

    public String getFullName() {
        return full_name;
    }

    public String getHodId() {
        return hod_id;
    }
}
