/*
 * Gson fills the id and url fields from matching JSON keys; no accessors are declared.
 */
package com.lorvolio.teacherapp.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Data {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("url")
    @Expose
    private String url;

}
