/*
 * Holds the detail of one item as Gson reads it from upper-case JSON keys, and carries it between
 * Android components as a Parcelable. Gson fills the private fields through their @SerializedName
 * keys, and the accessors only read or replace them. writeToParcel flattens the fields into a
 * Parcel in a fixed order. CREATOR passes a Parcel to the protected constructor, which reads the
 * values back in that same order, so only fields handled by both methods survive the trip.
 */
package com.alrenix.lawapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;

public class LxTenderDetailsModel <T> implements Parcelable {
	@SerializedName("ITEMREPAYTYPENAME")
	private String itemRepayTypeName;
	@SerializedName("EXPECTINCOME")
	private String expectIncome;
	@SerializedName("LIMITDESCRIPTION")
	private String limitDescription;
	/**
	 * Each list entry is a map from string keys to string values, as Gson builds it. This field is
	 * neither written to nor read from a Parcel, so an instance rebuilt through CREATOR has it
	 * null.
	 */
	@SerializedName("PRODUCTDESCRIPTION")
	private List<HashMap<String, String>> productDescription;
	@SerializedName("MININVESTMENT")
	private String minInvestment;
	@SerializedName("AVAILABLEBALANCE")
	private String availableBalance;
	@SerializedName("SHOWIMAGE")
	private String showImage;
	@SerializedName("REWARDDESCRIPTION")
	private List<String> rewardDescription;
	@SerializedName("WEALTHCOINS")
	private String wealthCoins;
	@SerializedName("LIMITAMOUNT")
	private String limitAmount;
	@SerializedName("ITEMID")
	private String itemId;
	@SerializedName("ITEMICONURL")
	private String itemIconUrl;
	@SerializedName("ITEMADDRATE")
	private String itemAddRate;
	@SerializedName("ITEMTYPENAME")
	private String itemTypeName;
	@SerializedName("RESIDUALAMOUNT")
	private String residualAmount;
	@SerializedName("ITEMSUBSTATUS")
	private String itemSubStatus;
	@SerializedName("ITEMSTATE")
	private String itemState;
	@SerializedName("ITEMREPAYDATE")
	private String itemRepayDate;
	@SerializedName("ITEMTITLE")
	private String itemTitle;
	@SerializedName("ITEMSUBTITLECOLOR")
	private String itemSubTitleColor;
	@SerializedName("ITEMSUBTITLE")
	private String itemSubTitle;
	@SerializedName("ITEMREPAYPERIODUNIT")
	private String itemRepayPeriodUnit;
	@SerializedName("ITEMSTATENAME")
	private String itemStateName;
	@SerializedName("ITEMRATE")
	private String itemRate;
	@SerializedName("ITEMTYPE")
	private String itemType;
	/**
	 * Like loanInfoType and productDescription, tbRate is left out of both writeToParcel and the
	 * Parcel constructor, so it comes back null after parcelling even when Gson had set it.
	 */
	@SerializedName("TBRATE")
	private String tbRate;
	/**
	 * interestCoupon and cashCoupon are the only int fields. If the JSON lacks their keys, Gson
	 * leaves them at 0, and they travel through a Parcel as ints written after the string fields.
	 */
	@SerializedName("INTERESTCOUPON")
	private int interestCoupon;
	@SerializedName("CASHCOUPON")
	private int cashCoupon;
	@SerializedName("LOANINFOTYPE")
	private String loanInfoType;

	public String getTrcProductUrl() {
		return trcProductUrl;
	}

	public void setTrcProductUrl(String trcProductUrl) {
		this.trcProductUrl = trcProductUrl;
	}

	/**
	 * Although it is declared after its accessors, Gson still maps this field through the
	 * TRCPRODUCTURL key. It is the last value written to and read from a Parcel.
	 */
	@SerializedName("TRCPRODUCTURL")
	private String trcProductUrl;

	public int getCashCoupon() {
		return cashCoupon;
	}

	public void setCashCoupon(int cashCoupon) {
		this.cashCoupon = cashCoupon;
	}

	public int getInterestCoupon() {
		return interestCoupon;
	}

	public void setInterestCoupon(int interestCoupon) {
		this.interestCoupon = interestCoupon;
	}

	public String getTbRate() {
		return tbRate;
	}

