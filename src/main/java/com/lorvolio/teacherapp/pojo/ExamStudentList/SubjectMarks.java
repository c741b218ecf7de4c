/*
 * Holds one subject's mark, with name, id and mark defaulting to empty and type to "theory"; Gson
 * keeps these defaults when a key is absent.
 */
package com.lorvolio.teacherapp.pojo.ExamStudentList;

import com.google.gson.annotations.SerializedName;

public class SubjectMarks {

    @SerializedName("subject_name")
    String subject_name = "";
    @SerializedName("subject_id")
    String subject_id = "";
    @SerializedName("subject_type")
    String subject_type = "theory";
    @SerializedName("mark")
    String mark = "";


}
