/*
 * Models one gallery image with its caption, ids, add date and role, read from JSON and made
 * Parcelable so it can be passed in a Bundle or Intent; CREATOR rebuilds it through the Parcel
 * constructor.
 */
package com.lorvolio.teacherapp.pojo.MyGallery;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GalleryItem implements Parcelable {
    @SerializedName("gallery_id")
    @Expose
    private String gallery_id;
    @SerializedName("caption")
    @Expose
    private String caption;
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("image")
    @Expose
    private String image;
    @SerializedName("add_date")
    @Expose
    private String add_date;
    @SerializedName("role_id")
    @Expose
    private String role_id;

    /**
     * Reads image, caption, add_date and role_id in the same order writeToParcel writes them;
     * changing either order alone would shift values into the wrong fields. gallery_id and id are
     * not read, so they are null on a rebuilt item.
     */
    protected GalleryItem(Parcel in) {
        image = in.readString();
        caption = in.readString();
        add_date = in.readString();
        role_id = in.readString();
    }

    public static final Creator<GalleryItem> CREATOR = new Creator<GalleryItem>() {
        @Override
        public GalleryItem createFromParcel(Parcel in) {
            return new GalleryItem(in);
        }

        @Override
        public GalleryItem[] newArray(int size) {
            return new GalleryItem[size];
        }
    };

    public String getCaption() {
        return caption;
    }

    public String getGallery_id() {
        return gallery_id;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getRole_id() {
        return role_id;
    }


    public void setCaption(String caption) {
        this.caption = caption;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(image);
        parcel.writeString(caption);
        parcel.writeString(add_date);
        parcel.writeString(role_id);
    }
}
