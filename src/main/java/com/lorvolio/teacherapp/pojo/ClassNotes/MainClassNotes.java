/*
 * Parsed class-notes response: a status flag, a message and a status key, a list of ClassNotes, an
 * attachment file path and a heading.
 */
package com.lorvolio.teacherapp.pojo.ClassNotes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MainClassNotes {
    @Expose
    @SerializedName("status")
    private Boolean status;
    /**
     * Read from the JSON key results into the field classnotesresults, which getClassnotesresults
     * returns.
     */
    @Expose
    @SerializedName("results")
    private List<ClassNotes> classnotesresults;
    @Expose
    @SerializedName("message")
    private String message;
    @Expose
    @SerializedName("statuskey")
    private String statuskey;
    /**
     * attachment_file_path and heading have no getters; toString is the only place they appear.
     */
    @Expose
    @SerializedName("attachment_file_path")
    private String attachment_file_path;
    @Expose
    @SerializedName("heading")
    private String heading;

    public Boolean getStatus() {
        return status;
    }

    public List<ClassNotes> getClassnotesresults() {
        return classnotesresults;
    }

    public String getMessage() {
        return message;
    }

    public String getStatuskey() {
        return statuskey;
    }

    /**
     * Prints every field except statuskey; the note list expands through ClassNotes.toString.
     */
    @Override
    public String toString() {
        return "ClassPojo [message = " + message + ", results = "
                + classnotesresults + ", status = " + status
                + ", attachment_file_path = " + attachment_file_path
                + ", heading = " + heading + "]";
    }
}
