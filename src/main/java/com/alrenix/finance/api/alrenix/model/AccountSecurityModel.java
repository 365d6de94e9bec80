package com.alrenix.finance.api.alrenix.model;

import com.google.gson.annotations.SerializedName;

/**
 * Pay-password check; code "400404" means no pay password has been set.
 */
public class AccountSecurityModel {
    /**
     * Kept as a string, so "400404" is matched by text.
     */
    @SerializedName("code")
    public String code;
}
