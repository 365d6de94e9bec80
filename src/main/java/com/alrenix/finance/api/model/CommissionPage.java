package com.alrenix.finance.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Paged commission details.
 */
public class CommissionPage {
    @SerializedName("pageInfo")
    public PageInfo pageInfo;
    @SerializedName("list")
    public List<CommissionRecord> list;

    public static class PageInfo {
        /**
         * Reads 0 when the server leaves it out.
         */
        @SerializedName("total")
        public int total;
    }

    /**
     * The amount is text until the list parses it, so "12.50" becomes 12.5. A null or malformed
     * amount makes Double.valueOf throw.
     */
    public static class CommissionRecord {
        /**
         * Amount as text, parsed with Double.valueOf by the list.
         */
        @SerializedName("commissionMoney")
        public String commissionMoney;
        @SerializedName("commissionType")
        public String commissionType;
        /**
         * Millisecond timestamp as text.
         */
        @SerializedName("dateDate")
        public String dateDate;
    }
}
