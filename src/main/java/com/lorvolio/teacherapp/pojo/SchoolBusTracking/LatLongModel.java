/*
 * Wraps the location list nested in a bus-tracking Result, with each entry a LocationModel
 * coordinate pair.
 */
package com.lorvolio.teacherapp.pojo.SchoolBusTracking;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LatLongModel  {

    @SerializedName("location")
    @Expose
    private List<LocationModel> location = null;

    public List<LocationModel> getLocation() {
        return location;
    }
}
