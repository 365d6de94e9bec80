package com.alrenix.finance.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * Pay-password or SMS-code check result.
 */
public class VerifyResult {
    /**
     * A missing key reads as false, so an empty reply counts as unverified.
     */
    @SerializedName("verified")
    public boolean verified;
    @SerializedName("msg")
    public String msg;
}
