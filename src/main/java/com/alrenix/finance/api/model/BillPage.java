/*
 * Holds one page of bill items parsed by Gson: pageInfo holds pageIndex, pageSize and total, and
 * list holds one BillItem per row. Each BillItem mixes identifiers and display strings with
 * numeric amounts, rates and terms, and with dates kept as long values. Primitive fields read 0
 * when the JSON omits them, so a zero cannot be told apart from an absent key, while string fields
 * stay null.
 */
package com.alrenix.finance.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

// 我的债权
public class BillPage {
    @SerializedName("pageInfo")
    public BillPageInfo pageInfo;

    @SerializedName("list")
    public List<BillItem> list;

    /**
     * total is its own field, read separately from how many rows list holds.
     */
    public static class BillPageInfo {
        @SerializedName("pageIndex")
        public int pageIndex;

        @SerializedName("pageSize")
        public int pageSize;

        @SerializedName("total")
        public int total;
    }

    public static class BillItem {
        @SerializedName("billId")
        public String billId;

        @SerializedName("loanInfoId")
        public String loanInfoId;

        @SerializedName("orderId")
        public String orderId;

        @SerializedName("orderTitle")
        public String orderTitle;

        @SerializedName("couponType")
        public String couponType;

        @SerializedName("couponTypeStr")
        public String couponTypeStr;

        @SerializedName("loanType")
        public String loanType;

        @SerializedName("loanBank")
        public String loanBank;

        @SerializedName("bankType")
        public String bankType;

        @SerializedName("loanInfoTitle")
        public String loanInfoTitle;

        @SerializedName("newLoanInfoId")
        public String newLoanInfoId;

        @SerializedName("newLoanInfoTitle")
        public String newLoanInfoTitle;

        @SerializedName("loanStatus")
        public String loanStatus;

        @SerializedName("loanStatusStr")
        public String loanStatusStr;

        /**
         * countNo is read as a String while countNum and countTotal are doubles; Gson turns a JSON
         * number for countNo into its text.
         */
        @SerializedName("countNo")
        public String countNo;

        @SerializedName("countNum")
        public double countNum;

        @SerializedName("countTotal")
        public double countTotal;

        @SerializedName("nextRepayAmount")
        public double nextRepayAmount;

        @SerializedName("repayMethod")
        public String repayMethod;

        /**
         * receivedInterest is kept as a String, unlike the double amounts around it, so the value
         * keeps the form it was sent in.
         */
        @SerializedName("receivedInterest")
        public String receivedInterest;

        /**
         * repayDate, clearDate, valueDate and settleDate are all long values that read 0 when
         * their key is missing.
         */
        @SerializedName("repayDate")
        public long repayDate;

        @SerializedName("clearDate")
        public long clearDate;

        @SerializedName("investMoney")
        public double investMoney;

        @SerializedName("investShare")
        public double investShare;

        /**
         * yearRate, baseRate, addRate and couponRate are four separate doubles; nothing in this
         * class combines them.
         */
        @SerializedName("yearRate")
        public double yearRate;

        @SerializedName("baseRate")
        public double baseRate;

        @SerializedName("addRate")
        public double addRate;

        @SerializedName("couponRate")
        public double couponRate;

        /**
         * termDay and termMonth are ints, so a fractional JSON number in either makes the parse
         * fail.
         */
        @SerializedName("termDay")
        public int termDay;

        @SerializedName("termMonth")
        public int termMonth;

        @SerializedName("paymentTerm")
        public String paymentTerm;

        @SerializedName("valueDate")
        public long valueDate;

        @SerializedName("cashbackAmount")
        public double cashbackAmount;

        @SerializedName("settleDate")
        public long settleDate;

        @SerializedName("wit")
        public String wit;

        @SerializedName("couponInterest")
        public double couponInterest;

        @SerializedName("detailUrl")
        public String detailUrl;

        @SerializedName("termName")
        public String termName;
    }
}
