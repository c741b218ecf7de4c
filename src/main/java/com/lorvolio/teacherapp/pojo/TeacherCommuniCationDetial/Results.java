/*
 * Groups a single Communication under the key communictions with reply and details lists of the
 * same type.
 */
package com.lorvolio.teacherapp.pojo.TeacherCommuniCationDetial;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Results
{
    @SerializedName("reply")
    @Expose
    private List<Communication> reply;

    /**
     * The key string is spelled communictions and must match the JSON exactly; a different
     * spelling leaves this field null.
     */
    @SerializedName("communictions")
    @Expose
    private Communication communictions;

    /**
     * Null if the key is missing; an empty array gives an empty list.
     */
    @SerializedName("details")
    @Expose
    private List<Communication> details;

    public List<Communication> getReply ()
    {
        return reply;
    }

    public void setReply (List<Communication> reply)
    {
        this.reply = reply;
    }

    public Communication getCommunictions ()
    {
        return communictions;
    }

    public void setCommunictions (Communication communictions)
    {
        this.communictions = communictions;
    }

    public List<Communication> getDetails ()
    {
        return details;
    }

    public void setDetails (List<Communication> details)
    {
        this.details = details;
    }


}
