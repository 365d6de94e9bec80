/*
 * Gson reads two int counts, countNumAll and countNum; a missing key leaves 0.
 */
package com.alrenix.finance.api.model;

import com.google.gson.annotations.SerializedName;

public class CountSummary {
    @SerializedName("countNumAll")
    public int countNumAll;

    @SerializedName("countNum")
    public int countNum;
}
