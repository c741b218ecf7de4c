/*
 * Groups the GalleryItem records that share one date string, as one element of the MyGallery
 * results list.
 */
package com.lorvolio.teacherapp.pojo.MyGallery;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DateWise {
    @SerializedName("date")
    @Expose
    private String date;
    @SerializedName("data")
    @Expose
    private List<GalleryItem> data;

    public List<GalleryItem> getData() {
        return data;
    }

    public String getDate() {
        return date;
    }
}
