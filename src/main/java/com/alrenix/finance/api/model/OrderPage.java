/*
 * Holds one page of orders parsed by Gson: pageInfo holds total, pageIndex and pageSize, and list
 * holds one OrderItem per order with its amounts, dates, term, rate and coupon fields.
 */
package com.alrenix.finance.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderPage {
    @SerializedName("pageInfo")
    public OrderPageInfo pageInfo;

    @SerializedName("list")
    public List<OrderItem> list;

    public static class OrderPageInfo {
        @SerializedName("total")
        public int total;

        @SerializedName("pageIndex")
        public int pageIndex;

        @SerializedName("pageSize")
        public int pageSize;
    }

    public static class OrderItem {
        @SerializedName("orderId")
        public String orderId;

        @SerializedName("loanInfoTitle")
        public String loanInfoTitle;

        @SerializedName("orderTitle")
        public String orderTitle;

        @SerializedName("couponType")
        public String couponType;

        @SerializedName("couponTypeStr")
        public String couponTypeStr;

        /**
         * money and matchedMoney are separate doubles; nothing here relates one to the other.
         */
        @SerializedName("money")
        public double money;

        /**
         * createDate, payStopDate and stopDate are long values that read 0 when the JSON omits
         * them.
         */
        @SerializedName("createDate")
        public long createDate;

        @SerializedName("status")
        public String status;

        @SerializedName("matchedMoney")
        public double matchedMoney;

        @SerializedName("payStopDate")
        public long payStopDate;

        @SerializedName("stopDate")
        public long stopDate;

        /**
         * term is an int beside a separate termName string; a fractional JSON number in term makes
         * the parse fail.
         */
        @SerializedName("term")
        public int term;

        @SerializedName("termName")
        public String termName;

        @SerializedName("yearRate")
        public double yearRate;

        @SerializedName("repayMethod")
        public String repayMethod;

        @SerializedName("loanProductType")
        public int loanProductType;

        @SerializedName("bankType")
        public String bankType;
    }
}
