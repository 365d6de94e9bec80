package com.alrenix.finance.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Transferable claims; DetailBean is also the transfer-detail result, passed to the submit page
 * in a Bundle.
 */
public class FinanceBjcgTransferListModel {
    @SerializedName("pageInfo")
    public PageInfo pageInfo;
    /**
     * Null, not empty, when the reply has no record key.
     */
    @SerializedName("record")
    public List<DetailBean> record;

    public static class PageInfo {
        /**
         * Gson reads the key "total" into totalCount. Renaming the field is harmless, but the
         * annotation string must stay.
         */
        @SerializedName("total")
        public int totalCount;
    }

    /**
     * Serializable so it can go into a Bundle. Every field is a String or a primitive, so nothing
     * else needs the interface.
     */
    public static class DetailBean implements Serializable {
        @SerializedName("orderId")
        public String orderId;
        @SerializedName("orderName")
        public String orderName;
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
        @SerializedName("couponInterest")
        public double couponInterest;
        @SerializedName("repayMethod")
        public String repayMethod;
        @SerializedName("term")
        public String term;
        @SerializedName("holdDays")
        public int holdDays;
        @SerializedName("yearRate")
        public double yearRate;
        @SerializedName("transferMoney")
        public double transferMoney;
        @SerializedName("transferShare")
        public double transferShare;
        @SerializedName("transferFee")
        public double transferFee;
        @SerializedName("transferFeeRate")
        public double transferFeeRate;
        /**
         * The dates are long numbers, so a missing key reads as 0.
         */
        @SerializedName("transferDate")
        public long transferDate;
        @SerializedName("transferStopDate")
        public long transferStopDate;
        @SerializedName("valueDate")
        public long valueDate;
        @SerializedName("stopDate")
        public long stopDate;
        @SerializedName("url")
        public String url;
        @SerializedName("wit")
        public String wit;
    }
}
