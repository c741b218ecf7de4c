/*
 * Parsed response wrapping StudentCircular items, with a status, a message, a status key, an
 * attachment URL and a heading.
 */
package com.lorvolio.teacherapp.pojo.Circulers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StudentCirculerMain {

	@SerializedName("status")
	@Expose
	private Boolean status;
	@SerializedName("result")
	@Expose
	private List<StudentCircular> result;
	/**
	 * heading has no getter and is visible only through toString.
	 */
	@SerializedName("heading")
	@Expose
	private String heading;
	@SerializedName("message")
	@Expose
	private String message;
	@SerializedName("statuskey")
	@Expose
	private String statuskey;
	@SerializedName("attachment_url")
	@Expose
	private String attachment_url;

	public String getAttachmentUrl() {
		return attachment_url;
	}

	public String getMessage() {
		return message;
	}

	public List<StudentCircular> getResult() {
		return result;
	}

	public Boolean getStatus() {
		return status;
	}

	public String getStatuskey() {
		return statuskey;
	}

	/**
	 * Prints message, result, attachment_url, status and heading, but not statuskey. The result
	 * list prints each element through the default Object toString, since StudentCircular does not
	 * override it.
	 */
	@Override
	public String toString() {
		return "ClassPojo [message = " + message + ", result = " + result
				+ ", attachment_url = " + attachment_url + ", status = "
				+ status + ", heading = " + heading + "]";
	}
}
