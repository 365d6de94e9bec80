/*
 * Holds a list of BankCard entries and a record total, parsed by Gson from the BANKCARDS and
 * TOTALRECORD keys, and copies both across an Android Parcel. writeToParcel writes the list first
 * and the int second. The Parcel constructor reads them back in that same order, so the two
 * methods must change together.
 */
package com.alrenix.lawapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：可用银行卡范围回调
 */
public class BankCardsQueryModel implements Parcelable {

    @SerializedName("BANKCARDS")
    private List<BankCard> bankCards =new ArrayList<>();
    @SerializedName("TOTALRECORD")
    private int totalRecord;

    public BankCardsQueryModel() {
    }

    protected BankCardsQueryModel(Parcel in) {
        // readList adds to the list it is given, so a fresh list is made here before reading.
        bankCards = new ArrayList<BankCard>();
        // The list is read with the BankCard class loader, so restoring BankCard elements relies on
        // that loader being able to resolve them.
        in.readList(bankCards,BankCard.class.getClassLoader());
        totalRecord = in.readInt();
    }

    public int getTotalRecord() {
        return totalRecord;
    }

    public void setTotalRecord(int totalRecord) {
        this.totalRecord = totalRecord;
    }

    public List<BankCard> getBankCards() {
        return bankCards;
    }

    public void setBankCards(List<BankCard> bankCards) {
        this.bankCards = bankCards;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(bankCards);
        dest.writeInt(totalRecord);
    }

    @Expose(serialize = false, deserialize = false)
    public static final Creator<BankCardsQueryModel> CREATOR = new Creator<BankCardsQueryModel>() {
        @Override
        public BankCardsQueryModel createFromParcel(Parcel in) {
            return new BankCardsQueryModel(in);
        }

        @Override
        public BankCardsQueryModel[] newArray(int size) {
            return new BankCardsQueryModel[size];
        }
    };
}
