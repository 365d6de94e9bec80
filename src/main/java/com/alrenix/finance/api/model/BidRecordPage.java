/*
 * Holds one page of bid records read from JSON by Gson: pageInfo carries the paging counters and
 * list carries one BidRecord per row.
 */
package com.alrenix.finance.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BidRecordPage {
    @SerializedName("pageInfo")
    public BidPageInfo pageInfo;

    @SerializedName("list")
    public List<BidRecord> list;

    public static class BidPageInfo {
        @SerializedName("total")
        public int total;

        @SerializedName("pageIndex")
        public int pageIndex;

        @SerializedName("pageSize")
        public int pageSize;
    }

    public static class BidRecord {
        @SerializedName("userName")
        public String userName;

        /**
         * money is an int here, so a fractional JSON number makes the Gson parse fail instead of
         * being rounded.
         */
        @SerializedName("money")
        public int money;

        /**
         * createDate is a long and reads 0 when the JSON omits it.
         */
        @SerializedName("createDate")
        public long createDate;

        @SerializedName("bidMethod")
        public String bidMethod;
    }
}
