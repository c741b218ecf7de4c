/*
 * Gson-bound holder for fee totals; amounts arrive as Strings, so a JSON number such as 1500 is
 * kept as the text "1500".
 */
package com.lorvolio.teacherapp.pojo.Dashboard;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DashFees {
    @SerializedName("total_fees")
    @Expose
    private String total_fees;
    @SerializedName("total_paid_fees")
    @Expose
    private String total_paid_fees;
    @SerializedName("total_unpaid_fees")
    @Expose
    private String total_unpaid_fees;
}
