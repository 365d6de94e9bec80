/*
 * Maps the same WEALTHCOINS and AVAILABLEBALANCE keys as AccountAssets into text fields, but
 * without Serializable, so it cannot be written by Java object serialization.
 */
package com.alrenix.lawapp.model;

import com.google.gson.annotations.SerializedName;

public class AccountBalance {

    /**
     * 财币
     */
    @SerializedName("WEALTHCOINS")
    private String wealthCoins;
    /**
     * 可用余额
     */
    @SerializedName("AVAILABLEBALANCE")
    private String availableBalance;

    public String getWealthCoins() {
        return wealthCoins;
    }

    public void setWealthCoins(String wealthCoins) {
        this.wealthCoins = wealthCoins;
    }

    /**
     * Null when AVAILABLEBALANCE was missing from the JSON.
     */
    public String getAvailableBalance() {
        return availableBalance;
    }

    public void setAvailableBalance(String availableBalance) {
        this.availableBalance = availableBalance;
    }
}
