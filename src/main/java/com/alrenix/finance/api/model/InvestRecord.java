/*
 * Gson reads five snake_case JSON keys as strings, invest_amount and create_time among them, so no
 * number or date parsing happens here.
 */
package com.alrenix.finance.api.model;

import com.google.gson.annotations.SerializedName;

public class InvestRecord {
    @SerializedName("create_time")
    public String createTime;
    @SerializedName("invest_amount")
    public String investAmount;
    @SerializedName("product_type")
    public String productType;
    @SerializedName("province")
    public String province;
    @SerializedName("user_name")
    public String userName;

}
