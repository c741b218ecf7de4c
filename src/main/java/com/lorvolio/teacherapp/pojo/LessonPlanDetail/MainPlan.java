/*
 * Top-level lesson plan detail reply made of a status, a status key, a message, an attachment_url
 * string and one PlanDetail under the key results.
 */
package com.lorvolio.teacherapp.pojo.LessonPlanDetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MainPlan {

    @SerializedName("attachment_url")
    @Expose
    private String attachment_url;
    /**
     * The field name is capitalised but the JSON key is results; Gson matches on the
     * SerializedName value, not the field name.
     */
    @SerializedName("results")
    @Expose
    private PlanDetail Results;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("statuskey")
    @Expose
    private String statuskey;
    @SerializedName("status")
    @Expose
    private boolean status;

    public String getAttachmentUrl() {
        return attachment_url;
    }

    public String getMessage() {
        return message;
    }

    public PlanDetail getResults() {
        return Results;
    }

    public String getStatuskey() {
        return statuskey;
    }

    public boolean getStatus() {
        return status;
    }

}
