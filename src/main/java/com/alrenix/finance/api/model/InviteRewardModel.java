package com.alrenix.finance.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Invite rewards: total amount and one page of rows.
 */
public class InviteRewardModel {
    /**
     * The total and each row's money are text.
     */
    @SerializedName("amountTotal")
    public String amountTotal;
    @SerializedName("pageInfo")
    public PageInfo pageInfo;
    @SerializedName("list")
    public List<ListBean> list;

    public static class PageInfo {
        @SerializedName("total")
        public int total;
    }

    /**
     * Serializable so rows can go into a Bundle. The outer model and PageInfo are not.
     */
    public static class ListBean implements Serializable {
        @SerializedName("itemname")
        public String itemname;
        @SerializedName("money")
        public String money;
        /**
         * This is a long, so a missing createtime reads as 0.
         */
        @SerializedName("createtime")
        public long createtime;
    }
}
