/*
 * Wraps a role-search response: the list of RoleData matches under results, plus the shared
 * message, statuskey and status fields.
 */
package com.lorvolio.teacherapp.pojo.RoleSearch;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RoleSearchMain {
    /**
     * Starts null and stays null when the response omits results, so callers must check it before
     * iterating.
     */
    @SerializedName("results")
    @Expose
    private List<RoleData> results = null;
    @SerializedName("statuskey")
    @Expose
    private String statuskey;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("status")
    @Expose
    private boolean status;

    public String getMessage() {
        return message;
    }
    public List<RoleData> getResults() {
        return results;
    }
    public String getStatuskey() {
        return statuskey;
    }
    public boolean getStatus() {
        return status;
    }
}
