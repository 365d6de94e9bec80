package com.alrenix.account.config;

import com.alrenix.account.AppConfig;

/**
 * Endpoint addresses built by string concatenation from the AppConfig base URLs.
 */
public class ApiUrls {
    public static final String PASSPORT_BASE_URL = AppConfig.PASSPORT_URL;
    public static final String JRM_BASE_URL = AppConfig.JRM_URL;
    public static final String API_BASE_URL = AppConfig.API_BASE_URL;


    /**
     * PASSPORT_BASE_URL ends with "/", so "account/" is appended without another separator, giving
     * ".../proxy/account/".
     */
    public static final String ACCOUNT_URL =
            PASSPORT_BASE_URL + "account/";//账户接口根地址

    /**
     * For example this resolves to ".../proxy/account/user/encrypt/dl/der".
     */
    public static final String PUBLIC_KEY_URL =
            ACCOUNT_URL + "user/encrypt/dl/der";//获取公钥

    public static final String CAPTCHA_URL =
            ACCOUNT_URL + "captcha/slip/";//验证码校验

    public static final String VALIDATE_LOGIN_URL =
            ACCOUNT_URL + "validate/login/";//登录校验

    public static final String RESET_PASSWORD_URL =
            ACCOUNT_URL + "sms/resetPassword";//重置密码

    public static final String APP_MANAGER_URL = AppConfig.APP_MANAGER_URL;

}
