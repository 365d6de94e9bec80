package com.alrenix.finance.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Province with its cities, for bank-card binding.
 */
public class FinanceProvinceModel {
    @SerializedName("code")
    public String code;
    @SerializedName("name")
    public String name;
    /**
     * The key is "citys". The list is null, not empty, when a province omits it.
     */
    @SerializedName("citys")
    public ArrayList<CityModel> citys;

    public static class CityModel {
        @SerializedName("code")
        public String code;
        @SerializedName("name")
        public String name;
    }
}
