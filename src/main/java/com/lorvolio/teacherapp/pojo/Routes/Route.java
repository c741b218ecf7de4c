/*
 * One route entry from RoutesMain's results, read by Gson into an id and a display name, both
 * Strings.
 */
package com.lorvolio.teacherapp.pojo.Routes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Route
{

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("name")
    @Expose
    private String name;



    public String getId() { return id; }
    public String getName() { return name; }
}
