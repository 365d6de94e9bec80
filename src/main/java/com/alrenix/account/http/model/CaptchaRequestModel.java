/*
 * Gson-mapped pair of a captcha id and an optional type string naming which flow the code serves.
 */
package com.alrenix.account.http.model;

import com.google.gson.annotations.SerializedName;

public class CaptchaRequestModel {
    @SerializedName("captchaId")
    public String captchaId;

    /**
     * type 短信类型，可选，默认为注册
     * register－注册,login－登录,unbind-解绑手机,bind-绑定手机, find－找回密码,
     * question-密保验证
     */
    @SerializedName("type")
    public String type;
}
