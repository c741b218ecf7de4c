/*
 * Models a bus-tracking response: message and status, a list of Result records, a stop flag, a
 * no-record flag and a last-updated string, all filled by Gson from the named keys.
 */
package com.lorvolio.teacherapp.pojo.SchoolBusTracking;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SchoolModel {
        @SerializedName("message")
        @Expose
        private String message;
        @SerializedName("status")
        @Expose
        private Boolean status;
        @SerializedName("result")
        @Expose
        private List<Result> result = null;

        /**
         * Defaults to true. Because Gson builds the object through the no-argument constructor,
         * the field keeps that value when the response has no is_stop key.
         */
        @SerializedName("is_stop")
        @Expose
        private Boolean isStop = true;

        @SerializedName("sec")
        @Expose
        private String sec;

        /**
         * Boxed, so an absent no_record key leaves null rather than false.
         */
        @SerializedName("no_record")
        @Expose
        private Boolean no_record;

        public Boolean getIsStop() {
                return isStop;
        }

        @SerializedName("last_updated")
        @Expose
        private String last_updated;

        public String getLastUpdated() {
                return last_updated;
        }

        public String getMessage() {return message;}
        public Boolean getNoRecord() {
                return no_record;
        }
        public List<Result> getResult() {return result;}
        public Boolean getStatus() {return status;}
}
