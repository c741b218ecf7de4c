/*
 * Parsed response wrapping a list of Circuler items, with a status, a message, a status key and an
 * attachment URL.
 */
package com.lorvolio.teacherapp.pojo.Circulers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CirculerMain {

	@SerializedName("status")
	@Expose
	private Boolean status;
	/**
	 * The JSON key is the singular result, although the field and its getter say results.
	 */
	@SerializedName("result")
	@Expose
	private List<Circuler> results;
	@SerializedName("message")
	@Expose
	private String message;
	@SerializedName("statuskey")
	@Expose
	private String statuskey;
	/**
	 * Sits at the response level, beside each item's own attachment value.
	 */
	@SerializedName("attachment_url")
	@Expose
	private String attachment_url;

	public String getAttachmentUrl() {
		return attachment_url;
	}

	public String getMessage() {
		return message;
	}

	public List<Circuler> getResults() {
		return results;
	}

	public Boolean getStatus() {
		return status;
	}

	public String getStatuskey() {
		return statuskey;
	}
}
