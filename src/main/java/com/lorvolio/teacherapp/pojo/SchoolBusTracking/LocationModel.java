/*
 * One coordinate point on a bus path, parsed by Gson from numeric latitude and longitude keys.
 */
package com.lorvolio.teacherapp.pojo.SchoolBusTracking;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LocationModel {

    /**
     * Boxed Double, so a missing coordinate reads as null, not 0.0.
     */
    @SerializedName("latitude")
    @Expose
    private Double latitude;
    @SerializedName("longitude")
    @Expose
    private Double longitude;

    public Double getLatitude() {
        return this.latitude;
    }
    public Double getLongitude() {
        return this.longitude;
    }
}
