/*
 * Models the gallery response: a list of DateWise groups of images plus a message, status key,
 * boolean status and an img_url string returned alongside them.
 */
package com.lorvolio.teacherapp.pojo.MyGallery;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MyGallery {
    @SerializedName("results")
    @Expose
    private List<DateWise> results;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("statuskey")
    @Expose
    private String statuskey;
    @SerializedName("status")
    @Expose
    private boolean status;
    /**
     * Kept as a string separate from each GalleryItem's image; nothing in this class joins the
     * two.
     */
    @SerializedName("img_url")
    @Expose
    private String img_url;

    public String getImg_url() {
        return img_url;
    }

    public String getMessage() {
        return message;
    }

    public List<DateWise> getResults() {
        return results;
    }

    public String getStatuskey() {
        return statuskey;
    }

    public boolean getStatus() {
        return status;
    }
}
