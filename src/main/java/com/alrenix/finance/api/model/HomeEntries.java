/*
 * Holds twelve strings, each bound by Gson to the JSON key in its annotation; a missing key leaves
 * its field null.
 */
package com.alrenix.finance.api.model;

import com.google.gson.annotations.SerializedName;

public class HomeEntries {
    @SerializedName("openAccount")
    public String openAccount;

    @SerializedName("recharge")
    public String recharge;

    @SerializedName("withdrawal")
    public String withdrawal;

    @SerializedName("gotoInvest")
    public String gotoInvest;

    @SerializedName("updatePayPassword")
    public String updatePayPassword;

    @SerializedName("myCardCoupons")
    public String myCardCoupons;

    @SerializedName("cashFlow")
    public String cashFlow;

    @SerializedName("myIncome")
    public String myIncome;

    @SerializedName("message")
    public String message;

    @SerializedName("investRecords")
    public String investRecords;

    @SerializedName("showBjcgPage")
    public String showBjcgPage;

    /**
     * The JSON key bjcg_controller uses an underscore while the field is camel case; only the
     * annotation links them, so it must change with the JSON.
     */
    @SerializedName("bjcg_controller")
    public String bjcgController;
}
