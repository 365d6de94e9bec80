/*
 * Holds fixed string constants for the app's WeChat and QQ ids, a WeChat secret, a share key, and
 * an alternate WeChat id and secret pair.
 */
package com.obveren.taiheapp;

public class AppKeys {
    // 微信
    public static final String wxAppId = "YOUR_WX_APP_ID";
    public static final String wxAppSecret = "YOUR_WX_APP_SECRET";

    // QQ
    public static final String qqAppId = "YOUR_QQ_APP_ID";


    public static final String shareAppKey = "YOUR_SHARE_APP_KEY";

    public static final String wxAppIdAlt = "YOUR_WX_APP_ID_ALT";
    public static final String wxAppSecretAlt = "YOUR_WX_APP_SECRET_ALT";
}
