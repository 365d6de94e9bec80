/*
 * Holds one page of loans parsed by Gson: pageInfo holds the paging counters and loanList, read
 * from the key of that name, holds one LoanItem per loan.
 */
package com.alrenix.finance.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LoanListPage {
    @SerializedName("pageInfo")
    public LoanPageInfo pageInfo;

    @SerializedName("loanList")
    public List<LoanItem> loanList;

    public static class LoanItem {
        @SerializedName("planId")
        public String planId;

        @SerializedName("loanInfoId")
        public String loanInfoId;

        @SerializedName("loanInfoTitle")
        public String loanInfoTitle;

        @SerializedName("loanType")
        public String loanType;

        @SerializedName("loanTypeStr")
        public String loanTypeStr;

        @SerializedName("loanAmount")
        public double loanAmount;

        /**
         * loanInfoStatus is an int; Gson still accepts a quoted JSON number here, but other text
         * makes the parse fail.
         */
        @SerializedName("loanInfoStatus")
        public int loanInfoStatus;

        /**
         * loanStopDate is a long left at 0 when the JSON omits it.
         */
        @SerializedName("loanStopDate")
        public long loanStopDate;
    }

    public static class LoanPageInfo {
        @SerializedName("total")
        public int total;

        @SerializedName("pageIndex")
        public int pageIndex;

        @SerializedName("pageSize")
        public int pageSize;
    }
}
