/*
 * Reads a response with message, statuskey, status and a results list of ElectiveStudents, each
 * bound by Gson to its key; with only getters, instances come from parsing alone.
 */
package com.lorvolio.teacherapp.pojo.AssignElecticves;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AssignElectivesMain {
    @SerializedName("message")
    @Expose
    private String message;

    @SerializedName("results")
    @Expose
    private List<ElectiveStudents> results;

    @SerializedName("status")
    @Expose
    private Boolean status;

    @SerializedName("statuskey")
    @Expose
    private String statuskey;

    public String getMessage() {
        return message;
    }

    public List<ElectiveStudents> getResults() {
        return results;
    }

    /**
     * status is a Boolean object, so this returns null when the key is missing.
     */
    public Boolean getStatus() {
        return status;
    }

    public String getStatuskey() {
        return statuskey;
    }
}
