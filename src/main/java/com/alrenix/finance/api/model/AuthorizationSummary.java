/*
 * Gson model for an authorization summary: two int values and one long value, each left at 0 when
 * its key is missing.
 */
package com.alrenix.finance.api.model;

import com.google.gson.annotations.SerializedName;

public class AuthorizationSummary {

    @SerializedName("authorizedCount")
    public int authorizedCount;

    @SerializedName("authorizedAmount")
    public int authorizedAmount;

    @SerializedName("authorizedDate")
    public long authorizedDate;
}
