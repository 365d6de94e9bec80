/*
 * Holds one investment item in a listing, parsed by Gson from upper-case JSON keys, and copies it
 * across an Android Parcel. The Parcel constructor and writeToParcel walk the same fields in the
 * same order: six strings, the reward list, seventeen more strings, then the two coupon ints. A
 * copy rebuilt from a Parcel keeps all of those values. Apart from the two lists and the coupon
 * counts, every value, amounts and rates included, is held as a string.
 */
package com.alrenix.lawapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;

/**
 * Description：投资标的列表项
 */
public class InvestIcAndUxListModel<T> implements Parcelable {

    /**
     * Like loanInfoType and productDescription, this is filled only from JSON or its setter.
     */
    @SerializedName("TBRATE")
    private String tbRate;
    @SerializedName("LOANINFOTYPE")
    private String loanInfoType;
    @SerializedName("ITEMREPAYTYPENAME")
    private String itemRepayTypeName;
    @SerializedName("EXPECTINCOME")
    private String expectIncome;
    @SerializedName("LIMITDESCRIPTION")
    private String limitDescription;
    /**
     * A JSON array of objects whose keys and values are all strings; Gson builds each element as a
     * HashMap because that is the declared type.
     */
    @SerializedName("PRODUCTDESCRIPTION")
    private List<HashMap<String, String>> productDescription;
    @SerializedName("MININVESTMENT")
    private String minInvestment;
    @SerializedName("AVAILABLEBALANCE")
    private String availableBalance;
    @SerializedName("SHOWIMAGE")
    private String showImage;
    /**
     * A JSON array of strings, and the only list that survives a Parcel round trip.
     */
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
     * Read from a JSON number; when the key is absent the count stays 0.
     */
    @SerializedName("INTERESTCOUPON")
    private int interestCoupon;
    @SerializedName("CASHCOUPON")
    private int cashCoupon;


    // tbRate、loanInfoType、productDescription 不写入 Parcel
    protected InvestIcAndUxListModel(Parcel in) {
        // The first read pairs with the first write, itemRepayTypeName. Moving any read out of
        // step with writeToParcel shifts values into neighbouring fields without an error, since
        // most slots are strings.
        itemRepayTypeName = in.readString();
        expectIncome = in.readString();
        limitDescription = in.readString();
        minInvestment = in.readString();
        availableBalance = in.readString();
        showImage = in.readString();
        // createStringArrayList builds a new ArrayList from the count and strings written by
        // writeStringList, and gives null when null was written.
        rewardDescription = in.createStringArrayList();
        wealthCoins = in.readString();
        limitAmount = in.readString();
        itemId = in.readString();
        itemIconUrl = in.readString();
        itemAddRate = in.readString();
        itemTypeName = in.readString();
        residualAmount = in.readString();
        itemSubStatus = in.readString();
        itemState = in.readString();
        itemRepayDate = in.readString();
        itemTitle = in.readString();
        itemSubTitleColor = in.readString();
        itemSubTitle = in.readString();
        itemRepayPeriodUnit = in.readString();
        itemStateName = in.readString();
        itemRate = in.readString();
        itemType = in.readString();
        // The two coupon counts come last, matching the two writeInt calls that end writeToParcel.
        interestCoupon=in.readInt();
        cashCoupon=in.readInt();
    }

    /**
     * Coupon counts are plain ints, not strings like most other values, so they read as 0 rather
     * than null when unset.
     */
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

    /**
     * Like getLoanInfoType and getProductDescription, this returns only what JSON or the setter
     * set; on an instance rebuilt from a Parcel it is null.
     */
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

    /**
     * Returns the stored list itself, so changes made through it change this object.
     */
    public List<HashMap<String, String>> getProductDescription() {
        return productDescription;
    }

    /**
     * Stores the caller's list as is; it lives only in memory and is not carried in a Parcel.
     */
    public void setProductDescription(List<HashMap<String, String>> productDescription) {
        this.productDescription = productDescription;
    }

    public String getMinInvestment() {
        return minInvestment;
    }

    public void setMinInvestment(String minInvestment) {
        this.minInvestment = minInvestment;
    }

    /**
     * Returns the text as received; amounts here, such as minInvestment and residualAmount, are
     * strings too and need parsing before arithmetic.
     */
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

    /**
     * Also returns the stored list; after a Parcel round trip it is a new ArrayList holding the
     * same strings.
     */
    public List<String> getRewardDescription() {
        return rewardDescription;
    }

    /**
     * Stores the caller's list as is; writeToParcel later copies its strings.
     */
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
     * Returns 0 since the Parcel holds only strings, a string list and ints, no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Defines the Parcel layout read back by the Parcel constructor; a new field needs its write
     * here and its read there at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(itemRepayTypeName);
        dest.writeString(expectIncome);
        dest.writeString(limitDescription);
        dest.writeString(minInvestment);
        dest.writeString(availableBalance);
        dest.writeString(showImage);
        // writeStringList records the list size and then each string, and records null when the
        // list is null, so createStringArrayList can restore either case.
        dest.writeStringList(rewardDescription);
        dest.writeString(wealthCoins);
        dest.writeString(limitAmount);
        dest.writeString(itemId);
        dest.writeString(itemIconUrl);
        dest.writeString(itemAddRate);
        dest.writeString(itemTypeName);
        dest.writeString(residualAmount);
        dest.writeString(itemSubStatus);
        dest.writeString(itemState);
        dest.writeString(itemRepayDate);
        dest.writeString(itemTitle);
        dest.writeString(itemSubTitleColor);
        dest.writeString(itemSubTitle);
        dest.writeString(itemRepayPeriodUnit);
        dest.writeString(itemStateName);
        dest.writeString(itemRate);
        dest.writeString(itemType);
        // Coupon counts go last; the Parcel constructor reads them in the same order,
        // interestCoupon before cashCoupon.
        dest.writeInt(interestCoupon);
        dest.writeInt(cashCoupon);
    }

    /**
     * Rebuilds items through the protected Parcel constructor, whose reads start with
     * itemRepayTypeName.
     */
    public static final Creator<InvestIcAndUxListModel> CREATOR = new Creator<InvestIcAndUxListModel>() {
        @Override
        public InvestIcAndUxListModel createFromParcel(Parcel in) {
            return new InvestIcAndUxListModel(in);
        }

        @Override
        public InvestIcAndUxListModel[] newArray(int size) {
            // Allocates an array of nulls of the requested size, used when an array of these items
            // is read from a Parcel.
            return new InvestIcAndUxListModel[size];
        }
    };


}
