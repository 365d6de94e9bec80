package com.alrenix.finance.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Product lists per family and their count.
 */
public class FinanceProductModel {
    @SerializedName("count")
    public int count;
    @SerializedName("list")
    public ProductList list;

    public static class ProductList {
        @SerializedName("icList")
        public List<ProductItem> icList;
        @SerializedName("uxList")
        public List<ProductItem> uxList;
        @SerializedName("equityList")
        public List<ProductItem> equityList;

        public static class ProductItem {
            @SerializedName("rate")
            public String rate;
            @SerializedName("addRate")
            public String addRate;
            @SerializedName("days")
            public String days;
            @SerializedName("balance")
            public double balance;
            @SerializedName("url")
            public String url;
        }
    }
}
