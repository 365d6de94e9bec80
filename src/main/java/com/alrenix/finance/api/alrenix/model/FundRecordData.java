package com.alrenix.finance.api.alrenix.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of fund-flow records.
 */
public class FundRecordData {
    /**
     * Null when the answer has no page, since Gson leaves a missing object null.
     */
    @SerializedName("page")
    public Page page;

    public static class Page {
        @SerializedName("total")
        public int total;
        @SerializedName("items")
        public List<FundItem> items;

        public static class FundItem {
            @SerializedName("typeName")
            public String typeName;
            @SerializedName("subTypeName")
            public String subTypeName;
            @SerializedName("fundType")
            public int fundType;
            /**
             * Primitive fields read 0 when the server leaves them out.
             */
            @SerializedName("amount")
            public double amount;
            @SerializedName("createTime")
            public long createTime;
        }
    }
}
