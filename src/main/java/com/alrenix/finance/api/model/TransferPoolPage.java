package com.alrenix.finance.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Transferable plans.
 */
public class TransferPoolPage {
    @SerializedName("pageInfo")
    public PageInfo pageInfo;
    @SerializedName("list")
    public List<TransferPoolItem> list;

    public static class PageInfo {
        @SerializedName("total")
        public int total;
    }

    public static class TransferPoolItem {
        @SerializedName("orderId")
        public String orderId;
        @SerializedName("orderName")
        public String orderName;
        /**
         * The rates are doubles here, unlike the text rates in LoanProductPage.
         */
        @SerializedName("baseRate")
        public double baseRate;
        @SerializedName("addRate")
        public double addRate;
        @SerializedName("termPeriod")
        public String termPeriod;
        @SerializedName("repayMethod")
        public String repayMethod;
        @SerializedName("couponType")
        public String couponType;
        @SerializedName("couponTypeStr")
        public String couponTypeStr;
        @SerializedName("transferShare")
        public double transferShare;
        /**
         * serviceMoney is text while transferShare is a double.
         */
        @SerializedName("serviceMoney")
        public String serviceMoney;
        /**
         * payTime is a long, so a missing key reads as 0.
         */
        @SerializedName("payTime")
        public long payTime;
    }
}
