/*
 * Parsed response wrapping a list of Bus entries, with a message, a status key and a success flag.
 */
package com.lorvolio.teacherapp.pojo.Busses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BussesMain {

	@SerializedName("results")
	@Expose
	private List<Bus> results;
	@SerializedName("message")
	@Expose
	private String message;
	@SerializedName("statuskey")
	@Expose
	private String statuskey;
	/**
	 * Primitive boolean, so a missing status key reads as false rather than null, unlike the boxed
	 * Boolean in BranchHOD.
	 */
	@SerializedName("status")
	@Expose
	private boolean status;

	public String getMessage() {
		return message;
	}

	public List<Bus> getResults() {
		return results;
	}

	public String getStatuskey() {
		return statuskey;
	}

	public boolean isStatus() {
		return status;
	}
}
