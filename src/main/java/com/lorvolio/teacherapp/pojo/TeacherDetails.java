/*
 * Holds the teacher profile response, which Gson builds through the public no-argument
 * constructor, with each field bound to the key in its annotation. ClassTeacher is reused for
 * three keys: class_teacher and lecture_sections as lists, and my_class as a single object. Every
 * field has a getter and setter that pass values through unchanged, and list fields stay null, not
 * empty, when their keys are missing.
 */
package com.lorvolio.teacherapp.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TeacherDetails {

    @SerializedName("branch_id")
    @Expose
    private String branch_id;
    /**
     * Integer rather than int, so getBusSec returns null when bus_sec is missing and unboxing that
     * would throw.
     */
    @SerializedName("bus_sec")
    @Expose
    private Integer busSec;
    @SerializedName("bus_current")
    @Expose
    private BusCurrent bus_current;
    /**
     * The field classTeacher holds the class_teacher key; the explicit null matches the default.
     */
    @SerializedName("class_teacher")
    @Expose
    private List<ClassTeacher> classTeacher = null;
    @SerializedName("dep_name")
    @Expose
    private String dep_name;
    @SerializedName("details")
    @Expose
    private Details details;
    /**
     * evening_middle_time and morning_middle_time are primitive ints, so a missing key reads as 0
     * and cannot be told apart from a real 0.
     */
    @SerializedName("evening_middle_time")
    @Expose
    private int evening_middle_time;
    /**
     * It has the same element type as class_teacher but is read from its own key, so the two lists
     * are independent.
     */
    @SerializedName("lecture_sections")
    @Expose
    private List<ClassTeacher> lecture_sections = null;
    @SerializedName("dynamic_pages")
    @Expose
    private List<DynamicPageItem> dynamic_pages = null;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("morning_middle_time")
    @Expose
    private int morning_middle_time;
    /**
     * A single ClassTeacher rather than a list, so a response sending an array under my_class
     * fails to parse.
     */
    @SerializedName("my_class")
    @Expose
    private ClassTeacher my_class;
    /**
     * A Boolean object, null when the key is absent.
     */
    @SerializedName("status")
    @Expose
    private Boolean status;
    @SerializedName("statuskey")
    @Expose
    private String statuskey;

    /**
     * No args constructor for use in serialization
     */
    public TeacherDetails() {
    }

    public String getBranch_id() {
        return branch_id;
    }

    public Integer getBusSec() {
        return busSec;
    }

    public BusCurrent getBus_current() {
        return bus_current;
    }

    public List<ClassTeacher> getClassTeacher() {
        return classTeacher;
    }

    public String getDep_name() {
        return dep_name;
    }

    public Details getDetails() {
        return details;
    }

    public List<DynamicPageItem> getDynamic_pages() {
        return dynamic_pages;
    }


    public int getEvening_middle_time() {
        return evening_middle_time;
    }

    public List<ClassTeacher> getLecture_sections() {
        return lecture_sections;
    }

    public String getMessage() {
        return message;
    }

    public int getMorning_middle_time() {
        return morning_middle_time;
    }

    public ClassTeacher getMy_class() {
        return my_class;
    }

    public Boolean getStatus() {
        return status;
    }

    public String getStatuskey() {
        return statuskey;
    }

    /**
     * Setters store the value as given; a list passed in is kept by reference, so later changes to
     * it show through the getter.
     */
    public void setBranch_id(String branch_id) {
        this.branch_id = branch_id;
    }

    public void setBusSec(Integer busSec) {
        this.busSec = busSec;
    }

    public void setBus_current(BusCurrent bus_current) {
        this.bus_current = bus_current;
    }

    public void setClassTeacher(List<ClassTeacher> classTeacher) {
        this.classTeacher = classTeacher;
    }

    public void setDep_name(String dep_name) {
        this.dep_name = dep_name;
    }

    public void setDetails(Details details) {
        this.details = details;
    }

    public void setEvening_middle_time(int evening_middle_time) {
        this.evening_middle_time = evening_middle_time;
    }


    public void setLecture_sections(List<ClassTeacher> lecture_sections) {
        this.lecture_sections = lecture_sections;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMorning_middle_time(int morning_middle_time) {
        this.morning_middle_time = morning_middle_time;
    }

    public void setMy_class(ClassTeacher my_class) {
        this.my_class = my_class;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    public void setStatuskey(String statuskey) {
        this.statuskey = statuskey;
    }
}
