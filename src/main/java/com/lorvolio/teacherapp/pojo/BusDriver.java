/*
 * Gson fills one bus and driver record from snake_case keys; only the id, title, number and driver
 * number have getters. Fields carry no @Expose, so a Gson set to exclude unannotated fields would
 * leave them all null.
 */
package com.lorvolio.teacherapp.pojo;

import com.google.gson.annotations.SerializedName;

public class BusDriver {

    @SerializedName("bus_id")
    private String busId;

    @SerializedName("bus_title")
    private String busTitle;

    @SerializedName("bus_key")
    private String busKey;

    @SerializedName("bus_number")
    private String busNumber;

    @SerializedName("bus_type")
    private String busType;

    @SerializedName("bus_driver_no")
    private String busDriverNo;

    @SerializedName("bus_driver_civil_id")
    private String busDriverCivilId;

    @SerializedName("driver_username")
    private String driverUsername;

    @SerializedName("bus_route_id")
    private String busRouteId;

    public String getBusDriverNo() {
        return busDriverNo;
    }

    public String getBusId() {
        return busId;
    }

    public String getBusNumber() {
        return busNumber;
    }

    public String getBusTitle() {
        return busTitle;
    }
}
