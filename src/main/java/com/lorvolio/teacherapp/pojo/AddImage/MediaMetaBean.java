package com.lorvolio.teacherapp.pojo.AddImage;

import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Marked for both LoganSquare and Gson; the Gson key "photo_caption" and the field name are the
 * same, and LoganSquare's mapper (MediaMetaBean$$JsonObjectMapper) binds the same two keys.
 */
@JsonObject
public class MediaMetaBean implements Serializable {
    @SerializedName("photoUrl")
    private String photoUrl;
    @SerializedName("photo_caption")
    private String photo_caption;

    /**
     * Both fields start as empty strings, so toString and getters never see null from this
     * constructor.
     */
    public MediaMetaBean(){
        photoUrl = "";
       photo_caption = "";
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }


    public String getPhotoCaption() {
        return photo_caption;
    }

    public void setPhotoCaption(String photo_caption) {
        this.photo_caption = photo_caption;
    }

    @Override
    public String toString() {
        return "MediaMetaBean{" +
                "photoUrl='" + photoUrl + '\'' +
                ",photo_caption='" + photo_caption + '\'' +
                '}';
    }

    /**
     * A null url is stored as given; only the caption is defaulted to empty.
     */
    public MediaMetaBean(String url){
      photo_caption = "";
      photoUrl = url;
   }

}
