package com.alrenix.finance.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Product lists per family and their count.
 */
public class FinanceProductModel {
    /**
     * count is read from the reply, not computed from the lists below.
     */
    @SerializedName("count")
    public int count;
    @SerializedName("list")
    public ProductList list;

    /**
     * Each of the three lists is null when its key is missing.
     */
    public static class ProductList {
        @SerializedName("icList")
        public ArrayList<ProductItem> icList;
        @SerializedName("uxList")
        public ArrayList<ProductItem> uxList;
        @SerializedName("equityList")
        public ArrayList<ProductItem> equityList;

        public static class ProductItem {
            @SerializedName("rate")
            public String rate;
            @SerializedName("addRate")
            public String addRate;
            @SerializedName("days")
            public String days;
            /**
             * balance is a double, while rate, addRate and days are text.
             */
            @SerializedName("balance")
            public double balance;
            @SerializedName("url")
            public String url;
        }
    }
}
