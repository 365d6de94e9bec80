package com.alrenix.lawapp.model;

import com.google.gson.annotations.SerializedName;

/**
 * Check-in reminder switch, used for the sign-in push tag.
 */
public class SignParams {
    /**
     * Switch value as text; null when the response has no "sign" key.
     */
    @SerializedName("sign")
    public String sign;
}
