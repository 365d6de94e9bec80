/*
 * Gson model for one loan item row. Every field is a string copied from an upper-case JSON key,
 * including numeric-looking units, portions and rates. Callers must parse these values before
 * arithmetic and handle null for absent keys.
 */
package com.alrenix.finance.api.model;

import com.google.gson.annotations.SerializedName;

public class LoanItemDetail {

    @SerializedName("TIME")
    public String time;
    @SerializedName("ITEMID")
    public String itemId;
    /**
     * A status code and its display name (ITEMSTATUSNAME) are both carried. This class does not
     * map one to the other.
     */
    @SerializedName("ITEMSTATUS")
    public String itemStatus;
    @SerializedName("ITEMTYPE")
    public String itemType;
    @SerializedName("ITEMREPAYTYPENAME")
    public String itemRepayTypeName;
    @SerializedName("ITEMUNIT")
    public String itemUnit;
    @SerializedName("ITEMLIMIT")
    public String itemLimit;
    @SerializedName("ITEMOPERATE")
    public String itemOperate;
    @SerializedName("ITEMTITLE")
    public String itemTitle;
    @SerializedName("ITEMSTATUSNAME")
    public String itemStatusName;
    /**
     * Rollout and transferred share portions come from separate keys. No balance between them is
     * computed here.
     */
    @SerializedName("ROLLOUTSHAREPORTION")
    public String rolloutSharePortion;
    @SerializedName("ROLLOUTUNIT")
    public String rolloutUnit;
    @SerializedName("ROLLOUTRATE")
    public String rolloutRate;
    @SerializedName("TRANSFEREDSHAREPORTION")
    public String transferredSharePortion;
    @SerializedName("LOANINFOSUBTITLE")
    public String loanInfoSubtitle;
    @SerializedName("LOANINFOTYPE")
    public String loanInfoType;
    /**
     * Two URL strings that are stored as given.
     */
    @SerializedName("ITEMTITLEURL")
    public String itemTitleUrl;
    @SerializedName("ITEMCONTENTURL")
    public String itemContentUrl;
}
