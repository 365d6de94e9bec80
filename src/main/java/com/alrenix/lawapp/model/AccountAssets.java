/*
 * Holds an account's wealth coins and available balance, filled by Gson from the WEALTHCOINS and
 * AVAILABLEBALANCE keys and kept as unparsed text; being Serializable, an instance can pass
 * through Java object serialization.
 */
package com.alrenix.lawapp.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 账户资金
 */
public class AccountAssets implements Serializable {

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

    public String getAvailableBalance() {
        return availableBalance;
    }

    public void setAvailableBalance(String availableBalance) {
        this.availableBalance = availableBalance;
    }
}
