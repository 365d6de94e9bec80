/*
 * Holds one page of reward rows parsed by Gson: pageInfo holds the paging counters and list holds
 * one RewardItem per row.
 */
package com.alrenix.finance.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RewardPage {
    @SerializedName("pageInfo")
    public RewardPageInfo pageInfo;

    @SerializedName("list")
    public List<RewardItem> list;

    public static class RewardPageInfo {
        @SerializedName("total")
        public int total;

        @SerializedName("pageIndex")
        public int pageIndex;

        @SerializedName("pageSize")
        public int pageSize;
    }

    public static class RewardItem {
        @SerializedName("userName")
        public String userName;

        /**
         * money is a double here, unlike the int money of BidRecordPage.BidRecord, so fractional
         * amounts parse.
         */
        @SerializedName("money")
        public double money;

        @SerializedName("createDate")
        public long createDate;

        @SerializedName("bidMethod")
        public String bidMethod;
    }
}
