/*
 * Carries game start data (a flag, a countdown, a user level and a random code) parsed from JSON
 * into public fields, and writes them to and rebuilds them from a Parcel in one fixed order.
 */
package com.alrenix.lawapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Description：游戏开始信息
 */

public class GameStartModel implements Parcelable {


    @SerializedName("flag")
    public boolean flag;
    @SerializedName("countdown")
    public long countdown;
    @SerializedName("userLevel")
    public String userLevel;
    @SerializedName("randCode")
    public String randCode;


    protected GameStartModel(Parcel in) {
        // The boolean travels as one byte, 1 or 0, and any non-zero byte reads back as true.
        flag = in.readByte() != 0;
        countdown = in.readLong();
        userLevel = in.readString();
        randCode = in.readString();
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (flag ? 1 : 0));
        dest.writeLong(countdown);
        dest.writeString(userLevel);
        dest.writeString(randCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds instances through the Parcel constructor, which is the only constructor declared.
     */
    public static final Creator<GameStartModel> CREATOR = new Creator<GameStartModel>() {
        @Override
        public GameStartModel createFromParcel(Parcel in) {
            return new GameStartModel(in);
        }

        @Override
        public GameStartModel[] newArray(int size) {
            return new GameStartModel[size];
        }
    };
}
