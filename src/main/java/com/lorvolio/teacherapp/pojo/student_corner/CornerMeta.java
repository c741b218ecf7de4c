/*
 * Maps a fuller student-corner record: the subject and entry list plus branch, department, class,
 * sections, title, content, dates, editor, type tag and attachments. Every scalar field stays a
 * raw string and no getters are declared.
 */
package com.lorvolio.teacherapp.pojo.student_corner;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CornerMeta implements Serializable {

    @SerializedName("data")
    @Expose
    private List<CornerData> data = null;
    @SerializedName("subject")
    @Expose
    private Subject subject;
    @SerializedName("branch_id")
    @Expose
    private String branch_id;
    @SerializedName("department_id")
    @Expose
    private String department_id;
    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("content")
    @Expose
    private String content;
    @SerializedName("class_id")
    @Expose
    private String class_id;

    @SerializedName("section_ids")
    @Expose
    private String section_ids;

    @SerializedName("add_date")
    @Expose
    private String add_date;
    @SerializedName("update_date")
    @Expose
    private String update_date;
    @SerializedName("updated_by")
    @Expose
    private String updated_by;
    @SerializedName("type_for")
    @Expose
    private String type_for;

    @SerializedName("attachment")
    @Expose
    private String attachment;
    @SerializedName("key_attachment")
    @Expose
    private String key_attachment;

}
