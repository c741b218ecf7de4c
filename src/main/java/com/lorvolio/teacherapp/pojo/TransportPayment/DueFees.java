/*
 * Holds three per-term due amounts that Gson reads from the term1, term2 and term3 keys. Each
 * field starts at 0, so a key missing from the JSON leaves that term at 0 instead of failing.
 */
package com.lorvolio.teacherapp.pojo.TransportPayment;

import com.google.gson.annotations.SerializedName;

public class DueFees {
    @SerializedName("term1")
    private double term1 = 0;

    @SerializedName("term2")
    private double term2 = 0;

    @SerializedName("term3")
    private double term3 = 0;

    public double getTerm1() {
        return term1;
    }

    public void setTerm1(double term1) {
        this.term1 = term1;
    }

    public double getTerm2() {
        return term2;
    }

    public void setTerm2(double term2) {
        this.term2 = term2;
    }

    public double getTerm3() {
        return term3;
    }

    public void setTerm3(double term3) {
        this.term3 = term3;
    }
}
