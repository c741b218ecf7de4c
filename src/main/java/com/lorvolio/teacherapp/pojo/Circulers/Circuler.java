/*
 * A circular record parsed by Gson, as a BaseCircular that reports itself as not a student
 * circular. Most JSON fields are only stored; getters exist for the id, title, content,
 * attachment, add date and viewer. The starred flag and the viewer can be changed after parsing
 * through their setters, so an item can be updated in place.
 */
package com.lorvolio.teacherapp.pojo.Circulers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Circuler extends BaseCircular {

	@SerializedName("id")
	@Expose
	private String id;
	@SerializedName("school_id")
	@Expose
	private String school_id;
	@SerializedName("branch_id")
	@Expose
	private String branch_id;
	@SerializedName("department_id")
	@Expose
	private String department_id;
	@SerializedName("academic_year")
	@Expose
	private String academic_year;
	/**
	 * Stored as a String, unlike the Boolean status of the response wrapper, and it has no getter.
	 */
	@SerializedName("status")
	@Expose
	private String status;
	@SerializedName("circular_date")
	@Expose
	private String circular_date;
	@SerializedName("title")
	@Expose
	private String title;
	@SerializedName("content")
	@Expose
	private String content;
	@SerializedName("attachment")
	@Expose
	private String attachment;
	@SerializedName("circular_for")
	@Expose
	private String circular_for;
	@SerializedName("teacher_ids")
	@Expose
	private String teacher_ids;
	@SerializedName("updated_by")
	@Expose
	private String updated_by;
	@SerializedName("add_date")
	@Expose
	private String add_date;
	@SerializedName("update_date")
	@Expose
	private String update_date;
	@SerializedName("viewer")
	@Expose
	private String viewer;

    /**
     * Starts false and stays false when the JSON has no starred key; setStarred changes it
     * locally.
     */
    @SerializedName("starred")
    @Expose
    private boolean isStarred = false;

    /**
     * Returns false just as BaseCircular does, which keeps the explicit answer beside the
     * StudentCircular override that returns true.
     */
    @Override
    public boolean isStudentCircular() {
        return false;
    }

    public String getAddDate() {
		return add_date;
	}

	public String getAttachment() {
		return attachment;
	}

	public String getContent() {
		return content;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

    public String getViewer() {
        return viewer;
    }

    public boolean isStarred() {
        return isStarred;
    }

    public void setStarred(boolean starred) {
        isStarred = starred;
    }

    public void setViewer(String viewer) {
        this.viewer = viewer;
    }
}
