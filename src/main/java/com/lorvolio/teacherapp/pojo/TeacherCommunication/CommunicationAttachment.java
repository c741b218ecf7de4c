/*
 * Holds one attachment entry, an id, a name or path string, and an is_added flag, that can be
 * built in code or read by Gson. These fields carry no Expose mark.
 */
package com.lorvolio.teacherapp.pojo.TeacherCommunication;

import com.google.gson.annotations.SerializedName;

public class CommunicationAttachment {
    @SerializedName("attachment")
    String attachment;
    @SerializedName("attachment_id")
    String attachment_id;
    @SerializedName("is_added")
    boolean is_added;
    public String getAttachment() {
        return attachment;
    }

    public String getAttachment_id() {
        return attachment_id;
    }

    public boolean isIs_added() {
        return is_added;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    public void setAttachment_id(String attachment_id) {
        this.attachment_id = attachment_id;
    }

    public void setIs_added(boolean is_added) {
        this.is_added = is_added;
    }

    /**
     * Starts with empty strings and false instead of null. Gson uses a no-argument constructor
     * when one exists, so a key missing from the JSON leaves these defaults in place.
     */
    public CommunicationAttachment() {
        this.attachment = "";
        this.attachment_id = "";
        this.is_added = false;
    }

    /**
     * Stores the given values as passed; null arguments are kept as null.
     */
    public CommunicationAttachment(String attachment, String attachment_id, boolean is_added) {
        this.attachment = attachment;
        this.attachment_id = attachment_id;
        this.is_added = is_added;
    }
}
