/*
 * Response wrapper for the exam list: a list of Exam entries, a list of permission_date strings,
 * and status, statuskey and message, each with a getter.
 */
package com.lorvolio.teacherapp.pojo.Exam;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MyExams {

    public String getMessage() {
        return message;
    }

    public List<String> getPermission_date() {
        return permission_date;
    }

    public List<Exam> getResult() {
        return result;
    }

    public String getStatuskey() {
        return statuskey;
    }

    public boolean getStatus() {
        return status;
    }

    @SerializedName("result")
    @Expose
    private List<Exam> result;
    @SerializedName("permission_date")
    @Expose
    private List<String> permission_date;
    @SerializedName("statuskey")
    @Expose
    private String statuskey;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * Primitive boolean: a missing or null status key leaves it false rather than null, unlike the
     * boxed status in the other response classes.
     */
    @SerializedName("status")
    @Expose
    private boolean status;
}
