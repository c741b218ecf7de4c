/*
 * Holds the details of one lecture period, its date, number, day, portions, methodology, extra
 * materials and smart board use, with setters to fill it and getters to read it back; the
 * SerializedName keys fix the JSON names Gson uses for each field.
 */
package com.lorvolio.teacherapp.pojo.MyLessonPlan;

import com.google.gson.annotations.SerializedName;

/**
 * No field carries Expose, unlike the other models here, so a Gson instance set to handle only
 * exposed fields would skip all of them.
 */
public class TempLectures{
    @SerializedName("extra_materials")
    String extra_materials = "";
    @SerializedName("meta_id")
    String meta_id = "0";
    @SerializedName("methodology")
    String methodology = "";
    @SerializedName("day")
    String day = "";
    @SerializedName("period_date")
    String period_date = "";
    @SerializedName("period_no")
    String period_no = "";
    @SerializedName("portions")
    String portions = "";
    @SerializedName("smart_board")
    String smart_board = "";

    public String getExtra_materials() {
        return extra_materials;
    }

    public String getMethodology() {
        return methodology;
    }

    public String getPeriod_date() {
        return period_date;
    }

    public String getPeriod_no() {
        return period_no;
    }

    public String getPortions() {
        return portions;
    }

    public String getSmart_board() {
        return smart_board;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setExtra_materials(String extra_materials) {
        this.extra_materials = extra_materials;
    }

    public void setMeta_id(String meta_id) {
        this.meta_id = meta_id;
    }

    public void setMethodology(String methodology) {
        this.methodology = methodology;
    }

    public void setPeriod_date(String period_date) {
        this.period_date = period_date;
    }

    public void setPeriod_no(String period_no) {
        this.period_no = period_no;
    }

    public void setPortions(String portions) {
        this.portions = portions;
    }

    public void setSmart_board(String smart_board) {
        this.smart_board = smart_board;
    }
}
