/*
 * Holds one page of loan products parsed by Gson: pageInfo holds the paging counters and list
 * holds one LoanProductItem per product.
 */
package com.alrenix.finance.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LoanProductPage2 {
    @SerializedName("pageInfo")
    public LoanProductPageInfo pageInfo;

    @SerializedName("list")
    public List<LoanProductItem> list;

    public static class LoanProductPageInfo {
        @SerializedName("total")
        public int total;

        @SerializedName("pageIndex")
        public int pageIndex;

        @SerializedName("pageSize")
        public int pageSize;
    }

    public static class LoanProductItem {
        @SerializedName("id")
        public String id;

        /**
         * The upper-case ITEM keys, ITEMSTOPDATE and ITEMAMOUNT among them, are read as strings,
         * while stopDate below is a long.
         */
        @SerializedName("ITEMSTOPDATE")
        public String itemStopDate;

        @SerializedName("ITEMURL")
        public String itemUrl;

        @SerializedName("loanTitle")
        public String loanTitle;

        @SerializedName("stopDate")
        public long stopDate;

        /**
         * loanShare is a String here, although ProductDetail reads its own loanShare as a double.
         */
        @SerializedName("loanShare")
        public String loanShare;

        @SerializedName("ITEMAMOUNT")
        public String itemAmount;
    }
}
