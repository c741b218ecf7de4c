/*
 * Holds a parsed response of branches and their heads of department: a status flag, a message, a
 * status key and a list of BranchResult entries, each with its own HodDetail list. Gson fills the
 * fields by JSON key.
 */
package com.lorvolio.teacherapp.pojo.BranchHOD;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BranchHOD {


    /**
     * Boxed Boolean, so it is null rather than false when the key is absent.
     */
    @SerializedName("status")
    @Expose
    private Boolean status;
    @SerializedName("results")
    @Expose
    private List<BranchResult> results;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("statuskey")
    @Expose
    private String statuskey;

    public Boolean getStatus() {
        return status;
    }

    public List<BranchResult> getResults() {
        return results;
    }

    public String getMessage() {
        return message;
    }

    public String getStatuskey() {
        return statuskey;
    }
}
