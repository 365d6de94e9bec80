/*
 * Holds the fields of an investment tender result, parsed by Gson from upper-case JSON keys, and
 * copies them across an Android Parcel. Every value except investMoney is kept as a string,
 * including amounts, rates and the balance, so any arithmetic on them needs parsing first. The
 * Parcel constructor and writeToParcel walk the fourteen fields in one shared order, with the
 * single double in second place.
 */
package com.alrenix.lawapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Description：权益投标页面的回调
 */

public class InvestEqTenderModel implements Parcelable {

    /**
     * Each field's JSON key comes from its SerializedName annotation, not its Java name, so Gson
     * matches ITEMID here even though the field is itemId.
     */
    @SerializedName("ITEMID")
    private String itemId;
    /**
     * The only numeric field; if the JSON has no INVESTMONEY key it stays 0.0.
     */
    @SerializedName("INVESTMONEY")
    private double investMoney;
    @SerializedName("INVESTID")
    private String investId;
    @SerializedName("USEDTB")
    private String usedTb;
    @SerializedName("USEDBANK")
    private String usedBank;
    @SerializedName("ITEMTITLE")
    private String itemTitle;
    @SerializedName("BANKCARDID")
    private String bankCardId;
    @SerializedName("AVAILABLETB")
    private String availableTb;
    @SerializedName("DISCOUNTMONEY")
    private String discountMoney;
    /**
     * Maps the AVABAL key; renaming this Java field does not change the JSON mapping, which
     * follows the annotation.
     */
    @SerializedName("AVABAL")
    private String availableBalance;
    @SerializedName("EXPECTINCOME")
    private String expectIncome;
    @SerializedName("BANKNAME")
    private String bankName;
    @SerializedName("RECHARGEFEERATE")
    private String rechargeFeeRate;
    @SerializedName("ITEMRATE")
    private String itemRate;

    /**
     * Reads must mirror writeToParcel exactly: one string, then the double, then twelve strings.
     * Reading the double in another slot would take its value from string data and misplace every
     * later field.
     */
    protected InvestEqTenderModel(Parcel in) {
        itemId = in.readString();
        // readDouble returns exactly the value written, so 1000.5 written on one side comes back
        // as 1000.5.
        investMoney = in.readDouble();
        investId = in.readString();
        usedTb = in.readString();
        usedBank = in.readString();
        itemTitle = in.readString();
        bankCardId = in.readString();
        availableTb = in.readString();
        discountMoney = in.readString();
        availableBalance = in.readString();
        expectIncome = in.readString();
        bankName = in.readString();
        rechargeFeeRate = in.readString();
        itemRate = in.readString();
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public double getInvestMoney() {
        return investMoney;
    }

    public void setInvestMoney(double investMoney) {
        this.investMoney = investMoney;
    }

    public String getInvestId() {
        return investId;
    }

    public void setInvestId(String investId) {
        this.investId = investId;
    }

    public String getUsedTb() {
        return usedTb;
    }

    public void setUsedTb(String usedTb) {
        this.usedTb = usedTb;
    }

    public String getUsedBank() {
        return usedBank;
    }

    public void setUsedBank(String usedBank) {
        this.usedBank = usedBank;
    }

    public String getItemTitle() {
        return itemTitle;
    }

    public void setItemTitle(String itemTitle) {
        this.itemTitle = itemTitle;
    }

    public String getBankCardId() {
        return bankCardId;
    }

    public void setBankCardId(String bankCardId) {
        this.bankCardId = bankCardId;
    }

    public String getAvailableTb() {
        return availableTb;
    }

    public void setAvailableTb(String availableTb) {
        this.availableTb = availableTb;
    }

    public String getDiscountMoney() {
        return discountMoney;
    }

    public void setDiscountMoney(String discountMoney) {
        this.discountMoney = discountMoney;
    }

    public String getAvailableBalance() {
        return availableBalance;
    }

    public void setAvailableBalance(String availableBalance) {
        this.availableBalance = availableBalance;
    }

    public String getExpectIncome() {
        return expectIncome;
    }

    public void setExpectIncome(String expectIncome) {
        this.expectIncome = expectIncome;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getRechargeFeeRate() {
        return rechargeFeeRate;
    }

    public void setRechargeFeeRate(String rechargeFeeRate) {
        this.rechargeFeeRate = rechargeFeeRate;
    }

    public String getItemRate() {
        return itemRate;
    }

    public void setItemRate(String itemRate) {
        this.itemRate = itemRate;
    }


    /**
     * Defines the Parcel layout; a new field needs its write here and its read in the Parcel
     * constructor at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(itemId);
        dest.writeDouble(investMoney);
        dest.writeString(investId);
        dest.writeString(usedTb);
        dest.writeString(usedBank);
        dest.writeString(itemTitle);
        dest.writeString(bankCardId);
        dest.writeString(availableTb);
        dest.writeString(discountMoney);
        dest.writeString(availableBalance);
        dest.writeString(expectIncome);
        dest.writeString(bankName);
        dest.writeString(rechargeFeeRate);
        dest.writeString(itemRate);
    }

    /**
     * Returns 0 because the Parcel holds only strings and a double, no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds instances through the protected Parcel constructor; newArray only allocates an
     * array of nulls for Parcelable arrays.
     */
    public static final Creator<InvestEqTenderModel> CREATOR = new Creator<InvestEqTenderModel>() {
        @Override
        public InvestEqTenderModel createFromParcel(Parcel in) {
            return new InvestEqTenderModel(in);
        }

        @Override
        public InvestEqTenderModel[] newArray(int size) {
            return new InvestEqTenderModel[size];
        }
    };
}
