/*
 * Top-level help reply made of a status, a message and the list of Detail categories, each of
 * which holds its own Video list.
 */
package com.lorvolio.teacherapp.pojo.Help;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HelpTutorials {

    @SerializedName("message")
    private String message;

    @SerializedName("statuskey")
    private String statuskey;

    /**
     * Boxed Boolean, so it stays null when the key is absent, and unboxing it then throws.
     */
    @SerializedName("status")
    private Boolean status;

    @SerializedName("details")
    private List<Detail> details;

    public List<Detail> getDetails() {
        return details;
    }

    public String getMessage() {
        return message;
    }

    public Boolean getStatus() {
        return status;
    }
}
