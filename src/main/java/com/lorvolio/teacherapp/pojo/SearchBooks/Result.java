/*
 * Holds one book entry of a search response, filled by Gson from the JSON keys named in the
 * annotations; the getters return the stored values.
 */
package com.lorvolio.teacherapp.pojo.SearchBooks;

import com.google.gson.annotations.SerializedName;

public class Result{
    @SerializedName("id")
    private String id;
    @SerializedName("no_of_copies")
    private String noOfCopies;
    @SerializedName("author")
    private String author;
    @SerializedName("title")
    private String title;
    @SerializedName("category_name")
    private String categoryName;
    @SerializedName("category_id")
    private String categoryId;

    public String getAuthor(){
        return author;
    }

    public String getCategoryName(){
        return categoryName;
    }

    /**
     * Kept as a String, so a caller needing a count must parse it and handle null or non-numeric
     * text.
     */
    public String getNoOfCopies(){
        return noOfCopies;
    }

    public String getTitle(){
        return title;
    }


}
