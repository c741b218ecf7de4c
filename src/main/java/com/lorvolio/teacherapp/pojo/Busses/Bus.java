/*
 * One bus record parsed from JSON, with an id, a title and a number.
 */
package com.lorvolio.teacherapp.pojo.Busses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Bus {

	@SerializedName("bus_id")
	@Expose
	private String bus_id;
	@SerializedName("bus_title")
	@Expose
	private String bus_title;
	/**
	 * Has no getter; only the id and the title are readable from outside.
	 */
	@SerializedName("bus_number")
	@Expose
	private String bus_number;

	public String getBusId() {
		return bus_id;
	}

	public String getBusTitle() {
		return bus_title;
	}
}
