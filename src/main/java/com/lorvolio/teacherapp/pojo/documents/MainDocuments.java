/*
 * Holds a documents list response: the message, a status flag and key, the Document results, and
 * the attachment_url value stored in the field documentPath.
 */
package com.lorvolio.teacherapp.pojo.documents;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MainDocuments {

    @SerializedName("attachment_url")
    @Expose
    private String documentPath;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("results")
    @Expose
    private List<Document> results = null;
    @SerializedName("status")
    @Expose
    private Boolean status;
    @SerializedName("statuskey")
    @Expose
    private String statuskey;

    public String getMessage() {
        return message;
    }

    public List<Document> getResults() {
        return results;
    }

    /**
     * Boxed Boolean, so it returns null rather than false when the response has no status key, and
     * unboxing that null throws.
     */
    public Boolean getStatus() {
        return status;
    }

    public String getStatuskey() {
        return statuskey;
    }
}
