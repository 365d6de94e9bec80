/*
 * Holds one entry of an investment list, as Gson reads it from upper-case JSON keys such as
 * LOANINFOID and INVESTID. Every field is a String, so amounts, rates, periods and times arrive as
 * server text, and any arithmetic or date handling falls to the caller. The class has no behaviour
 * beyond getters and setters, each of which reads or replaces one field. It implements
 * Serializable so that an instance can be written with Java serialization.
 */
package com.alrenix.lawapp.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class structure. Adding,
 * removing or retyping a field changes that value, and a copy serialized before the change then
 * fails to deserialize.
 */
public class MyFinancialListItemModel implements Serializable {

	@SerializedName("LOANINFOID")
	private String loanInfoId;

	@SerializedName("INVESTID")
	private String investId;

	@SerializedName("LOANINFOTITLE")
	private String loanInfoTitle;

	@SerializedName("LOANINFOSUBTITLE")
	private String loanInfoSubTitle;

	/**
	 * biddingAmount and settleAmount each come with a separate unit string, biddingAmountUnit and
	 * settleAmountUnit. The class never combines them, so showing an amount means reading both
	 * fields.
	 */
	@SerializedName("BIDDINGAMOUNT")
	private String biddingAmount;

	@SerializedName("BIDDINGAMOUNTUNIT")
	private String biddingAmountUnit;

	@SerializedName("SETTLEAMOUNT")
	private String settleAmount;

	@SerializedName("SETTLEAMOUNTUNIT")
	private String settleAmountUnit;

	@SerializedName("SETTLETIME")
	private String settleTime;

	@SerializedName("BIDDINGTIME")
	private String biddingTime;

	@SerializedName("LOANINFOPERIOD")
	private String loanInfoPeriod;

	/**
	 * The field is spelled loanInfoPeriodunit, while its accessors are getLoanInfoPeriodUnit and
	 * setLoanInfoPeriodUnit. Gson finds the LOANINFOPERIODUNIT key through the annotation, so
	 * renaming the field leaves the JSON mapping unchanged.
	 */
	@SerializedName("LOANINFOPERIODUNIT")
	private String loanInfoPeriodunit;

	@SerializedName("LOANINFOREPAYMETHOD")
	private String loanInfoRepayMethod;

	@SerializedName("LOANINFOREPAYMETHODNAME")
	private String loanInfoRepayMethodName;

	@SerializedName("LOANINFORATE")
	private String loanInfoRate;

	/**
	 * status, transferStatus and cancelStatus each sit beside a companion field read from a NAME
	 * key (STATUSNAME, TRANSFERNAME, CANCELSTATUSNAME). Each setter changes only its own field, so
	 * a pair stays consistent only if both fields are set.
	 */
	@SerializedName("STATUS")
	private String status;

	@SerializedName("STATUSNAME")
	private String statusName;

	@SerializedName("TRANSFERSTATUS")
	private String transferStatus;

	@SerializedName("TRANSFERNAME")
	private String transferName;

	/**
	 * Unlike the other status codes here, payStatus has no companion name field.
	 */
	@SerializedName("PAYSTATUS")
	private String payStatus;

	@SerializedName("CANCELSTATUS")
	private String cancelStatus;

	@SerializedName("CANCELSTATUSNAME")
	private String cancelStatusName;

	@SerializedName("LOANINFOTYPE")
	private String loanInfoType;

	/**
	 * couponName and usedCoupon are filled independently from COUPONNAME and USEDCOUPON. The class
	 * neither derives one from the other nor checks that they agree.
	 */
	@SerializedName("COUPONNAME")
	private String couponName;

	/**
	 * The field and its accessors keep the spelling repayMentInfo. The JSON key is REPAYMENTINFO,
	 * so the capital M matters only to Java callers.
	 */
	@SerializedName("REPAYMENTINFO")
	private String repayMentInfo;

	/**
	 * loanOutTitleUrl and loanoutDetailUrl differ in the capitalisation of Out. Their accessors
	 * follow each field's spelling, getLoanOutTitleUrl and getLoanoutDetailUrl, so the two are
	 * easy to mix up when adding calls.
	 */
	@SerializedName("LOANOUTTITLEURL")
	private String loanOutTitleUrl;

	@SerializedName("USEDCOUPON")
	private String usedCoupon;

	@SerializedName("LOANOUTDETAILURL")
	private String loanoutDetailUrl;

	public String getCouponName() {
		return couponName;
	}

	public void setCouponName(String couponName) {
		this.couponName = couponName;
	}

	public String getCancelStatus() {
		return cancelStatus;
	}

	public void setCancelStatus(String cancelStatus) {
		this.cancelStatus = cancelStatus;
	}

