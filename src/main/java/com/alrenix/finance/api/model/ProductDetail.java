/*
 * Maps one product's detail JSON onto flat public fields through Gson, mixing strings, numbers, a
 * raw Object and a list of string maps. Several rate and amount values arrive as text, such as
 * baseRate, addRate, tbRate and incomeRate, while others such as amount and loanShare are doubles,
 * so the text ones need parsing before any arithmetic. Primitive fields read 0 and strings null
 * when their key is missing.
 */
package com.alrenix.finance.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class ProductDetail {

    @SerializedName("id")
    public String id;
    @SerializedName("term")
    public int term;
    @SerializedName("itemTitle")
    public String itemTitle;
    @SerializedName("marketingLabel")
    public String marketingLabel;
    @SerializedName("baseRate")
    public String baseRate;
    @SerializedName("increaseAmount")
    public double increaseAmount;
    @SerializedName("addRate")
    public String addRate;
    @SerializedName("EXPECTINCOME")
    public String expectIncome;
    @SerializedName("termMonth")
    public int termMonth;
    @SerializedName("termName")
    public String termName;
    @SerializedName("amount")
    public double amount;
    @SerializedName("loanShare")
    public double loanShare;
    /**
     * Typed as Object, so Gson picks the Java type from the JSON value: a string becomes a String,
     * a number a Double, an object a map, and null stays null.
     */
    @SerializedName("stopDate")
    public Object stopDate;
    @SerializedName("profitMoney")
    public double profitMoney;
    @SerializedName("investLimit")
    public double investLimit;
    @SerializedName("availShare")
    public double availShare;
    @SerializedName("status")
    public String status;
    @SerializedName("limitStatus")
    public String limitStatus;
    @SerializedName("limitTips")
    public String limitTips;
    @SerializedName("orderId")
    public String orderId;
    @SerializedName("loanBank")
    public String loanBank;
    @SerializedName("settlement")
    public String settlement;
    @SerializedName("tbRate")
    public String tbRate;
    @SerializedName("investableAmount")
    public String investableAmount;
    @SerializedName("investableMsg")
    public String investableMsg;
    @SerializedName("transferNo")
    public String transferNo;
    @SerializedName("isTransfer")
    public String isTransfer;
    @SerializedName("isRate")
    public String isRate;
    /**
     * The field drops the Str suffix of its JSON key baoBiaoActivityStr; the annotation keeps the
     * two bound.
     */
    @SerializedName("baoBiaoActivityStr")
    public String baoBiaoActivity;
    @SerializedName("startBiddingDate")
    public long startBiddingDate;
    @SerializedName("isPause")
    public String isPause;
    @SerializedName("isNewPlan")
    public int isNewPlan;
    /**
     * Each element is a JSON object read as a map from String to String; an object or array nested
     * inside an element makes the parse fail.
     */
    @SerializedName("PRODUCTDESCRIPTION")
    public List<Map<String, String>> productDescription;
    @SerializedName("isCashback")
    public String isCashback;
    @SerializedName("rootLoanId")
    public String rootLoanId;
    @SerializedName("buttonContent")
    public String buttonContent;
    @SerializedName("minInvestAmount")
    public double minInvestAmount;
    /**
     * schedule is the only float field here, so it keeps less precision than the double fields
     * around it.
     */
    @SerializedName("schedule")
    public float schedule;
    @SerializedName("AVAILABLEBALANCE")
    public String availableBalance;
    @SerializedName("FROZENBALANCE")
    public String frozenBalance;
    /**
     * The field name limitAmountD differs from its JSON key LIMITAMOUNT; only the annotation links
     * them.
     */
    @SerializedName("LIMITAMOUNT")
    public String limitAmountD;
    @SerializedName("profitFeeRate")
    public double profitFeeRate;
    @SerializedName("purchaseTips")
    public String purchaseTips;
    @SerializedName("transferMoney")
    public double transferMoney;
    @SerializedName("transferShare")
    public double transferShare;
    /**
     * "1" when the product has ended or sold out; the detail page then shows it as full.
     */
    @SerializedName("finishedFlag")
    public String finishedFlag;
    @SerializedName("soldOutFlag")
    public String soldOutFlag;
    /**
     * 1 shows description to a logged-in user.
     */
    @SerializedName("descFlag")
    public int descFlag;
    @SerializedName("description")
    public String description;
    /**
     * Yearly rate, as text, that the detail page uses for the expected income of an amount.
     */
    @SerializedName("incomeRate")
    public String incomeRate;

}
