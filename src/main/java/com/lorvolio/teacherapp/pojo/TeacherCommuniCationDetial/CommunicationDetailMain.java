/*
 * Top-level reply holding a message, a Boolean status, a status key and one Results object that
 * carries a single Communication plus reply and details lists.
 */
package com.lorvolio.teacherapp.pojo.TeacherCommuniCationDetial;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CommunicationDetailMain
{

    @SerializedName("message")
    @Expose
    private String message;

    /**
     * A single object, not a list, so Gson fails if the server sends an array under results.
     */
    @SerializedName("results")
    @Expose
    private Results results;


    @SerializedName("status")
    @Expose
    private Boolean status;

    @SerializedName("statuskey")
    @Expose
    private String statuskey;

    public String getStatuskey ()
    {
        return statuskey;
    }

    public void setStatuskey (String statuskey)
    {
        this.statuskey = statuskey;
    }



    public String getMessage ()
    {
        return message;
    }

    public void setMessage (String message)
    {
        this.message = message;
    }

    public Results getResults ()
    {
        return results;
    }

    public void setResults (Results results)
    {
        this.results = results;
    }

    public Boolean getStatus ()
    {
        return status;
    }

    /**
     * Stores the wrapper as given; null is allowed and only fails when a caller unboxes it.
     */
    public void setStatus (Boolean status)
    {
        this.status = status;
    }

}
