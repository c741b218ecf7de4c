/*
 * Gson fills this from an attendance response: a status flag, status key and message, plus a list
 * of Detail entries that each pair a date string with a status string.
 */
package com.lorvolio.teacherapp.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AttendanceDetail {

    /**
     * A Boolean, so it is null rather than false when the key is missing.
     */
    @SerializedName("status")
    @Expose
    private Boolean status;
    @SerializedName("statuskey")
    @Expose
    private String statuskey;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * Null when the response omits "details", so check before iterating.
     */
    @SerializedName("details")
    @Expose
    private List<Detail> details = null;

    public List<Detail> getDetails() {
        return details;
    }

    public String getMessage() {
        return message;
    }


    public Boolean getStatus() {
        return status;
    }

    public String getStatuskey() {
        return statuskey;
    }


    public class Detail {

        @SerializedName("date")
        @Expose
        private String date;
        @SerializedName("status")
        @Expose
        private String status;

        public String getDate() {
            return date;
        }

        public String getStatus() {
            return status;
        }

    }

}
