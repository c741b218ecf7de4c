/*
 * One class section pairing, with ids and titles bound by Gson from snake_case keys; the getters
 * expose them under camelCase names.
 */
package com.lorvolio.teacherapp.pojo.SubjectSections;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Section{
	@SerializedName("section_id")
	@Expose
	private String section_id;

	@SerializedName("class_id")
	@Expose
	private String class_id;

	@SerializedName("class_title")
	@Expose
	private String class_title;

	@SerializedName("section_title")
	@Expose
	private String section_title;

	/**
	 * Ids stay Strings, so comparing sections needs equals rather than ==.
	 */
	public String getSectionId(){
		return section_id;
	}


	public String getClassId(){
		return class_id;
	}

	public String getClassTitle() { return class_title; }

	public String getSectionTitle(){
		return section_title;
	}

}
