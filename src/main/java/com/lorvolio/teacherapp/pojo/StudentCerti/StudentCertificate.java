/*
 * One certificate record, bound by Gson from its JSON keys; only the path can be replaced after
 * parsing.
 */
package com.lorvolio.teacherapp.pojo.StudentCerti;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StudentCertificate{
	@SerializedName("id")
	@Expose
	private String id;

	@SerializedName("certificate")
	@Expose
	private String certificate;

	@SerializedName("certi_path")
	@Expose
	private String certi_path;

	@SerializedName("certi_name")
	@Expose
	private String certi_name;

	public String getId(){
		return id;
	}


	public String getCertiPath(){
		return certi_path;
	}

	/** The device file chosen for upload. */
	public void setCertiPath(String certiPath){
		// Overwrites the parsed value in place, so getCertiPath afterwards returns the new path
		// rather than the server's.
		this.certi_path = certiPath;
	}

	public String getCertiName(){
		return certi_name;
	}
}
