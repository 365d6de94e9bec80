/*
 * Gson model for coin balance info. All five fields are strings, so the available, expiring and
 * expired amounts must be parsed before any arithmetic.
 */
package com.alrenix.finance.api.model;

import com.google.gson.annotations.SerializedName;

public class RichCoinSummary {
    @SerializedName("AVARICHCOIN")
    public String availableRichCoin; // 可用财富币

    @SerializedName("OVERDUEDATE")
    public String overdueDate;

    @SerializedName("DESCRIPTION")
    public String description;

    @SerializedName("OVERDUERICHCOIN")
    public String overdueRichCoin; // 本月过期

    @SerializedName("ABOUTRICHCOIN")
    public String aboutRichCoin; // 本月即将过期
}
