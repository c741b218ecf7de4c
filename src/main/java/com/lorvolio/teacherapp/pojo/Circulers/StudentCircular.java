/*
 * A circular addressed to students, parsed by Gson with fewer fields than Circuler. It answers
 * true to isStudentCircular, so code holding a BaseCircular can tell the two kinds apart. The
 * starred flag and the viewer are mutable after parsing.
 */
package com.lorvolio.teacherapp.pojo.Circulers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StudentCircular extends BaseCircular {

	@SerializedName("id")
	@Expose
	private String id;
	@SerializedName("title")
	@Expose
	private String title;
	@SerializedName("content")
	@Expose
	private String content;
	/**
	 * circular_date is parsed but has no getter, unlike add_date.
	 */
	@SerializedName("circular_date")
	@Expose
	private String circular_date;
	@SerializedName("attachment")
	@Expose
	private String attachment;
	@SerializedName("add_date")
	@Expose
	private String add_date;

    /**
     * Defaults to false when the JSON has no starred key.
     */
    @SerializedName("starred")
    @Expose
    private boolean isStarred = false;

    @Override
    public boolean isStudentCircular() {
        return true;
    }

    /**
     * Declared after the override but still mapped from the viewer key, because field order does
     * not affect Gson.
     */
    @SerializedName("viewer")
    @Expose
    private String viewer;

    public String getAddDate() {
		return add_date;
	}

	public String getAttachment() {
		return attachment;
	}

	public String getContent() {
		return content;
	}

    public String getViewer() {
        return viewer;
    }

    public void setViewer(String viewer) {
        this.viewer = viewer;
    }

    public boolean isStarred() {
        return isStarred;
    }

    public void setStarred(boolean starred) {
        isStarred = starred;
    }

    public String getId() {
		return id;
	}

	public String getTitle() {

		return title;
	}
}
