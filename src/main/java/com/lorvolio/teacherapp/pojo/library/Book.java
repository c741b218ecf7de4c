/*
 * Describes one library book record: title, author, category, edition, issue, renewal and return
 * dates, fine, remark and status, all kept as the server's strings.
 */
package com.lorvolio.teacherapp.pojo.library;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Book {
    @SerializedName("author")
    @Expose
    private String author;
    @SerializedName("category_name")
    @Expose
    private String categoryName;
    @SerializedName("edition")
    @Expose
    private String edition;
    /**
     * fine is a string, so any amount must be parsed by the caller; Book does no arithmetic on it.
     */
    @SerializedName("fine")
    @Expose
    private String fine;
    @SerializedName("issue_date")
    @Expose
    private String issueDate;
    @SerializedName("remark")
    @Expose
    private String remark;
    @SerializedName("renual_date")
    @Expose
    private String renualDate;
    @SerializedName("return_date")
    @Expose
    private String returnDate;
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("title")
    @Expose
    private String title;

    public String getAuthor() {
        return author;
    }

    public String getIssueDate() {
        return issueDate;
    }

    public String getRenualDate() {
        return renualDate;
    }

    public String getReturnDate() {
        return returnDate;
    }

    public String getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }
}
