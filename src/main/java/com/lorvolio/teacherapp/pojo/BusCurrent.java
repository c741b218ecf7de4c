/*
 * Holds the two drivers from a bus response, one under "going_driver" and one under
 * "coming_driver"; either getter returns null when its key is absent.
 */
package com.lorvolio.teacherapp.pojo;

import com.google.gson.annotations.SerializedName;

public class BusCurrent {

    @SerializedName("going_driver")
    private BusDriver GoingDriver;

    @SerializedName("coming_driver")
    private BusDriver CommingDriver;

    public BusDriver getCommingDriver() {
        return CommingDriver;
    }

    public BusDriver getGoingDriver() {
        return GoingDriver;
    }
}
