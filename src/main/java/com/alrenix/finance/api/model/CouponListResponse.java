/*
 * Gson model for a paged coupon list: the nested PageInfo carries the total, page size and page
 * index, and list holds the coupon entries.
 */
package com.alrenix.finance.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CouponListResponse {

    @SerializedName("pageInfo")
    public PageInfo pageInfo;

    @SerializedName("list")
    public List<MyCouponItemModel> list;

    public static class PageInfo {
        @SerializedName("total")
        public int total;
        @SerializedName("pageSize")
        public int pageSize;
        @SerializedName("pageIndex")
        public int pageIndex;
    }

}
