/*
 * Gson fills the private fields through the empty constructor from the JSON keys named by
 * @SerializedName. A key missing from the response leaves its field at the default, false or null,
 * so getData can return null.
 */
package com.lorvolio.teacherapp.chatmodule.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Response of chat-communication/my-students: the status fields every call carries and the
 * teacher's students.
 */
public class ModelStudentMain {
    @SerializedName("status")
    private boolean mSuccess;
    @SerializedName("message")
    private String mMessage;
    @SerializedName("statuskey")
    private String mStatusCode;
    @SerializedName("data")
    private List<ModelStudent> mData;

    public ModelStudentMain(){}

    public boolean isSuccess() {
        return mSuccess;
    }

    public String getStatusCode() {
        return mStatusCode;
    }

    public List<ModelStudent> getData() {
        return mData;
    }
}
