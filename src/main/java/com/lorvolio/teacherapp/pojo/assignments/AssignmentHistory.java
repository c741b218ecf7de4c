/*
 * Records one status change on an assignment, read by Gson from snake_case keys. AssignmentStudent
 * holds a list of these under history, and the class is Serializable so that list can be written
 * along with its owner. Only attachment, comment, status, update date and updater name have
 * getters. All values are Strings and stay null when their key is absent.
 */
package com.lorvolio.teacherapp.pojo.assignments;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AssignmentHistory implements Serializable {

    @SerializedName("update_date")
    private String update_date;

    @SerializedName("status")
    private String status;

    @SerializedName("comment")
    private String comment;

    @SerializedName("id")
    private String id;

    @SerializedName("attachment")
    private String attachment;

    @SerializedName("updated_by_name")
    private String updated_by_name;

    @SerializedName("assignment_id")
    private String assignment_id;

    @SerializedName("school_id")
    private String school_id;

    @SerializedName("branch_id")
    private String branch_id;

    @SerializedName("updated_by_id")
    private String updated_by_id;

    @SerializedName("updated_by_role")
    private String updated_by_role;

    public String getAttachment() {
        return attachment;
    }

    public String getComment() {
        return comment;
    }

    public String getStatus() {
        return status;
    }

    public String getUpdateDate() {
        return update_date;
    }

    public String getUpdatedByName() {
        return updated_by_name;
    }


}
