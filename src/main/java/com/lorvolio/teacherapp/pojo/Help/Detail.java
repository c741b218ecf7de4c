/*
 * One help category read by Gson, carrying a name and its list of Video entries; only the name and
 * videos have getters.
 */
package com.lorvolio.teacherapp.pojo.Help;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Detail {

    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("added_date")
    private String addedDate;

    @SerializedName("sorted_index")
    private String sortedIndex;

    /**
     * Null when the key is missing from the reply.
     */
    @SerializedName("videos")
    private List<Video> videos;

    public String getName() {
        return name;
    }

    public List<Video> getVideos() {
        return videos;
    }
}
