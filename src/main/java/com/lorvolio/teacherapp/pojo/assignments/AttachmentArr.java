/*
 * Maps a JSON object's id and attachment keys onto two private String fields.
 */
package com.lorvolio.teacherapp.pojo.assignments;

import com.google.gson.annotations.SerializedName;

public class AttachmentArr {

    @SerializedName("id")
    private String id;

    @SerializedName("attachment")
    private String attachment;


}
