/*
 * Gson model for invitation data. The count and money figures arrive as strings, so callers parse
 * them, and any missing key leaves null.
 */
package com.alrenix.finance.api.model;

import com.google.gson.annotations.SerializedName;

public class InviteSummary {
    @SerializedName("COUNT")
    public String count;
    @SerializedName("MONEY")
    public String money;
    @SerializedName("INVITERULEURL")
    public String inviteRuleUrl;
    @SerializedName("INVITEURL")
    public String inviteUrl;
    @SerializedName("LOGINNAME")
    public String loginName;
}
