package com.alrenix.finance.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * Finance page tab: type code, title and badge.
 */
public class FinanceTypeListModel {
    @SerializedName("type")
    public String type;
    @SerializedName("title")
    public String title;
    /**
     * The badge is an int, so a missing key reads as 0.
     */
    @SerializedName("sign")
    public int sign;
}
