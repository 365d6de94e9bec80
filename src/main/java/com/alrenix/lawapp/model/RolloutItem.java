/*
 * Holds one entry of a rollout list, as Gson reads it by mapping 18 upper-case JSON keys such as
 * ITEMID, ROLLOUTRATE and ITEMSTATUS onto private String fields. PagedRolloutList carries a list
 * of these entries in its outList field. Every value stays text, so any parsing of times, rates or
 * share portions is left to the caller. Each accessor only reads or replaces one field.
 */
package com.alrenix.lawapp.model;

import com.google.gson.annotations.SerializedName;

public class RolloutItem {

	@SerializedName("ITEMUNIT")
	private String itemUnit;

	@SerializedName("LOANINFOTYPE")
	private String loanInfoType;

	@SerializedName("ITEMTYPE")
	private String itemType;

	@SerializedName("ITEMLIMIT")
	private String itemLimit;

	@SerializedName("ITEMSTATUSNAME")
	private String itemStatusName;

	/**
	 * rolloutSharePortion and rolloutRate come with a separate rolloutUnit string, and
	 * transferredSharePortion is a further portion field. The class keeps these apart and computes
	 * nothing from them.
	 */
	@SerializedName("ROLLOUTSHAREPORTION")
	private String rolloutSharePortion;

	@SerializedName("ROLLOUTUNIT")
	private String rolloutUnit;

	@SerializedName("ROLLOUTRATE")
	private String rolloutRate;

	@SerializedName("ITEMREPAYTYPENAME")
	private String itemRepayTypeName;

	@SerializedName("ITEMOPERATE")
	private String itemOperate;

	@SerializedName("ITEMTITLE")
	private String itemTitle;

	/**
	 * itemStatus sits beside itemStatusName, which is read from ITEMSTATUSNAME. Their setters are
	 * independent, so updating one leaves the other as it was.
	 */
	@SerializedName("ITEMSTATUS")
	private String itemStatus;

	@SerializedName("TIME")
	private String time;

	@SerializedName("ITEMID")
	private String itemId;

	/**
	 * The JSON key is spelled TRANSFEREDSHAREPORTION with one R, while the field and its accessors
	 * use transferred. The annotation is what binds them, so it must keep the server's spelling
	 * even if the field is renamed.
	 */
	@SerializedName("TRANSFEREDSHAREPORTION")
	private String transferredSharePortion;

	@SerializedName("LOANINFOSUBTITLE")
	private String loanInfoSubTitle;

	/**
	 * itemTitleUrl and itemContentUrl are stored exactly as received; the class neither builds nor
	 * checks them.
	 */
	@SerializedName("ITEMTITLEURL")
	private String itemTitleUrl;

	@SerializedName("ITEMCONTENTURL")
	private String itemContentUrl;

	public String getLoanInfoSubTitle() {
		return loanInfoSubTitle;
	}

	public void setLoanInfoSubTitle(String loanInfoSubTitle) {
		this.loanInfoSubTitle = loanInfoSubTitle;
	}

	public String getItemTitleUrl() {
		return itemTitleUrl;
	}

	/**
	 * The parameter is named titleUrl and the assignment omits this. That works because no
	 * parameter or local variable here shadows itemTitleUrl.
	 */
	public void setItemTitleUrl(String titleUrl) {
		itemTitleUrl = titleUrl;
	}

	public String getItemContentUrl() {
		return itemContentUrl;
	}

	public void setItemContentUrl(String itemContentUrl) {
		this.itemContentUrl = itemContentUrl;
	}

	public String getLoanInfoType() {
		return loanInfoType;
	}

	public void setLoanInfoType(String loanInfoType) {
		this.loanInfoType = loanInfoType;
	}

	public String getItemType() {
		return itemType;
	}

	public void setItemType(String itemType) {
		this.itemType = itemType;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getItemUnit() {
		return itemUnit;
	}

	public void setItemUnit(String itemUnit) {
		this.itemUnit = itemUnit;
	}

	public String getItemLimit() {
		return itemLimit;
	}

	public void setItemLimit(String itemLimit) {
		this.itemLimit = itemLimit;
	}

	public String getItemStatusName() {
		return itemStatusName;
	}

	public void setItemStatusName(String itemStatusName) {
		this.itemStatusName = itemStatusName;
	}

	public String getRolloutSharePortion() {
		return rolloutSharePortion;
	}

	public void setRolloutSharePortion(String rolloutSharePortion) {
		this.rolloutSharePortion = rolloutSharePortion;
	}

	public String getRolloutUnit() {
		return rolloutUnit;
	}

	public void setRolloutUnit(String rolloutUnit) {
		this.rolloutUnit = rolloutUnit;
	}

	public String getRolloutRate() {
		return rolloutRate;
	}

	public void setRolloutRate(String rolloutRate) {
		this.rolloutRate = rolloutRate;
	}

	public String getItemRepayTypeName() {
		return itemRepayTypeName;
	}

	public void setItemRepayTypeName(String itemRepayTypeName) {
		this.itemRepayTypeName = itemRepayTypeName;
	}

	public String getItemOperate() {
		return itemOperate;
	}

	public void setItemOperate(String itemOperate) {
		this.itemOperate = itemOperate;
	}

	public String getItemTitle() {
		return itemTitle;
	}

	public void setItemTitle(String itemTitle) {
		this.itemTitle = itemTitle;
	}

	public String getItemStatus() {
		return itemStatus;
	}

	public void setItemStatus(String itemStatus) {
		this.itemStatus = itemStatus;
	}

	public String getTransferredSharePortion() {
		return transferredSharePortion;
	}

	public void setTransferredSharePortion(String transferredSharePortion) {
		this.transferredSharePortion = transferredSharePortion;
	}

}
