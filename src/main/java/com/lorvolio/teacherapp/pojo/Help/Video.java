/*
 * One help video entry from a Detail list, with JSON keys mapped onto camel-case fields; Gson sets
 * them, and the class exposes no setters.
 */
package com.lorvolio.teacherapp.pojo.Help;

import com.google.gson.annotations.SerializedName;

public class Video {

    @SerializedName("id")
    private String id;

    @SerializedName("cat_id")
    private String catId;

    @SerializedName("name")
    private String name;

    @SerializedName("description")
    private String description;

    /**
     * videoId and videoUrl come as separate keys; only videoId has a getter, so the url is not
     * readable outside this class.
     */
    @SerializedName("video_id")
    private String videoId;

    @SerializedName("video_url")
    private String videoUrl;

    @SerializedName("added_date")
    private String addedDate;

    public String getAddedDate() {
        return addedDate;
    }

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

    public String getVideoId() {
        return videoId;
    }
}
