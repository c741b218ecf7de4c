/*
 * Gson model for the top-level communication response envelope. It carries a message, a status
 * flag, a status key and a nested Results object. Results in turn holds the Communication lists,
 * so callers read getResults() first and then the list they need.
 */
package com.lorvolio.teacherapp.pojo.TeacherCommunication;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CommunicationMain {
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("results")
    @Expose
    private Results results;
    /**
     * The boxed Boolean is null when the key is absent; unboxing it straight to boolean would
     * throw a NullPointerException.
     */
    @SerializedName("status")
    @Expose
    private Boolean status;
    /**
     * Kept as a raw string, separate from the boolean status; the values it can hold are not shown
     * here.
     */
    @SerializedName("statuskey")
    @Expose
    private String statuskey;

    /**
     *
     * @return
     * The message
     */
    public String getMessage() {
        return message;
    }

    /**
     *
     * @param message
     * The message
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     *
     * @return
     * The results
     */
    public Results getResults() {
        return results;
    }

    /**
     *
     * @param results
     * The results
     */
    public void setResults(Results results) {
        this.results = results;
    }

    /**
     *
     * @return
     * The status
     */
    public Boolean getStatus() {
        return status;
    }

    /**
     *
     * @param status
     * The status
     */
    public void setStatus(Boolean status) {
        this.status = status;
    }

    /**
     *
     * @return
     * The statuskey
     */
    public String getStatuskey() {
        return statuskey;
    }

    /**
     *
     * @param statuskey
     * The statuskey
     */
    public void setStatuskey(String statuskey) {
        this.statuskey = statuskey;
    }

}
