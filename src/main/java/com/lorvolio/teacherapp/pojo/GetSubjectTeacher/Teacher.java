package com.lorvolio.teacherapp.pojo.GetSubjectTeacher;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A teacher who can be assigned to a subject; the id is what the server takes back on submit.
 */
public class Teacher {

    /**
     * The id stays a String as sent, and is returned unchanged on submit.
     */
    @SerializedName("teacher_id")
    @Expose
    private String teacherId;
    @SerializedName("full_name")
    @Expose
    private String name;

    public String getName() {
        return name;
    }

    public String getTeacherId() {
        return teacherId;
    }
}
