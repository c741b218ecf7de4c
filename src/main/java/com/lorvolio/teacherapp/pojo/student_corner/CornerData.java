/*
 * Describes one student-corner entry as Gson reads it: an id, a title, attachment references, an
 * update date and a type tag, all kept as raw strings. Each meta class holds a list of these.
 */
package com.lorvolio.teacherapp.pojo.student_corner;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CornerData implements Serializable {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("attachment")
    @Expose
    private String attachment;
    /**
     * Gson expects a JSON array under this key; a plain string here makes parsing fail.
     */
    @SerializedName("attachments")
    @Expose
    private String[] attachments;
    @SerializedName("key_attachment")
    @Expose
    private String key_attachment;
    @SerializedName("update_date")
    @Expose
    private String update_date;
    @SerializedName("type_for")
    @Expose
    private String type_for;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getAttachment() {
        return attachment;
    }

    public String[] getAttachments() {
        // Returns the stored array itself, so changes made by the caller show up in this object.
        return attachments;
    }

    public String getKeyAttachment() {
        return key_attachment;
    }

}