	public String getCancelStatusName() {
		return cancelStatusName;
	}

	public void setCancelStatusName(String cancelStatusName) {
		this.cancelStatusName = cancelStatusName;
	}

	public String getLoanOutTitleUrl() {
		return loanOutTitleUrl;
	}

	public void setLoanOutTitleUrl(String loanOutTitleUrl) {
		this.loanOutTitleUrl = loanOutTitleUrl;
	}

	public String getUsedCoupon() {
		return usedCoupon;
	}

	public void setUsedCoupon(String usedCoupon) {
		this.usedCoupon = usedCoupon;
	}

	public String getLoanInfoSubTitle() {
		return loanInfoSubTitle;
	}

	public void setLoanInfoSubTitle(String loanInfoSubTitle) {
		this.loanInfoSubTitle = loanInfoSubTitle;
	}

	public String getBiddingAmountUnit() {
		return biddingAmountUnit;
	}

	public void setBiddingAmountUnit(String biddingAmountUnit) {
		this.biddingAmountUnit = biddingAmountUnit;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatusName() {
		return statusName;
	}

	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}

	public String getSettleTime() {
		return settleTime;
	}

	public void setSettleTime(String settleTime) {
		this.settleTime = settleTime;
	}

	public String getSettleAmount() {
		return settleAmount;
	}

	public void setSettleAmount(String settleAmount) {
		this.settleAmount = settleAmount;
	}

	public String getSettleAmountUnit() {
		return settleAmountUnit;
	}

	public void setSettleAmountUnit(String settleAmountUnit) {
		this.settleAmountUnit = settleAmountUnit;
	}

	public String getBiddingTime() {
		return biddingTime;
	}

	public void setBiddingTime(String biddingTime) {
		this.biddingTime = biddingTime;
	}

	public String getLoanInfoRepayMethod() {
		return loanInfoRepayMethod;
	}

	public void setLoanInfoRepayMethod(String loanInfoRepayMethod) {
		this.loanInfoRepayMethod = loanInfoRepayMethod;
	}

	public String getLoanInfoRate() {
		return loanInfoRate;
	}

	public void setLoanInfoRate(String loanInfoRate) {
		this.loanInfoRate = loanInfoRate;
	}

	public String getInvestId() {
		return investId;
	}

	public void setInvestId(String investId) {
		this.investId = investId;
	}

	public String getLoanInfoId() {
		return loanInfoId;
	}

	public void setLoanInfoId(String loanInfoId) {
		this.loanInfoId = loanInfoId;
	}

	public String getLoanInfoTitle() {
		return loanInfoTitle;
	}

	public void setLoanInfoTitle(String loanInfoTitle) {
		this.loanInfoTitle = loanInfoTitle;
	}

	public String getTransferName() {
		return transferName;
	}

	public void setTransferName(String transferName) {
		this.transferName = transferName;
	}

	public String getBiddingAmount() {
		return biddingAmount;
	}

	public void setBiddingAmount(String biddingAmount) {
		this.biddingAmount = biddingAmount;
	}

	public String getLoanInfoPeriodUnit() {
		return loanInfoPeriodunit;
	}

	public void setLoanInfoPeriodUnit(String loanInfoPeriodUnit) {
		this.loanInfoPeriodunit = loanInfoPeriodUnit;
	}

	public String getTransferStatus() {
		return transferStatus;
	}

	public void setTransferStatus(String transferStatus) {
		this.transferStatus = transferStatus;
	}

	public String getLoanInfoPeriod() {
		return loanInfoPeriod;
	}

	public void setLoanInfoPeriod(String loanInfoPeriod) {
		this.loanInfoPeriod = loanInfoPeriod;
	}

	public String getRepayMentInfo() {
		return repayMentInfo;
	}

	public void setRepayMentInfo(String repayMentInfo) {
		this.repayMentInfo = repayMentInfo;
	}

	public String getLoanInfoRepayMethodName() {
		return loanInfoRepayMethodName;
	}

	public void setLoanInfoRepayMethodName(String loanInfoRepayMethodName) {
		this.loanInfoRepayMethodName = loanInfoRepayMethodName;
	}

	public String getPayStatus() {
		return payStatus;
	}

	public void setPayStatus(String payStatus) {
		this.payStatus = payStatus;
	}

	public String getLoanInfoType() {
		return loanInfoType;
	}

	public void setLoanInfoType(String loanInfoType) {
		this.loanInfoType = loanInfoType;
	}

	public String getLoanoutDetailUrl() {
		return loanoutDetailUrl;
	}

	public void setLoanoutDetailUrl(String loanoutDetailUrl) {
		this.loanoutDetailUrl = loanoutDetailUrl;
	}
}
