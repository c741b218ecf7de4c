/*
 * One student's row in an exam status reply, bound by Gson from snake_case keys; every field is a
 * String, including the ids and the roll and register numbers.
 */
package com.lorvolio.teacherapp.pojo.StudentExamStatus;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Serializable works because every field is a String; with no serialVersionUID declared, the
 * default one is derived from the class, so adding or removing fields makes older serialized
 * copies fail to load.
 */
public class Result implements Serializable{
	@SerializedName("student_roll_no")
	private String studentRollNo;
	@SerializedName("status")
	private String status;
	@SerializedName("full_name")
	private String fullName;
	@SerializedName("class_title")
	private String classTitle;
	@SerializedName("comment")
	private String comment;
	@SerializedName("student_register_no")
	private String studentRegisterNo;
	@SerializedName("is_publish")
	private String isPublish;
	@SerializedName("student_id")
	private String studentId;
	@SerializedName("student_profile_image")
	private String studentProfileImage;
	@SerializedName("student_section_id")
	private String studentSectionId;
	@SerializedName("section_title")
	private String sectionTitle;
	@SerializedName("student_class_id")
	private String studentClassId;

	public String getClassTitle(){
		return classTitle;
	}

	public String getComment(){
		return comment;
	}

	public String getFullName(){
		return fullName;
	}



	public String getSectionTitle(){
		return sectionTitle;
	}

	public String getStatus(){
		return status;
	}

	public String getStudentClassId(){
		return studentClassId;
	}

	public String getStudentId(){
		return studentId;
	}

	public String getStudentRegisterNo(){
		return studentRegisterNo;
	}



	public String getStudentRollNo(){
		return studentRollNo;
	}

	public String getStudentSectionId(){
		return studentSectionId;
	}

	/**
	 * Only comment and status have setters, so these are the two fields that can differ from the
	 * parsed reply.
	 */
	public void setComment(String comment){
		this.comment = comment;
	}

	public void setStatus(String status){
		this.status = status;
	}

}
