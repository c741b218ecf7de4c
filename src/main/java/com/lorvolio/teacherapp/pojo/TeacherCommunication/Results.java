package com.lorvolio.teacherapp.pojo.TeacherCommunication;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Holds the four Communication lists that the server sends under the results key of
 * CommunicationMain.
 */
public class Results {
    /**
     * Any of these lists is null when its key is missing from the JSON, so callers should check
     * before iterating.
     */
    @SerializedName("alldetails")
    @Expose
    private List<Communication> alldetails;
    @SerializedName("inbox")
    @Expose
    private List<Communication> inbox;
    @SerializedName("sent")
    @Expose
    private List<Communication> sent;
    @SerializedName("trash")
    @Expose
    private List<Communication> trash;

    /**
     * Returns the stored list itself, not a copy, so changes made by the caller show up in this
     * object.
     */
    public List<Communication> getAlldetails() {
        return alldetails;
    }

    public List<Communication> getInbox() {
        return inbox;
    }

    public List<Communication> getSent() {
        return sent;
    }

    public List<Communication> getTrash() {
        return trash;
    }

    /**
     * Keeps the caller's list reference rather than copying it.
     */
    public void setAlldetails(List<Communication> alldetails) {
        this.alldetails = alldetails;
    }

    public void setInbox(List<Communication> inbox) {
        this.inbox = inbox;
    }

    public void setSent(List<Communication> sent) {
        this.sent = sent;
    }

    public void setTrash(List<Communication> trash) {
        this.trash = trash;
    }

}
