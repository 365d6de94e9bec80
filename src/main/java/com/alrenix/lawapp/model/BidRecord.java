/*
 * One successful bid row: bidder name, payment time, bid method and invested amount, each copied
 * as text from its uppercase JSON key by Gson.
 */
package com.alrenix.lawapp.model;

import com.google.gson.annotations.SerializedName;

public class BidRecord {
    /**
     * 用户名
     */
    @SerializedName("USERNAME")
    private String userName;
    /**
     * 支付时间
     */
    @SerializedName("PAYTIME")
    private String payTime;
    /**
     * 投标方式
     */
    @SerializedName("BIDMETHOD")
    private String bidMethod;
    /**
     * 投资金额
     */
    @SerializedName("INVESTMONEY")
    private String investMoney;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getBidMethod() {
        return bidMethod;
    }

    public void setBidMethod(String bidMethod) {
        this.bidMethod = bidMethod;
    }

    /**
     * Text as received; parse it, for instance with new BigDecimal, before adding amounts, because
     * joining the Strings "100" and "50" gives "10050".
     */
    public String getInvestMoney() {
        return investMoney;
    }

    public void setInvestMoney(String investMoney) {
        this.investMoney = investMoney;
    }
}
