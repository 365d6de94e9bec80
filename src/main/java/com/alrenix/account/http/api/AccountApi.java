package com.alrenix.account.http.api;

import com.alrenix.account.config.ApiUrls;
import com.alrenix.account.http.model.ExistenceModel;
import com.alrenix.account.http.model.GeetestValidateModel;
import com.alrenix.account.http.model.LoginModel;
import com.alrenix.account.http.model.PasswordStatusModel;
import com.alrenix.account.http.model.PasswordValidityNotice;
import com.alrenix.account.http.model.ThirdPartyBindModel;
import com.alrenix.account.http.model.UserInfoModel;
import com.alrenix.finance.flow.SessionCleaner;
import com.obveren.base.common.config.UserConfig;
import com.obveren.base.utils.http.TokenCookieJar;
import com.obveren.core.http.ApiResponse;
import com.obveren.core.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import okhttp3.RequestBody;

/**
 * 账户接口: login, registration, SMS/captcha, passwords, third-party binding, profile and logout,
 * over UserApi.
 */
public class AccountApi {
    /**
     * The passport account endpoints answer with the model itself (errors come as HTTP statuses),
     * so they are parsed directly.
     */
    private static final UserApi userApi = RetrofitFactory.createServiceWithGson(UserApi.class, ApiUrls.ACCOUNT_URL);

    /**
     * The pay-password calls go to the finance JSON-RPC endpoint (clientInterface.do), which wraps
     * its answer in RESPONSECODE/OUTPUT.
     */
    private static final UserApi payApi = RetrofitFactory.createService(UserApi.class, ApiUrls.JRM_BASE_URL);

    /**
     * 检测手机号是否被注册
     */
    public static Observable<ExistenceModel> checkExistence(String phone) {
        return userApi.reqCheckPhoneExist(phone);
    }

    /**
     * 获取极验服务状态
     */
    public static Observable<GeetestValidateModel> requestCaptcha() {
        return userApi.reqGeeServerStatus();
    }

    /**
     * 登录注册短信验证码，带极验结果
     */
    public static Observable<ApiResponse> sendSmsCode(String phone, String challenge, String validate, String seccode, int gtServerStatus) {
        // The Geetest slider result goes in the body, while the phone goes separately to the call.
        RequestBody body = RetrofitFactory.newParams("challenge", challenge)
                .put("validate", validate)
                .put("seccode", seccode)
                .put("gtServerStatus", gtServerStatus)
                .toRequestBody();
        return userApi.reqGeeRegisterSmsCode(body, phone);
    }

    /**
     * 找回支付密码的短信验证码
     */
    public static Observable<String> sendSmsCode(String account, String source) {
        // The finance endpoint picks the operation by the "method" field. ACCOUNT, SOURCE and the
        // rest are its upper-case parameter names.
        RequestBody body = RetrofitFactory.newParams("method", "sendFindPayPasswordSms")
                .put("ACCOUNT", account)
                .put("SOURCE", source)
                .toRequestBody();
        // The answer comes back as the unparsed string envelope, so callers read
        // RESPONSECODE/OUTPUT themselves.
        return payApi.reqGetSmsForFindPayPw(body);
    }

    /**
     * 重置登录密码的短信验证码，用户已通过极验滑动验证
     */
    public static Observable<ApiResponse> sendResetPwdSmsCode(String account, String challenge, String validate, String seccode, int gtServerStatus) {
        return userApi.reqGeeResetPwdSmsCode(true, challenge, validate, seccode, gtServerStatus, account);
    }

    /**
     * 短信验证码登录，未注册的手机号同时注册；inviteCode 为空时不发送
     */
    public static Observable<LoginModel> loginOrRegister(String phone, String smsCode, String inviteCode) {
        RequestBody body = RetrofitFactory.newParams("phone", phone)
                .put("smsCode", smsCode)
                .put("inviteCode", inviteCode)
                .toRequestBody();
        return userApi.reqPostFastLoginOrRegistInfo(body);
    }

    public static Observable<LoginModel> loginByPassword(String phone, String password) {
        return userApi.reqPostLogin(phone, password, true);
    }

    /**
     * encryptedPwd is sent as given, so the caller does the encryption.
     */
    public static Observable<LoginModel> loginByEncryptedPassword(String phone, String encryptedPwd) {
        return userApi.reqPostLoginWithEncrypt(phone, encryptedPwd, true);
    }

    /**
     * Answer code "102" means the password is about to expire (see PasswordValidityNotice).
     */
    public static Observable<PasswordValidityNotice> checkPasswordStatus(String phone) {
        return userApi.reqGetPwValidityNotice(phone);
    }

    public static Observable<PasswordStatusModel> getPasswordStatus(String account) {
        return userApi.reqHasSettingPwd(account);
    }

