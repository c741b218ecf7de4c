package com.lorvolio.teacherapp.pojo.AddImage;

import com.google.gson.annotations.SerializedName;

/**
 * Response to a gallery photo delete; only Gson fills the fields, and each one is null when its
 * key is absent.
 */
public class DeleteImage {

    @SerializedName("message")
    private String message;
    /**
     * Boxed, so an absent status is null. Test it with Boolean.TRUE.equals, since unboxing null
     * throws.
     */
    @SerializedName("status")
    private Boolean status;
    @SerializedName("statuskey")
    private String statuskey;

    public String getMessage() {
        return message;
    }

    public Boolean getStatus() {
        return status;
    }

    public String getStatuskey() {
        return statuskey;
    }
}
