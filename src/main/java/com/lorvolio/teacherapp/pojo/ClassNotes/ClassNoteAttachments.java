/*
 * One attachment of a class note, with getters and setters for its id and its attachment value; it
 * is Serializable like the ClassNotes that holds it.
 */
package com.lorvolio.teacherapp.pojo.ClassNotes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ClassNoteAttachments implements Serializable {
    /**
     * Filled from attach_id or, when a response uses it instead, from id.
     */
    @Expose
    @SerializedName(value = "attach_id", alternate = { "id" })
    private String attach_id;
    @SerializedName("attachment")
    @Expose
    private String attachment;

    public String getAttachId() {
        return attach_id;
    }

    public void setAttachId(String attach_Id) {
        this.attach_id = attach_Id;
    }

    public String getAttachment() {
        return attachment;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    /**
     * Used when ClassNotes prints its attachment list.
     */
    @Override
    public String toString() {
        return "ClassPojo [attach_id = " + attach_id + ", attachment = "
                + attachment + "]";
    }

}
