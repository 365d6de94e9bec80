/*
 * Holds one page of coupon-linked orders parsed by Gson: pageInfo holds the paging counters and
 * records holds one CouponItem per row.
 */
package com.alrenix.finance.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CouponPage {
    @SerializedName("pageInfo")
    public CouponPageInfo pageInfo;

    /**
     * The Java name is records but the JSON key is record, singular; the annotation alone binds
     * them, so both must change together.
     */
    @SerializedName("record")
    public List<CouponItem> records;

    public static class CouponPageInfo {
        @SerializedName("pageIndex")
        public int pageIndex;

        @SerializedName("pageSize")
        public int pageSize;

        @SerializedName("total")
        public int total;
    }

    public static class CouponItem {
        @SerializedName("orderId")
        public String orderId;

        @SerializedName("poolTitle")
        public String poolTitle;

        /**
         * yearRate and money are doubles, so fractional JSON values parse as sent.
         */
        @SerializedName("yearRate")
        public double yearRate;

        @SerializedName("money")
        public double money;

        @SerializedName("repayMethod")
        public String repayMethod;

        /**
         * valueDate, clearDate and stopDate are long values left at 0 when the JSON omits them.
         */
        @SerializedName("valueDate")
        public long valueDate;

        /**
         * term is an int, so a fractional JSON number here makes the parse fail.
         */
        @SerializedName("term")
        public int term;

        @SerializedName("clearDate")
        public long clearDate;

        @SerializedName("receivedInterest")
        public String receivedInterest;

        @SerializedName("detailUrl")
        public String detailUrl;

        @SerializedName("stopDate")
        public long stopDate;

        /**
         * couponType and couponTypeStr arrive as two separate strings; nothing here derives one
         * from the other.
         */
        @SerializedName("couponType")
        public String couponType;

        @SerializedName("couponTypeStr")
        public String couponTypeStr;
    }
}
