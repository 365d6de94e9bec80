/*
 * Gson model for an investment product's detail, including its transfer and fee settings. Every
 * field, even rates, prices, dates and flags, is kept as the String sent by the server. Callers
 * must null-check and parse values before doing any arithmetic.
 */
package com.alrenix.finance.api.model;

import com.google.gson.annotations.SerializedName;

public class InvestProductDetail {

    /**
     * Read together with moneyAddRangeMax. Both are text, so compare them only after parsing.
     */
    @SerializedName("MONEYADDRANGEMIN")
    public String moneyAddRangeMin;

    @SerializedName("RESIDUALDATE")
    public String residualDate;

    /**
     * A flag kept as text. This class does not fix which values it may take.
     */
    @SerializedName("ISTRANSFERLADDERRATE")
    public String isTransferLadderRate;

    @SerializedName("ITEMID")
    public String itemId;

    /**
     * The service and rule URL fields are plain strings used as given, and they are null when
     * absent.
     */
    @SerializedName("ASSIGNMENTSERVICEURL")
    public String assignmentServiceUrl;

    @SerializedName("ITEMTITLE")
    public String itemTitle;

    @SerializedName("INVESTID")
    public String investId;

    @SerializedName("MONEYADDRANGEMAX")
    public String moneyAddRangeMax;

    @SerializedName("ASSIGNMENTAMOUNT")
    public String assignmentAmount;

    @SerializedName("ROLLOUTSHAREPORTION")
    public String rolloutSharePortion;

    @SerializedName("SUBITEMTITLE")
    public String subItemTitle;

    /**
     * The fast fee rate and the fee rate are separate keys. Nothing here derives one from the
     * other.
     */
    @SerializedName("FASTFEERATE")
    public String fastFeeRate;

    @SerializedName("ITEMTRANSFERTYPE")
    public String itemTransferType;

    @SerializedName("UNITPRICE")
    public String unitPrice;

    @SerializedName("ASSIGNMENTRULEURL")
    public String assignmentRuleUrl;

    @SerializedName("ITEMRATE")
    public String itemRate;

    @SerializedName("ASSIGNMENTDESCRIPTION")
    public String assignmentDescription;

    @SerializedName("TRANSFERSHAREPORTION")
    public String transferSharePortion;

    @SerializedName("HOLDDAYS")
    public String holdDays;

    @SerializedName("ITEMREPAYDATE")
    public String itemRepayDate;

    @SerializedName("INVESTMONEY")
    public String investMoney;

    @SerializedName("PAYTIME")
    public String payTime;

    @SerializedName("MONEYADD")
    public String moneyAdd;

    @SerializedName("FEERATE")
    public String feeRate;

    @SerializedName("INVESTAGAIN")
    public String investAgain;

    @SerializedName("ITEMTYPE")
    public String itemType;
}