	public void setTbRate(String tbRate) {
		this.tbRate = tbRate;
	}

	public String getLoanInfoType() {
		return loanInfoType;
	}

	public void setLoanInfoType(String loanInfoType) {
		this.loanInfoType = loanInfoType;
	}

	public String getItemRepayTypeName() {
		return itemRepayTypeName;
	}

	public void setItemRepayTypeName(String itemRepayTypeName) {
		this.itemRepayTypeName = itemRepayTypeName;
	}

	public String getExpectIncome() {
		return expectIncome;
	}

	public void setExpectIncome(String expectIncome) {
		this.expectIncome = expectIncome;
	}

	public String getLimitDescription() {
		return limitDescription;
	}

	public void setLimitDescription(String limitDescription) {
		this.limitDescription = limitDescription;
	}

	public List<HashMap<String, String>> getProductDescription() {
		return productDescription;
	}

	public void setProductDescription(
			List<HashMap<String, String>> productDescription) {
		this.productDescription = productDescription;
	}

	public String getMinInvestment() {
		return minInvestment;
	}

	public void setMinInvestment(String minInvestment) {
		this.minInvestment = minInvestment;
	}

	public String getAvailableBalance() {
		return availableBalance;
	}

	public void setAvailableBalance(String availableBalance) {
		this.availableBalance = availableBalance;
	}

	public String getShowImage() {
		return showImage;
	}

	public void setShowImage(String showImage) {
		this.showImage = showImage;
	}

	public List<String> getRewardDescription() {
		return rewardDescription;
	}

	public void setRewardDescription(List<String> rewardDescription) {
		this.rewardDescription = rewardDescription;
	}

	public String getWealthCoins() {
		return wealthCoins;
	}

	public void setWealthCoins(String wealthCoins) {
		this.wealthCoins = wealthCoins;
	}

	public String getLimitAmount() {
		return limitAmount;
	}

