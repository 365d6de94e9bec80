/*
 * Carries three Geetest captcha result strings under snake_case keys, plus an int gtServerStatus
 * that stays 0 when absent.
 */
package com.alrenix.account.http.model;

import com.google.gson.annotations.SerializedName;

public class GeetestValidateModel {
    @SerializedName("geetest_challenge")
    public String geetest_challenge;

    @SerializedName("geetest_validate")
    public String geetest_validate;

    @SerializedName("geetest_seccode")
    public String geetest_seccode;

    @SerializedName("gtServerStatus")
    public int gtServerStatus;
}
