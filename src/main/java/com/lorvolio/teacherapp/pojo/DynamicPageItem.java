package com.lorvolio.teacherapp.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Serializable so it can be passed in Intent extras or a Bundle; all fields are String or boolean,
 * so default serialization covers them.
 */
public class DynamicPageItem implements Serializable {

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("link")
    private String link;

    /**
     * A missing "is_enable" key leaves the item disabled, since the primitive default is false.
     */
    @Expose
    @SerializedName("is_enable")
    private boolean isEnable;

    public String getLink() {
        return link;
    }

    public String getTitle() {
        return title;
    }

    public boolean isEnable() {
        return isEnable;
    }
}
