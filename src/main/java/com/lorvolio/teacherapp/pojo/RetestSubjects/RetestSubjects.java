/*
 * Models the retest-subjects response envelope, which holds a single Results object, not a list,
 * under results. None of the fields has @Expose, so they are filled by Gson's default of mapping
 * every non-transient field.
 */
package com.lorvolio.teacherapp.pojo.RetestSubjects;

import com.google.gson.annotations.SerializedName;

public class RetestSubjects {

    @SerializedName("statuskey")
    private String statuskey;
    @SerializedName("message")
    private String message;
    @SerializedName("results")
    private Results  results;

    @SerializedName("status")
    private Boolean status;
    @SerializedName("heading")
    private String heading;


    public String getMessage() {
        return message;
    }

    public Results getResults() {
        return results;
    }

    public Boolean getStatus() {
        return status;
    }

    public String getStatuskey() {
        return statuskey;
    }
}
