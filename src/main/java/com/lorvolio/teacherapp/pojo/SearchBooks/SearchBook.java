/*
 * Gson binds a book search reply here, turning the results array into a list of this package's
 * Result.
 */
package com.lorvolio.teacherapp.pojo.SearchBooks;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchBook{
    @SerializedName("message")
    private String message;
    @SerializedName("results")
    private List<Result> results;
    @SerializedName("status")
    private Boolean status;
    @SerializedName("heading")
    private String heading;

    public String getMessage(){
        return message;
    }

    public List<Result> getResults(){
        return results;
    }

    /**
     * A Boolean wrapper, so it is null when the key is missing, and unboxing it then throws.
     */
    public Boolean getStatus(){
        return status;
    }

}