	public void setLimitAmount(String limitAmount) {
		this.limitAmount = limitAmount;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getItemIconUrl() {
		return itemIconUrl;
	}

	public void setItemIconUrl(String itemIconUrl) {
		this.itemIconUrl = itemIconUrl;
	}

	public String getItemAddRate() {
		return itemAddRate;
	}

	public void setItemAddRate(String itemAddRate) {
		this.itemAddRate = itemAddRate;
	}

	public String getItemTypeName() {
		return itemTypeName;
	}

	public void setItemTypeName(String itemTypeName) {
		this.itemTypeName = itemTypeName;
	}

	public String getResidualAmount() {
		return residualAmount;
	}

	public void setResidualAmount(String residualAmount) {
		this.residualAmount = residualAmount;
	}

	public String getItemSubStatus() {
		return itemSubStatus;
	}

	public void setItemSubStatus(String itemSubStatus) {
		this.itemSubStatus = itemSubStatus;
	}

	public String getItemState() {
		return itemState;
	}

	public void setItemState(String itemState) {
		this.itemState = itemState;
	}

	public String getItemRepayDate() {
		return itemRepayDate;
	}

	public void setItemRepayDate(String itemRepayDate) {
		this.itemRepayDate = itemRepayDate;
	}

	public String getItemTitle() {
		return itemTitle;
	}

	public void setItemTitle(String itemTitle) {
		this.itemTitle = itemTitle;
	}

	public String getItemSubTitleColor() {
		return itemSubTitleColor;
	}

	public void setItemSubTitleColor(String itemSubTitleColor) {
		this.itemSubTitleColor = itemSubTitleColor;
	}

	public String getItemSubTitle() {
		return itemSubTitle;
	}

	public void setItemSubTitle(String itemSubTitle) {
		this.itemSubTitle = itemSubTitle;
	}

	public String getItemRepayPeriodUnit() {
		return itemRepayPeriodUnit;
	}

	public void setItemRepayPeriodUnit(String itemRepayPeriodUnit) {
		this.itemRepayPeriodUnit = itemRepayPeriodUnit;
	}

	public String getItemStateName() {
		return itemStateName;
	}

	public void setItemStateName(String itemStateName) {
		this.itemStateName = itemStateName;
	}

	public String getItemRate() {
		return itemRate;
	}

	public void setItemRate(String itemRate) {
		this.itemRate = itemRate;
	}

	public String getItemType() {
		return itemType;
	}

	public void setItemType(String itemType) {
		this.itemType = itemType;
	}

	/**
	 * Reads values in exactly the order writeToParcel wrote them, because a Parcel holds only a
	 * sequence of values and no field names. If one read were dropped, every later read would take
	 * its neighbour's value. For example, skipping the expectIncome read would put the
	 * expectIncome text into limitDescription and shift each following string by one slot. A field
	 * added to one method must be added at the same position in the other.
	 */
	protected LxTenderDetailsModel(Parcel in) {
		this.itemRepayTypeName = in.readString();
		this.expectIncome = in.readString();
		this.limitDescription = in.readString();
		this.minInvestment = in.readString();
		this.availableBalance = in.readString();
		this.showImage = in.readString();
		// createStringArrayList pairs with writeStringList. A list written as null comes back
		// null, and a non-null list comes back as a new ArrayList holding the same strings.
		this.rewardDescription = in.createStringArrayList();
		this.wealthCoins = in.readString();
		this.limitAmount = in.readString();
		this.itemId = in.readString();
		this.itemIconUrl = in.readString();
		this.itemAddRate = in.readString();
		this.itemTypeName = in.readString();
		this.residualAmount = in.readString();
		this.itemSubStatus = in.readString();
		this.itemState = in.readString();
		this.itemRepayDate = in.readString();
		this.itemTitle = in.readString();
		this.itemSubTitleColor = in.readString();
		this.itemSubTitle = in.readString();
		this.itemRepayPeriodUnit = in.readString();
		this.itemStateName = in.readString();
		this.itemRate = in.readString();
		this.itemType = in.readString();
		// The two int reads sit between itemType and trcProductUrl, matching writeToParcel, and
		// use readInt because the values were written with writeInt.
		this.interestCoupon = in.readInt();
		this.cashCoupon = in.readInt();
		this.trcProductUrl = in.readString();
	}

	/**
	 * Writes 27 values in a fixed order: 24 strings through writeString, rewardDescription through
	 * writeStringList, and the two coupon counts through writeInt. The flags argument is not
	 * consulted, and productDescription, tbRate and loanInfoType are not written.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.itemRepayTypeName);
		dest.writeString(this.expectIncome);
		dest.writeString(this.limitDescription);
		dest.writeString(this.minInvestment);
		dest.writeString(this.availableBalance);
		dest.writeString(this.showImage);
		dest.writeStringList(this.rewardDescription);
		dest.writeString(this.wealthCoins);
		dest.writeString(this.limitAmount);
		dest.writeString(this.itemId);
		dest.writeString(this.itemIconUrl);
		dest.writeString(this.itemAddRate);
		dest.writeString(this.itemTypeName);
		dest.writeString(this.residualAmount);
		dest.writeString(this.itemSubStatus);
		dest.writeString(this.itemState);
		dest.writeString(this.itemRepayDate);
		dest.writeString(this.itemTitle);
		dest.writeString(this.itemSubTitleColor);
		dest.writeString(this.itemSubTitle);
		dest.writeString(this.itemRepayPeriodUnit);
		dest.writeString(this.itemStateName);
		dest.writeString(this.itemRate);
		dest.writeString(this.itemType);
		dest.writeInt(this.interestCoupon);
		dest.writeInt(this.cashCoupon);
		dest.writeString(this.trcProductUrl);
	}

	/**
	 * Returns 0, declaring that the flattened form holds no file descriptors. Every value written
	 * is a string, a string list or an int.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * CREATOR's element type is this class. Android unparcels an
	 * instance of this class by calling this CREATOR's createFromParcel.
	 */
	public static final Creator<LxTenderDetailsModel> CREATOR = new Creator<LxTenderDetailsModel>() {
		// Builds the instance through the protected Parcel constructor, which this nested CREATOR
		// can reach.
		@Override
		public LxTenderDetailsModel createFromParcel(Parcel source) {
			return new LxTenderDetailsModel(source);
		}

		// Gives Android a typed array of the requested size for unparcelling arrays; every slot
		// starts null.
		@Override
		public LxTenderDetailsModel[] newArray(int size) {
			return new LxTenderDetailsModel[size];
		}
	};
}
