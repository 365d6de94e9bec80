package com.alrenix.finance.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Dynamic grid entries of the account page.
 */
public class BusinessTypeList {
    /**
     * Null rather than empty when the answer has no list field.
     */
    @SerializedName("list")
    public List<BusinessType> list;

    public static class BusinessType {
        @SerializedName("businessType")
        public String businessType;
        @SerializedName("name")
        public String name;
        @SerializedName("iconUrl")
        public String iconUrl;
        @SerializedName("baseMapUrl")
        public String baseMapUrl;
        @SerializedName("url")
        public String url;
    }
}
