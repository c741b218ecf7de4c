/*
 * Top-level student-corner reply: a status flag, a message, an attachment URL string and the
 * results object, which Gson decodes into CornerSubject.
 */
package com.lorvolio.teacherapp.pojo.student_corner;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StudentCorner implements Serializable {

    @SerializedName("attachment_url")
    @Expose
    private String attachment_url;
    @SerializedName("status")
    @Expose
    private Boolean status;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * The JSON key results fills this field, even though the field and its getter use a different
     * name.
     */
    @SerializedName("results")
    @Expose
    private CornerSubject student_corner;

    public String getAttachmentUrl() {
        return attachment_url;
    }

    public String getMessage() {
        return message;
    }

    public Boolean getStatus() {
        return status;
    }

    public CornerSubject getStudentCorner() {
        return student_corner;
    }
}
