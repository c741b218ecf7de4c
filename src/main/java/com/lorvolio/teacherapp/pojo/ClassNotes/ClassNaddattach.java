/*
 * Pairs an attachment name with an Android Uri; both fields are package-private and have no
 * accessors.
 */
package com.lorvolio.teacherapp.pojo.ClassNotes;

import android.net.Uri;

import com.google.gson.annotations.SerializedName;

public class ClassNaddattach {
    @SerializedName("attachments")
    String attachments;
    @SerializedName("uri")
    Uri uri;
}
