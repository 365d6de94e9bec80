/*
 * Holds a tender response mapped by Gson from upper-case keys and lets it cross Android components
 * as a Parcelable. writeToParcel writes the fields one by one, and the Parcel constructor reads
 * them back in exactly the same sequence and types. The two lists must stay in step: a Parcel
 * carries no field names, so any swap, insertion or type change shifts every later value.
 */
package com.alrenix.finance.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TenderModel implements Parcelable {

    @SerializedName("CODE")
    public String code;
    @SerializedName("LOANINFOTYPE")
    public String loanInfoType;
    @SerializedName("ITEMID")
    public String itemId;
    @SerializedName("DISCOUNTMONEY")
    public String discountMoney;
    @SerializedName("INVESTID")
    public String investId;
    @SerializedName("EAVABAL")
    public String eavaBalance;
    @SerializedName("AVAILABLETB")
    public String availableTb;
    @SerializedName("USEDTB")
    public String usedTb;
    @SerializedName("ITEMREPAYDATE")
    public String itemRepayDate;
    @SerializedName("ITEMTITLE")
    public String itemTitle;
    @SerializedName("ITEMRATE")
    public double itemRate;
    @SerializedName("INVESTMONEY")
    public double investMoney;
    @SerializedName("AVABAL")
    public double availableBalance;
    @SerializedName("EXPECTINCOME")
    public double expectIncome;
    /**
     * Declared as Object so Gson accepts whatever JSON type arrives here; with Gson's default
     * mapping a number becomes a Double and a string stays a String.
     */
    @SerializedName("EXPECTTB")
    public Object expectTb;
    @SerializedName("MONEYSELL")
    public String moneySell;
    @SerializedName("TRANSFERSHARE")
    public String transferShare;
    @SerializedName("INTERESTCOUPON")
    public int interestCoupon;
    @SerializedName("CASHCOUPON")
    public int cashCoupon;
    @SerializedName("ITEMDAYS")
    public String itemDays;

    /**
     * Declaring the Parcel constructor removes Java's implicit no-argument constructor, so this
     * empty one keeps plain construction available, including for Gson.
     */
    public TenderModel() {

    }

    public TenderModel(Parcel in) {
        loanInfoType = in.readString();
        itemId = in.readString();
        discountMoney = in.readString();
        investId = in.readString();
        eavaBalance = in.readString();
        availableTb = in.readString();
        usedTb = in.readString();
        itemRepayDate = in.readString();
        itemTitle = in.readString();
        itemRate = in.readDouble();
        investMoney = in.readDouble();
        availableBalance = in.readDouble();
        expectIncome = in.readDouble();
        // readDouble boxes into a Double, so after a round trip expectTb is always a Double. A
        // numeric value comes back as its double value and anything else as 0.0, as written on the
        // other side.
        expectTb = in.readDouble();
        moneySell = in.readString();
        transferShare = in.readString();
        interestCoupon = in.readInt();
        cashCoupon = in.readInt();
        itemDays = in.readString();
    }

    /**
     * Android reads this static CREATOR field to rebuild instances. createFromParcel hands the
     * parcel to the constructor above, and newArray only allocates an empty array of the requested
     * size.
     */
    public static final Creator<TenderModel> CREATOR = new Creator<TenderModel>() {
        @Override
        public TenderModel createFromParcel(Parcel in) {
            return new TenderModel(in);
        }

        @Override
        public TenderModel[] newArray(int size) {
            return new TenderModel[size];
        }
    };

    /*****************
     * Parcelable
     *********************/
    @Override
    public int describeContents() {
        // Zero because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(loanInfoType);
        parcel.writeString(itemId);
        parcel.writeString(discountMoney);
        parcel.writeString(investId);
        parcel.writeString(eavaBalance);
        parcel.writeString(availableTb);
        parcel.writeString(usedTb);
        parcel.writeString(itemRepayDate);
        parcel.writeString(itemTitle);
        parcel.writeDouble(itemRate);
        parcel.writeDouble(investMoney);
        parcel.writeDouble(availableBalance);
        parcel.writeDouble(expectIncome);
        // expectTb may be missing or not numeric in the response
        parcel.writeDouble(expectTb instanceof Number ? ((Number) expectTb).doubleValue() : 0);
        parcel.writeString(moneySell);
        parcel.writeString(transferShare);
        parcel.writeInt(interestCoupon);
        parcel.writeInt(cashCoupon);
        parcel.writeString(itemDays);
    }
}