    /**
     * 第三方账号绑定的最后一步
     */
    public static Observable<ApiResponse> bindAccount(String txThird) {
        return userApi.reqPostBindFinalStep(txThird);
    }

    public static Observable<ApiResponse> changeLoginPwd(String oldPwd, String newPwd) {
        return userApi.reqModifyLoginPw(oldPwd, newPwd);
    }

    public static Observable<ApiResponse> changeLoginPwdEncrypted(String encryptedOldPwd, String encryptedNewPwd) {
        return userApi.reqModifyLoginPwWithEncrypt(encryptedOldPwd, encryptedNewPwd);
    }

    public static Observable<String> changePayPwd(String account, String oldPwd, String newPwd) {
        // The same method-field protocol as the other pay-password calls: the old and new
        // passwords both go in the body.
        RequestBody body = RetrofitFactory.newParams("method", "modifyPayPassword")
                .put("ACCOUNT", account)
                .put("OLDPAYPSWD", oldPwd)
                .put("PAYPSWD", newPwd)
                .toRequestBody();
        return payApi.reqModifyPayPw(body);
    }

    public static Observable<String> setPayPwd(String account, String pwd) {
        // Sets a pay password without an old one or an SMS code.
        RequestBody body = RetrofitFactory.newParams("method", "setPayPassword")
                .put("ACCOUNT", account)
                .put("PAYPSWD", pwd)
                .toRequestBody();
        return payApi.reqSetPayPwByMsg(body);
    }

    /**
     * 通过短信验证码找回支付密码
     */
    public static Observable<String> resetPayPwd(String account, String source, String smsCode, String pwd) {
        RequestBody body = RetrofitFactory.newParams("method", "findPayPassword")
                .put("ACCOUNT", account)
                .put("SOURCE", source)
                .put("SMSCODE", smsCode)
                .put("PAYPSWD", pwd)
                .toRequestBody();
        return payApi.reqFindPayPwByMsg(body);
    }

    /**
     * The SMS code was sent by sms/resetPassword, so that is the verification type.
     */
    public static Observable<ApiResponse> resetLoginPwd(String account, String newPwd, String smsCode) {
        return userApi.reqResetLoginPw(account, newPwd, smsCode, "resetPassword");
    }

    public static Observable<ApiResponse> resetLoginPwdEncrypted(String account, String encryptedPwd, String smsCode) {
        // Same verification type as resetLoginPwd, since the code comes from the same reset SMS.
        return userApi.reqResetLoginPwWithEncrypt(account, encryptedPwd, smsCode, "resetPassword");
    }

    /**
     * The answer is a raw Map with no model, so callers read its keys themselves. The same holds
     * for the other WeChat and QQ calls.
     */
    public static Observable<Map> weChatLogin(String code, String state) {
        return userApi.reqGetloginWithWeChatStatus(code, state);
    }

    public static Observable<Map> weChatBind(String code, String state) {
        return userApi.reqGetBindWeChatStatus(code, state);
    }

    public static Observable<Map> qqLogin(String accessToken, String expiresIn) {
        return userApi.reqGetloginWithQQStatus(accessToken, expiresIn);
    }

    public static Observable<Map> qqBind(String accessToken, String expiresIn) {
        return userApi.reqGetBindQQStatus(accessToken, expiresIn);
    }

    public static Observable<UserInfoModel> fetchUserInfo() {
        return userApi.reqGetUserProfile();
    }

    public static Observable<ApiResponse> updateAvatar(RequestBody body) {
        return userApi.updateUserProfile(body);
    }

    /**
     * 已绑定的第三方账号
     */
    public static Observable<ThirdPartyBindModel> getBindStatus() {
        return userApi.reqGetThirdPfList();
    }

    public static Observable<ApiResponse> unbind(String platform) {
        return userApi.reqDelThirdPfAccount(platform);
    }

    /**
     * Tells the server to end the session and does not wait for the answer; a failure is only
     * logged. The token is taken when this is called, so it is sent even if the session is
     * cleared on this device before the request goes out.
     */
    public static void logout() {
        // subscribeOn(io) keeps the request off the calling thread. The Disposable is dropped, so
        // the call cannot be cancelled once started.
        userApi.logout("logout", UserConfig.getToken())
                .subscribeOn(Schedulers.io())
                .subscribe(response -> {
                }, error -> LogUtils.error(error));
    }

    /**
     * Removes the login kept on this device (token, user data and the token cookies) without
     * asking the server.
     */
    public static void clearLoginData() {
        // Clearing only the stored session would leave the token cookies to be sent with later
        // requests, so both are cleared.
        SessionCleaner.clearUserSession();
        TokenCookieJar.clearCookies();
    }
}
