/*
 * Exam status reply: Gson fills message, status flag, status key and heading, and maps the results
 * array to Result rows from this same package, not the book search Result.
 */
package com.lorvolio.teacherapp.pojo.StudentExamStatus;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StudentExamStatus{
	@SerializedName("message")
	private String message;
	@SerializedName("results")
	private List<Result> results;
	@SerializedName("status")
	private Boolean status;
	@SerializedName("statuskey")
	private String statuskey;
	@SerializedName("heading")
	private String heading;

	public String getMessage(){
		return message;
	}

	public List<Result> getResults(){
		return results;
	}

	public Boolean getStatus(){
		return status;
	}
	public String getStatuskey(){
		return statuskey;
	}

}
