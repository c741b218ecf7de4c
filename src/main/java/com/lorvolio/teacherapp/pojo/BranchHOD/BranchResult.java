/*
 * One branch in a BranchHOD response: its id, its name and the heads of department listed under
 * it.
 */
package com.lorvolio.teacherapp.pojo.BranchHOD;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BranchResult {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("name")
    @Expose
    private String name;
    /**
     * Read from the snake_case key hod_list and returned by getHodList; it is null if the key is
     * missing.
     */
    @SerializedName("hod_list")
    @Expose
    private List<HodDetail> hod_list;

    public List<HodDetail> getHodList() {
        return hod_list;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
