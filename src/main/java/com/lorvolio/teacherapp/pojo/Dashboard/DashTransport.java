/*
 * Holds a transport record read from JSON by Gson: bus details, driver contact and address lines,
 * route and pickup point, all as Strings with no accessors.
 */
package com.lorvolio.teacherapp.pojo.Dashboard;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DashTransport {
    @SerializedName("bus_title")
    @Expose
    private String bus_title;
    @SerializedName("bus_number")
    @Expose
    private String bus_number;
    @SerializedName("bus_type")
    @Expose
    private String bus_type;
    @SerializedName("bus_driver")
    @Expose
    private String bus_driver;
    /**
     * bus_driver_no is a String, so a JSON string value keeps every character, such as leading
     * zeros, that a numeric type would drop.
     */
    @SerializedName("bus_driver_no")
    @Expose
    private String bus_driver_no;
    @SerializedName("bus_driver_address_1")
    @Expose
    private String bus_driver_address_1;
    @SerializedName("bus_driver_address_2")
    @Expose
    private String bus_driver_address_2;
    @SerializedName("driver_email")
    @Expose
    private String driver_email;
    @SerializedName("route_name")
    @Expose
    private String route_name;
    /**
     * name is bound to a separate key from route_name and bus_driver, and nothing here relates
     * them.
     */
    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("pickup_point")
    @Expose
    private String pickup_point;
}
