/*
 * One tracking record from SchoolModel's result list. It holds ids, start and stop text, the bus's
 * current position as Strings, and a nested LatLongModel with the path as numeric points. Only the
 * id and the nested path have getters.
 */
package com.lorvolio.teacherapp.pojo.SchoolBusTracking;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("bus_path")
    @Expose
    private String busPath;
    @SerializedName("school_id")
    @Expose
    private String schoolId;
    @SerializedName("bus_id")
    @Expose
    private String busId;
    @SerializedName("stop")
    @Expose
    private String stop;
    @SerializedName("start")
    @Expose
    private String start;
    /**
     * The current position arrives as Strings here, unlike the Double values in LocationModel, so
     * any numeric use needs parsing.
     */
    @SerializedName("bus_lat")
    @Expose
    private String busLat;
    @SerializedName("bus_long")
    @Expose
    private String busLong;
    @SerializedName("date_n_time")
    @Expose
    private String date_n_time;
    @SerializedName("sec")
    @Expose
    private String sec;
    @SerializedName("latlong")
    @Expose
    private LatLongModel latlong;

    public String getId() {
        return id;
    }
    public LatLongModel getLatlong() {
        return latlong;
    }

}
