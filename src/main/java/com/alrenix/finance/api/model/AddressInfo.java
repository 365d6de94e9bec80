/*
 * Gson model holding four address strings keyed in lower snake case. Any key absent from the JSON
 * leaves its field null.
 */
package com.alrenix.finance.api.model;

import com.google.gson.annotations.SerializedName;

public class AddressInfo {
    @SerializedName("address")
    public String address;

    @SerializedName("realname_address")
    public String realnameAddress;

    @SerializedName("withdraw_address")
    public String withdrawAddress;

    @SerializedName("recharge_address")
    public String rechargeAddress;
}
