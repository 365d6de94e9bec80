package com.alrenix.finance.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * Switch for the fund-migration authorization dialog; "1" shows it.
 */
public class FundMigrateAuth {
    /**
     * This is text, not an int, and a missing key leaves it null.
     */
    @SerializedName("fundMigrateAuthorize")
    public String fundMigrateAuthorize;
}
