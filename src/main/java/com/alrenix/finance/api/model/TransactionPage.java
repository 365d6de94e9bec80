/*
 * Holds one page of transactions with the paging counters placed directly on the page rather than
 * in a nested pageInfo object, so the JSON must carry pageIndex, pageSize and total at its top
 * level beside list.
 */
package com.alrenix.finance.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TransactionPage {
    @SerializedName("pageIndex")
    public int pageIndex;

    @SerializedName("pageSize")
    public int pageSize;

    @SerializedName("total")
    public int total;

    @SerializedName("list")
    public List<TransactionItem> list;

    public static class TransactionItem {
        @SerializedName("id")
        public String id;

        /**
         * createDate and updateDate are long values that read 0 when absent.
         */
        @SerializedName("createDate")
        public long createDate;

        @SerializedName("updateDate")
        public long updateDate;

        @SerializedName("remarks")
        public String remarks;

        @SerializedName("busiType")
        public String busiType;

        @SerializedName("itemType")
        public String itemType;

        @SerializedName("itemName")
        public String itemName;

        /**
         * amountIn and amountOut are separate doubles; a side missing from the JSON reads as 0,
         * not null.
         */
        @SerializedName("amountIn")
        public double amountIn;

        @SerializedName("amountOut")
        public double amountOut;

        @SerializedName("txOrderNo")
        public String txOrderNo;

        @SerializedName("proId")
        public String proId;

        @SerializedName("proName")
        public String proName;

        @SerializedName("content")
        public String content;
    }
}
