/*
 * Wraps a routes-list response, with Route entries under results and the message, statuskey and
 * status fields.
 */
package com.lorvolio.teacherapp.pojo.Routes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RoutesMain
{

    @SerializedName("results")
    @Expose
    private List<Route> results = null;
    @SerializedName("statuskey")
    @Expose
    private String statuskey;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * A primitive boolean, so a missing status key yields false and getStatus never returns null.
     */
    @SerializedName("status")
    @Expose
    private boolean status;

    public String getMessage() {
        return message;
    }
    public List<Route> getResults() {
        return results;
    }
    public String getStatuskey() {
        return statuskey;
    }
    public boolean getStatus() {
        return status;
    }
}
