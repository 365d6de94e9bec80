package com.alrenix.finance.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * Authorization (oauth) status; an empty authorizedDate means not yet authorized.
 */
public class AuthorizationInfo {
    /**
     * Null when the field is missing, and that is distinct from the empty string.
     */
    @SerializedName("authorizedDate")
    public String authorizedDate;
}
