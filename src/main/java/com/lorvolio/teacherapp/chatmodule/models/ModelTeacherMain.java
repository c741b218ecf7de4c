package com.lorvolio.teacherapp.chatmodule.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Response of chat-communication/teachers: the status fields every call carries and the teachers
 * of the branch.
 */
public class ModelTeacherMain {
    @SerializedName("status")
    private boolean mSuccess;
    @SerializedName("message")
    private String mMessage;
    @SerializedName("statuskey")
    private String mStatusCode;
    /**
     * Gson leaves this null when the response has no data field, so callers must check before
     * iterating.
     */
    @SerializedName("data")
    private List<ModelTeacher> mData;

    /**
     * Gson uses this no-argument constructor and fills the private fields directly.
     */
    public ModelTeacherMain(){}

    public boolean isSuccess() {
        return mSuccess;
    }

    public String getStatusCode() {
        return mStatusCode;
    }

    public List<ModelTeacher> getData() {
        return mData;
    }
}
