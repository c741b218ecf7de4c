/*
 * Attachment details embedded into MessageItem's table: path, name, format, size, thumbnail and
 * download URL, which Firestore's mapper also reads and writes, plus the @Exclude fields
 * downloadStatus, downloadId and uploadStatus, which stay in Room only.
 */
package com.lorvolio.teacherapp.chatmodule.roomdb.model;

import androidx.room.Ignore;

import com.google.firebase.firestore.Exclude;

public class MediaInfo {

    public String mediaPath ;

    @Exclude
    public int downloadStatus ;

    @Exclude
    public int downloadId ;

    /**
     * Starts at 0, the same value as the int default of the other two status fields.
     */
    @Exclude
    public int uploadStatus = 0 ;

    public String mediaName ;

    public String mediaFormat ;

    public String mediaSize ;

    public String mediaThumb ;

    public String downloadUrl ;


    @Ignore
    public MediaInfo (String mediaPath, String mediaName, String mediaFormat, String mediaSize) {
        this.mediaPath = mediaPath;
        this.mediaName = mediaName;
        this.mediaFormat = mediaFormat;
        this.mediaSize = mediaSize;
    }

    public MediaInfo() {

    }

    @Override
    public String toString() {
        return "MediaInfo{" +
                "media_path='" + mediaPath + '\'' +
                ", media_name='" + mediaName + '\'' +
                ", media_format='" + mediaFormat + '\'' +
                ", media_size='" + mediaSize + '\'' +
                ", media_thumb='" + mediaThumb + '\'' +
                ", download_id=" + downloadId +
                ", download_status=" + downloadStatus +
                ", upload_status=" + uploadStatus +
                ", download_url=" + downloadUrl +
                '}';
    }
}
