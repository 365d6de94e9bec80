/*
 * Models one page of loans tied to a coupon: the coupon's type, labels and amounts, two money
 * totals, paging counters in CouponPageInfo and the page's LoanItem rows. Gson fills the nested
 * objects from the pageInfo and loanList keys and leaves them null when those keys are missing, so
 * callers should check before reading counts or iterating.
 */
package com.alrenix.finance.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CouponLoanPageModel {

    @SerializedName("couponType")
    public String couponType;
    @SerializedName("couponTypeStr")
    public String couponTypeStr;
    @SerializedName("couponAmount")
    public String couponAmount;
    @SerializedName("couponValue")
    public String couponValue;
    @SerializedName("money")
    public double money;
    /**
     * The JSON key is unMatchMoney while the field is unmatchedMoney. The annotation alone decides
     * the mapping, so the field can be renamed but the key string must match the server.
     */
    @SerializedName("unMatchMoney")
    public double unmatchedMoney;
    @SerializedName("pageInfo")
    public CouponPageInfo pageInfo;
    @SerializedName("loanList")
    public ArrayList<LoanItem> loanList;

    /**
     * total, pageIndex and pageSize stay 0 when absent.
     */
    public static class CouponPageInfo {

        @SerializedName("total")
        public int total;
        @SerializedName("pageIndex")
        public int pageIndex;
        @SerializedName("pageSize")
        public int pageSize;
    }

    public static class LoanItem {

        @SerializedName("id")
        public String id;
        @SerializedName("loanInfoId")
        public String loanInfoId;
        @SerializedName("loanInfoTitle")
        public String loanInfoTitle;
        @SerializedName("principal")
        public double principal;
        @SerializedName("loanTerm")
        public int loanTerm;
        @SerializedName("loanTermMonth")
        public int loanTermMonth;
        @SerializedName("totalMonth")
        public String totalMonth;
        @SerializedName("repayDate")
        public long repayDate;
        @SerializedName("repayAmount")
        public double repayAmount;
        @SerializedName("repayStatus")
        public String repayStatus;
        @SerializedName("repayStatusName")
        public String repayStatusName;
        @SerializedName("billDetailUrl")
        public String billDetailUrl;
        @SerializedName("agreementUrl")
        public String agreementUrl;
        @SerializedName("loanDetailUrl")
        public String loanDetailUrl;
    }
}
