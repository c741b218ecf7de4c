/*
 * Reply wrapping a list of Section entries, with a message, a Boolean status flag and a status key
 * beside it, all filled by Gson.
 */
package com.lorvolio.teacherapp.pojo.SubjectSections;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SubjectSectoions {
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("results")
    @Expose
    private List<Section> results;
    @SerializedName("status")
    @Expose
    private Boolean status;
    @SerializedName("statuskey")
    @Expose
    private String statuskey;

    public String getMessage() {
        return message;
    }

    public List<Section> getResults() {
        return results;
    }

    /**
     * Returned as the wrapper Boolean; testing it in an if unboxes it and throws when the key was
     * missing.
     */
    public Boolean getStatus() {
        return status;
    }
    public String getStatuskey() {
        return statuskey;
    }

}
