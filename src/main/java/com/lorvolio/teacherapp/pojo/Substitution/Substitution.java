/*
 * Substitution list reply filled by Gson; the JSON key results binds to the field
 * substitutionresults only through its annotation.
 */
package com.lorvolio.teacherapp.pojo.Substitution;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Substitution {
    @SerializedName("message")
    @Expose
    private String message;

    /**
     * Renaming this field is harmless, but changing the annotation string stops Gson from filling
     * it, leaving it null.
     */
    @SerializedName("results")
    @Expose
    private List<Substitution_Results> substitutionresults;

    @SerializedName("status")
    @Expose
    private Boolean status;

    @SerializedName("statuskey")
    @Expose
    private String statuskey;

    @SerializedName("heading")
    @Expose
    private String heading;

    public String getMessage ()
    {
        return message;
    }

    public Boolean getStatus ()
    {
        return status;
    }

    public String getStatuskey ()
    {
        return statuskey;
    }

    public List<Substitution_Results> getSubstitutionresults ()
    {
        return substitutionresults;
    }

    /**
     * Builds a debug string that prints each result through its own toString; null fields show as
     * "null", and statuskey is not included.
     */
    @Override
    public String toString()
    {
        return "ClassPojo [message = "+message+", results = "+substitutionresults+", status = "+status+", heading = "+heading+"]";
    }
}
