/*
 * Holds one account-asset response as Gson maps it from upper-case JSON keys, mixing balances held
 * as doubles and an int with other amounts kept as strings. equals and hashCode cover exactly the
 * same twelve fields, so instances can be compared for change or used as map keys. Any field added
 * later must go into both methods so that equal objects still hash alike.
 */
package com.alrenix.finance.api.model;

import com.google.gson.annotations.SerializedName;

public class AssetModel {

    @SerializedName("ASSET")
    public double asset;
    @SerializedName("AVABAL")
    public double availableBalance;
    @SerializedName("BIDDINGAMOUNT")
    public double biddingAmount;
    @SerializedName("NORECEIVEDINTEREST")
    public double noReceivedInterest;
    @SerializedName("AUTHENTICNAME")
    public String authenticName;
    @SerializedName("EQUBALANCE")
    public String equBalance;
    @SerializedName("AVARICHCOIN")
    public int avaRichCoin;
    @SerializedName("AVARICHCOINAMOUNT")
    public String avaRichCoinAmount;
    @SerializedName("FROZENAMOUNT")
    public String frozenAmount;
    @SerializedName("YBDESCRIPTION")
    public String ybDescription;
    @SerializedName("YBBANLANCE")
    public String ybBalance;
    @SerializedName("URL")
    public String url;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AssetModel that = (AssetModel) o;

        if (Double.compare(that.asset, asset) != 0) return false;
        if (Double.compare(that.availableBalance, availableBalance) != 0) return false;
        if (Double.compare(that.biddingAmount, biddingAmount) != 0) return false;
        if (Double.compare(that.noReceivedInterest, noReceivedInterest) != 0) return false;
        if (avaRichCoin != that.avaRichCoin) return false;
        if (authenticName != null ? !authenticName.equals(that.authenticName) : that.authenticName != null)
            return false;
        if (equBalance != null ? !equBalance.equals(that.equBalance) : that.equBalance != null)
            return false;
        if (avaRichCoinAmount != null ? !avaRichCoinAmount.equals(that.avaRichCoinAmount) : that.avaRichCoinAmount != null)
            return false;
        if (frozenAmount != null ? !frozenAmount.equals(that.frozenAmount) : that.frozenAmount != null)
            return false;
        if (ybDescription != null ? !ybDescription.equals(that.ybDescription) : that.ybDescription != null)
            return false;
        if (ybBalance != null ? !ybBalance.equals(that.ybBalance) : that.ybBalance != null)
            return false;
        // This comparison returns directly, so reaching it means all eleven earlier fields already
        // matched.
        return url != null ? url.equals(that.url) : that.url == null;

    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        temp = Double.doubleToLongBits(asset);
        result = (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(availableBalance);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(biddingAmount);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(noReceivedInterest);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (authenticName != null ? authenticName.hashCode() : 0);
        result = 31 * result + (equBalance != null ? equBalance.hashCode() : 0);
        result = 31 * result + avaRichCoin;
        result = 31 * result + (avaRichCoinAmount != null ? avaRichCoinAmount.hashCode() : 0);
        result = 31 * result + (frozenAmount != null ? frozenAmount.hashCode() : 0);
        result = 31 * result + (ybDescription != null ? ybDescription.hashCode() : 0);
        result = 31 * result + (ybBalance != null ? ybBalance.hashCode() : 0);
        result = 31 * result + (url != null ? url.hashCode() : 0);
        return result;
    }
}
