package com.alrenix.finance.api.alrenix.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Account and real-name status ("0" done, "1" needs authorization, "2" not real-named) with the real-name details; passed between pages in a Bundle.
 */
public class AccountInfoModel implements Serializable {
    /**
     * All statuses are strings, so compare them with equals rather than as numbers.
     */
    @SerializedName("status")
    public String status;
    @SerializedName("accountStatus")
    public String accountStatus;
    @SerializedName("authenStatus")
    public String authenStatus;
    @SerializedName("realNameStatus")
    public String realNameStatus;
    @SerializedName("userName")
    public String userName;
    /**
     * Every field must stay a Serializable type, since the model is passed in a Bundle.
     */
    @SerializedName("idCard")
    public String idCard;
    @SerializedName("bankName")
    public String bankName;
    @SerializedName("bankCardNo")
    public String bankCardNo;
}
