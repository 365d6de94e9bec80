package com.alrenix.finance.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Dictionary lookup (tabs, switches, law tips, calculator url).
 */
public class DictTypePage {
    /**
     * Null, not empty, when the reply has no list key, so check before iterating.
     */
    @SerializedName("list")
    public ArrayList<DictItem> list;

    public static class DictItem {
        @SerializedName("name")
        public String name;
        @SerializedName("value")
        public String value;
        @SerializedName("content")
        public String content;
        @SerializedName("url")
        public String url;
    }
}
