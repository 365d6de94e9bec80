package com.alrenix.finance.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * Special customer-service contact: special "0" is an ordinary user.
 */
public class ContactInfo {
    /**
     * Kept as text, so compare it with "0" as a string, not a number.
     */
    @SerializedName("special")
    public String special;
    @SerializedName("weixinId")
    public String weixinId;
}
