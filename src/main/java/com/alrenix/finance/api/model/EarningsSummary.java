/*
 * Gson model for an earnings summary: two double totals and a list of revenue entries.
 */
package com.alrenix.finance.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class EarningsSummary {

    @SerializedName("NORECEIVEDINTEREST")
    public double unreceivedInterest;

    @SerializedName("HISEARN")
    public double historicalEarnings;

    /**
     * Starts as an empty list, so a response without REVENUELIST gives no entries instead of null.
     * An explicit JSON null still replaces it.
     */
    @SerializedName("REVENUELIST")
    public List<EarnsItemModel> revenueList = new ArrayList<>();
}
