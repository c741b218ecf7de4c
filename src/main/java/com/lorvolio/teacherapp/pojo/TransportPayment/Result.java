/*
 * Models one paid-fee entry. Gson fills the receipt, payer, amount and date fields from the
 * matching snake_case keys, and reads the meta key into a list of PaymentMeta records.
 * TransportPayment holds a list of these entries under paid_fees. All scalar values are Strings,
 * so amounts such as paid_amount and fine_fees need parsing before arithmetic, and any missing key
 * stays null.
 */
package com.lorvolio.teacherapp.pojo.TransportPayment;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Result {

    /**
     * The meta array becomes a List of PaymentMeta. If the key is absent the list is null rather
     * than empty, so check for null before iterating.
     */
    @SerializedName("meta")
    private List<PaymentMeta> PaymentMeta;

    @SerializedName("paid_date")
    private String paidDate;

    @SerializedName("recp_no")
    private String recpNo;


    @SerializedName("full_name")
    private String fullName;

    @SerializedName("academic_year")
    private String academicYear;

    @SerializedName("fine_fees")
    private String fineFees;

    @SerializedName("employee_id")
    private String employeeId;

    @SerializedName("transaction_id")
    private String transactionId;

    /**
     * paid_amount and fine_fees are separate strings, so a total requires parsing each one; for
     * example, "500" and "50" give 550.
     */
    @SerializedName("paid_amount")
    private String paidAmount;

    @SerializedName("shift")
    private String shift;

    @SerializedName("payment_type")
    private String paymentType;

    @SerializedName("id")
    private String id;

    public String getAcademicYear() {
        return academicYear;
    }

    public void setAcademicYear(String academicYear) {
        this.academicYear = academicYear;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public String getFineFees() {
        return fineFees;
    }

    public void setFineFees(String fineFees) {
        this.fineFees = fineFees;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPaidAmount() {
        return paidAmount;
    }

    public void setPaidAmount(String paidAmount) {
        this.paidAmount = paidAmount;
    }

    public String getPaidDate() {
        return paidDate;
    }

    public void setPaidDate(String paidDate) {
        this.paidDate = paidDate;
    }

    public List<PaymentMeta> getPaymentMeta() {
        return PaymentMeta;
    }

    /**
     * The parameter is stored as given, not copied, so later changes to the caller's list show
     * through getPaymentMeta.
     */
    public void setPaymentMeta(List<PaymentMeta> paymentMeta) {
        PaymentMeta = paymentMeta;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public String getRecpNo() {
        return recpNo;
    }

    public void setRecpNo(String recpNo) {
        this.recpNo = recpNo;
    }

    public String getShift() {
        return shift;
    }

    public void setShift(String shift) {
        this.shift = shift;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }
}
