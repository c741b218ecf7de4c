/*
 * Holds one lesson plan attachment: its attachment text, an id and an added flag, read by Gson and
 * also built and changed by the app through the constructors and setters.
 */
package com.lorvolio.teacherapp.pojo;

import com.google.gson.annotations.SerializedName;

public class LessonPlanAttachment {

    @SerializedName("attachment")
    String attachment;

    @SerializedName("attachment_id")
    String attachment_id;

    @SerializedName("is_added")
    boolean is_added;

    /**
     * Starts with empty strings and false, so a fresh instance returns "" rather than null from
     * its getters.
     */
    public LessonPlanAttachment() {
        this.attachment = "";
        this.attachment_id = "";
        this.is_added = false;
    }

    public String getAttachment() {
        return attachment;
    }

    public String getAttachmentId() {
        return attachment_id;
    }

    public boolean isAdded() {
        return is_added;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    public void setAttachmentId(String attachment_id) {
        this.attachment_id = attachment_id;
    }

    public void setAdded(boolean added) {
        is_added = added;
    }

    public LessonPlanAttachment(String attachment, String attachment_id, boolean is_added) {
        this.attachment = attachment;
        this.attachment_id = attachment_id;
        this.is_added = is_added;
    }
}
