/*
 * Holds one row of a finance list as Gson maps it from upper-case keys. Every field is a String,
 * so amounts, rates, times and status codes arrive as text and need parsing before any arithmetic
 * or comparison.
 */
package com.alrenix.finance.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Implements Serializable so the whole row can be written with Java serialization. No
 * serialVersionUID is declared, so the version id is computed from the class shape, and adding,
 * removing or retyping a field makes earlier serialized copies unreadable.
 */
public class MyFinanceListItemModel implements Serializable {

    @SerializedName("LOANINFOID")
    public String loanInfoId;
    @SerializedName("LOANINFOTYPE")
    public String loanInfoType;
    @SerializedName("LOANINFOTITLE")
    public String loanInfoTitle;
    @SerializedName("LOANINFOSUBTITLE")
    public String loanInfoSubTitle;
    @SerializedName("LOANINFOREPAYMETHOD")
    public String loanInfoRepayMethod;
    @SerializedName("LOANINFOREPAYMETHODNAME")
    public String loanInfoRepayMethodName;
    @SerializedName("LOANINFOPERIOD")
    public String loanInfoPeriod;
    @SerializedName("LOANINFORATE")
    public String loanInfoRate;
    @SerializedName("LOANINFOPERIODUNIT")
    public String loanInfoPeriodunit;
    @SerializedName("INVESTID")
    public String investId;
    @SerializedName("COUPONNAME")
    public String couponName;
    @SerializedName("OPERATETYPE")
    public String operateType;
    @SerializedName("STATUS")
    public String status;
    @SerializedName("PAYSTATUS")
    public String payStatus;
    /**
     * The amount and its unit arrive as separate strings, BIDDINGAMOUNT and BIDDINGAMOUNTUNIT, and
     * the settle pair below is split the same way, so showing a value means joining both.
     */
    @SerializedName("BIDDINGAMOUNT")
    public String biddingAmount;
    @SerializedName("BIDDINGAMOUNTUNIT")
    public String biddingAmountUnit;
    @SerializedName("STATUSNAME")
    public String statusName;
    @SerializedName("BIDDINGTIME")
    public String biddingTime;
    @SerializedName("SETTLEAMOUNT")
    public String settleAmount;
    @SerializedName("SETTLEAMOUNTUNIT")
    public String settleAmountUnit;
    @SerializedName("SETTLETIME")
    public String settleTime;
    @SerializedName("INVESTAGAINNAME")
    public String investAgainName;
    @SerializedName("TRANSFERNAME")
    public String transferName;
    @SerializedName("TRANSFERSTATUS")
    public String transferStatus;
    @SerializedName("CANCELSTATUS")
    public String cancelStatus;
    @SerializedName("CANCELSTATUSNAME")
    public String cancelStatusName;
    @SerializedName("REPAYMENTINFO")
    public String repayMentInfo;
    @SerializedName("USEDCOUPON")
    public String usedCoupon;
    @SerializedName("LOANOUTDETAILURL")
    public String loanoutDetailUrl;
    @SerializedName("LOANOUTTITLEURL")
    public String loanOutTitleUrl;

}
