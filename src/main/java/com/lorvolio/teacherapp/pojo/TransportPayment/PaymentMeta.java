/*
 * Carries one payment's metadata record. Each JSON key is mapped by @SerializedName onto a String
 * field with a plain getter and setter. Every value stays text, including fee, installment and the
 * id fields, so callers must parse numbers or flags themselves. None of the fields has an
 * initializer, so a key missing from the JSON leaves its field null. Result holds a list of these
 * under the meta key.
 */
package com.lorvolio.teacherapp.pojo.TransportPayment;

import com.google.gson.annotations.SerializedName;

public class PaymentMeta {


    @SerializedName("add_date")
    private String addDate;

    @SerializedName("staff_id")
    private String staffId;

    @SerializedName("id")
    private String id;

    @SerializedName("branch_id")
    private String branchId;

    @SerializedName("additional_id")
    private String additionalId;

    @SerializedName("payment_id")
    private String paymentId;

    @SerializedName("status")
    private String status;

    @SerializedName("role_type")
    private String roleType;

    /**
     * fee is kept as a String. Gson's String adapter also accepts a JSON number or boolean here
     * and stores its text, so a value of 1500 arrives as "1500" and must be parsed before any
     * arithmetic.
     */
    @SerializedName("fee")
    private String fee;


    @SerializedName("type_id")
    private String typeId;

    /**
     * installment is also text, so it must be compared as a string or parsed first; no numeric
     * form of it is kept.
     */
    @SerializedName("installment")
    private String installment;

    @SerializedName("school_id")
    private String schoolId;

    @SerializedName("academic_year")
    private String academicYear;

    /**
     * is_additional is stored as raw text, not a Boolean, so checks on it are string comparisons
     * against whatever value the server sends.
     */
    @SerializedName("is_additional")
    private String isAdditional;

    @SerializedName("type")
    private String type;

    @SerializedName("update_date")
    private String updateDate;
    /**
     * teacher_id is read independently of staff_id and role_type, and it stays null when its key
     * is absent.
     */
    @SerializedName("teacher_id")
    private String teacherId;


    /**
     * Each accessor below returns or replaces its field as is, with no conversion or check, so a
     * setter can store null.
     */
    public String getAcademicYear() {
        return academicYear;
    }

    public void setAcademicYear(String academicYear) {
        this.academicYear = academicYear;
    }

    public String getAddDate() {
        return addDate;
    }

    public void setAddDate(String addDate) {
        this.addDate = addDate;
    }

    public String getAdditionalId() {
        return additionalId;
    }

    public void setAdditionalId(String additionalId) {
        this.additionalId = additionalId;
    }

    public String getBranchId() {
        return branchId;
    }

    public void setBranchId(String branchId) {
        this.branchId = branchId;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getInstallment() {
        return installment;
    }

    public void setInstallment(String installment) {
        this.installment = installment;
    }

    public String getIsAdditional() {
        return isAdditional;
    }

    public void setIsAdditional(String isAdditional) {
        this.isAdditional = isAdditional;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public void setPaymentId(String paymentId) {
        this.paymentId = paymentId;
    }

    public String getRoleType() {
        return roleType;
    }

    public void setRoleType(String roleType) {
        this.roleType = roleType;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getStaffId() {
        return staffId;
    }

    public void setStaffId(String staffId) {
        this.staffId = staffId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }


    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }
}
