/*
 * Holds data parsed by Gson: two strings, bottomNameDict and loanInfo, plus borrowerLoanRepayList
 * with one RepayItem per row.
 */
package com.alrenix.finance.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RepayPlan2 {
    @SerializedName("bottomNameDict")
    public String bottomNameDict;
    @SerializedName("loanInfo")
    public String loanInfo;
    @SerializedName("borrowerLoanRepayList")
    public List<RepayItem> borrowerLoanRepayList;

    public static class RepayItem {
        /**
         * no is the only numeric field; the dates, amounts and status are all kept as strings, so
         * no number or date parsing happens here.
         */
        @SerializedName("no")
        public int no;
        @SerializedName("repayDate")
        public String repayDate;
        @SerializedName("repayMoney")
        public String repayMoney;
        @SerializedName("actualRepayDate")
        public String actualRepayDate;
        @SerializedName("actualRepayMoney")
        public String actualRepayMoney;
        @SerializedName("status")
        public String status;
        @SerializedName("statusStr")
        public String statusStr;
    }
}
