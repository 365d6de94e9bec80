package com.alrenix.finance.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Assets inside a transferable plan.
 */
public class TransferOrderPage {
    @SerializedName("pageInfo")
    public PageInfo pageInfo;
    @SerializedName("list")
    public List<TransferOrder> list;

    public static class PageInfo {
        /**
         * Gson reads the key "total" into totalCount.
         */
        @SerializedName("total")
        public int totalCount;
    }

    public static class TransferOrder {
        @SerializedName("orderId")
        public String orderId;
        @SerializedName("loanInfoId")
        public String loanInfoId;
        @SerializedName("loanInfoTitle")
        public String loanInfoTitle;
        @SerializedName("status")
        public String status;
        @SerializedName("cancel")
        public String cancel;
        @SerializedName("couponType")
        public String couponType;
        @SerializedName("couponTypeStr")
        public String couponTypeStr;
        @SerializedName("repayMethod")
        public String repayMethod;
        /**
         * transferMoney and the dates are text here, but a double and longs in
         * FinanceBjcgTransferListModel.DetailBean. Parse them before moving values between the
         * two.
         */
        @SerializedName("transferMoney")
        public String transferMoney;
        /**
         * transferShare stays a double, so a missing key reads as 0.0.
         */
        @SerializedName("transferShare")
        public double transferShare;
        @SerializedName("transferDate")
        public String transferDate;
        @SerializedName("transferStopDate")
        public String transferStopDate;
        @SerializedName("valueDate")
        public String valueDate;
        @SerializedName("stopDate")
        public String stopDate;
        @SerializedName("url")
        public String url;
    }
}
