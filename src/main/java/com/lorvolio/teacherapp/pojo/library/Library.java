/*
 * Gson envelope for the issued-books call: status and message report the outcome, and getBooks
 * returns the parsed Book list.
 */
package com.lorvolio.teacherapp.pojo.library;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Issued books response; books is null when its key is absent.
 */
public class Library {

    @SerializedName("message")
    @Expose
    private String message;
    /**
     * Boxed Boolean, so an absent "status" key reads as null, not false.
     */
    @SerializedName("status")
    @Expose
    private Boolean status;
    @SerializedName("statuskey")
    @Expose
    private String statuskey;
    /**
     * Gson sets this to null, not an empty list, when the server omits "books".
     */
    @SerializedName("books")
    @Expose
    private List<Book> books;

    public String getMessage() {
        return message;
    }

    public Boolean getStatus() {
        return status;
    }

    public List<Book> getBooks() {
        return books;
    }
}
