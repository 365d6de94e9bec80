/*
 * Holds five text values of an auto-bid entry, parsed by Gson from upper-case JSON keys, and moves
 * them across an Android Parcel. The Parcel constructor and writeToParcel handle the fields in one
 * order: unlocks, isVisible, description, label, url. All five are strings, so a mismatch in that
 * order would not fail but would put values into the wrong fields.
 */
package com.alrenix.lawapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Description：权益自动投标详解
 */

public class InvestEqAutoBuyInfoModel implements Parcelable {

    @SerializedName("UNLOCKS")
    private String unlocks;
    /**
     * Kept as the raw string from JSON rather than a boolean, so any check on it must compare
     * text.
     */
    @SerializedName("ISVISIBLE")
    private String isVisible;
    @SerializedName("DESCRIPTION")
    private String description;
    @SerializedName("LABEL")
    private String label;
    @SerializedName("URL")
    private String url;

    /**
     * Each readString pairs with a writeString in writeToParcel, and a null field is written and
     * read back as null.
     */
    protected InvestEqAutoBuyInfoModel(Parcel in) {
        unlocks = in.readString();
        isVisible = in.readString();
        description = in.readString();
        label = in.readString();
        url = in.readString();
    }

    public String getUnlocks() {
        return unlocks;
    }

    public void setUnlocks(String unlocks) {
        this.unlocks = unlocks;
    }

    public String getIsVisible() {
        return isVisible;
    }

    public void setIsVisible(String isVisible) {
        this.isVisible = isVisible;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(unlocks);
        dest.writeString(isVisible);
        dest.writeString(description);
        dest.writeString(label);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Rebuilds instances through the Parcel constructor, the only constructor this class declares.
     */
    public static final Creator<InvestEqAutoBuyInfoModel> CREATOR = new Creator<InvestEqAutoBuyInfoModel>() {
        @Override
        public InvestEqAutoBuyInfoModel createFromParcel(Parcel in) {
            return new InvestEqAutoBuyInfoModel(in);
        }

        @Override
        public InvestEqAutoBuyInfoModel[] newArray(int size) {
            return new InvestEqAutoBuyInfoModel[size];
        }
    };
}
