/*
 * Stores the logged-in user's data and per-user UI flags in a Tray store named "UserConfigTray",
 * kept apart from AppConfig's store. Besides the login fields, payment data such as fingerprint
 * payment values, phone number, bank card number and account pass through EncryptUtils on write
 * and are decrypted on read. The token and user id are also mirrored into web cookies through
 * setWebCookie. Login state comes only from whether getToken() is non-empty, so setToken logs a
 * user in, and clear() logs them out by wiping the store and removing both cookies.
 */
package com.obveren.base.common.config;

import android.text.TextUtils;

import com.obveren.base.utils.EncryptUtils;
import com.torlenex.android.common.h5.CookieConfig;
import com.torlenex.android.common.preferences.DevConfig;
import com.torlenex.android.common.util.AppHolder;
import com.torlenex.sdk.DcpManager;

import net.grandcentrix.tray.TrayPreferences;
import net.grandcentrix.tray.core.TrayStorage;

/**
 * 描述：配置用户登录信息 （用户登录名，登录Token，用户昵称 ）
 */
public class UserConfig {

    // 用户昵称key
    private static final String USER_NAME_KEY = "lawUserName";
    // 用户登录名key
    private static final String LOGIN_ACCT_NAME_KEY = "lawUserLoginAcctName";
    // 用户登录token
    private static final String TOKEN_KEY = "lawUserToken";
    // 用户id
    private static final String USER_ID_KEY = "lawUserId";
    // 用户头像
    private static final String AVATAR_KEY = "lawUserAvatar";
    // 是否属于quietUpdater弹出对话框后，用用户选择以后不再提示,记录这个版本已经提示过。
    private static final String QUIET_UPDATER_KEY = "lawUserIsShowed_quietUpdater";
    // 是否隐藏侧边块
    private static final String HIDE_LX_BLOCK_KEY = "lawUserHideLxBlock";
    // 实名认证姓名
    private static final String AUTHEN_NAME_KEY = "lawUserAuthenName";
    //分享
    private static final String SHARE_URL_KEY = "lawShareUrl";
    //我的界面热点
    private static final String MY_ACCOUNT_RED_POINT_KEY = "lawMyAccountRedPoint";
    //新公告提醒
    private static final String NEW_NOTICE_KEY = "lawNewNoticeComing";
    //是否展示用户资料页-定制
    private static final String SHOW_SPECIAL_CUSTOM_KEY = "lawShowSpecialCustom";
    //是否展示用户资料页-定制（tips）
    private static final String SHOW_AUTHEN_GUIDE_KEY = "lawShowAuthenGuide";
    //余额隐藏开关
    private static final String SHOW_OR_HIDE_AMOUNT_KEY = "lawShowOrHideAmount";
    //存管版消息通知的最后一条已读消息的时间戳
    private static final String BJCG_MSG_NOTICE_KEY = "lawBjcgMsgNotice";
    // 是否展示活动入口（TV Icon）
    private static final String SHOW_LAW_TV_KEY = "lawShowLawTv";
    //手势密码时间
    private static final String TIME_GESTURE_KEY = "law_time_gesture";
    //用户指纹解锁相关
    private static final String FINGERPRINT_UNLOCK_KEY = "lawFingerprintUnLock";
    //连连指纹支付
    private static final String FINGERPRINT_PAY_LIANLIAN_KEY = "lawFingerprintPayLianlian";
    /**
     * Fingerprint payment keys, one per payment channel plus a guide flag; the channel values are
     * stored encrypted.
     */
    private static final String FINGERPRINT_PAY_BJCG_KEY = "lawFingerprintPaybjcg";
    private static final String FINGERPRINT_PAY_ECARD_KEY = "lawFingerprintPayEcard";
    private static final String FINGERPRINT_PAY_GUIDE_KEY = "lawFingerprintPayGuide";
    //弹幕设置
    private static final String SET_BARRAGE_KEY = "law_set_barrage";
    /**
     * Written by setGuidePageVersion. It is a different key in a different store from the guide
     * version that AppConfig.shouldShowGuide() checks.
     */
    private static final String GUIDE_PAGE_VERSION_KEY = "law_guide_page_version";
    // 用于存储当前用户登录相关信息的tray
    private static TrayPreferences tray;
    /**
     * The rewards amount under this key is stored as plain text, not encrypted.
     */
    private static final String FINANCE_REWARDS_AMOUNT_KEY = "lawFinanceRewardsAmount";


    /**
     * The suffix is appended to the key, so each suffix gets its own flag: suffix "abc" writes
     * "lawUserIsShowed_quietUpdaterabc".
     */
    public static void setQuietUpdaterShowed(String suffix, boolean isShowed) {
        getTray().put(QUIET_UPDATER_KEY + suffix, isShowed);
    }

    /**
     * Returns false for any suffix that was never set.
     */
    public static boolean isQuietUpdaterShowed(String suffix) {
        return getTray().getBoolean(QUIET_UPDATER_KEY + suffix, false);
    }

    /**
     * 用户是否屏蔽掉侧边块与应用推荐
     */
    public static boolean isHideLxBlock() {
        return getTray().getBoolean(HIDE_LX_BLOCK_KEY, false);
    }

    /**
     * 设置屏蔽掉侧边块与应用推荐
     */
    public static void setHideLxBlock(boolean hide) {
        getTray().put(HIDE_LX_BLOCK_KEY, hide);
    }

    /**
     * 显示或隐藏余额
     */
    public static boolean isShowOrHideAmount() {
        // Defaults to true when never set.
        return getTray().getBoolean(SHOW_OR_HIDE_AMOUNT_KEY, true);
    }

    /**
     * 设置显示或隐藏余额
     */
    public static void setShowOrHideAmount(boolean show) {
        getTray().put(SHOW_OR_HIDE_AMOUNT_KEY, show);
    }

    /***
     * 获取我的界面热点
     */
    public static String getMyAccountRedPoint() {
        // Returns "" when unset.
        return getTray().getString(MY_ACCOUNT_RED_POINT_KEY, "");
    }

    /***
     * 设置我的界面热点
     */
    public static void setMyAccountRedPoint(String datas) {
        getTray().put(MY_ACCOUNT_RED_POINT_KEY, datas);
    }

    /***
     * 获取新公告提醒
     */
    public static String getNewNoticeComing() {
        return getTray().getString(NEW_NOTICE_KEY, "");
    }

    /***
     * 设置新公告提醒
     */
    public static void setNewNoticeComing(String datas) {
        getTray().put(NEW_NOTICE_KEY, datas);
    }

    public static void setUserName(String userName) {
        // The name, account name, authentication name, token and user id are stored through
        // EncryptUtils and read back through decrypt. The avatar and flags are stored as plain
        // values.
        getTray().put(USER_NAME_KEY, EncryptUtils.encrypt(userName));
    }

    public static String getUserName() {
        String encryptUserName = getTray().getString(USER_NAME_KEY, "");
        // The stored ciphertext, or "" when unset, goes through decrypt, so an unset name yields
        // whatever decrypt returns for "".
        return EncryptUtils.decrypt(encryptUserName);
    }

    public static void setLoginAcctName(String acctName) {
        getTray().put(LOGIN_ACCT_NAME_KEY, EncryptUtils.encrypt(acctName));
    }

    public static String getLoginAcctName() {
        String encrytedAcctName = getTray().getString(LOGIN_ACCT_NAME_KEY, "");
        return EncryptUtils.decrypt(encrytedAcctName);
    }

    public static void setAuthenName(String authenName) {
        getTray().put(AUTHEN_NAME_KEY, EncryptUtils.encrypt(authenName));
    }

    public static String getAuthenName() {
        String encryptAuthenName = getTray().getString(AUTHEN_NAME_KEY, "");
        return EncryptUtils.decrypt(encryptAuthenName);
    }

    public static void setToken(String sToken) {
        // The store gets the encrypted token while the cookie gets the plain one. A null or empty
        // token still goes through encrypt into the store and removes the token cookie.
        getTray().put(TOKEN_KEY, EncryptUtils.encrypt(sToken));
        setWebCookie("token", sToken);
    }

    /** The web pages get the login as cookies (WebViewHelper hands CookieConfig's cookies on); an empty value takes one away. */
    public static void setWebCookie(String name, String value) {
        // isEmpty covers both null and "", which is why clear() can pass null to remove a cookie.
        if (TextUtils.isEmpty(value)) CookieConfig.removeCookie(name);
        else CookieConfig.addCookie(name, value);
    }

    public static String getToken() {
        String sEncryptedToken = getTray().getString(TOKEN_KEY, "");
        // The decrypted stored token is only the fallback passed to DevConfig.getString under
        // "TOKEN", so the result is whatever DevConfig returns for that name.
        return DevConfig.getString("TOKEN", EncryptUtils.decrypt(sEncryptedToken));
    }

    public static void setUserId(String sUserId) {
        // DcpManager is told first, then the encrypted id is saved, and then the plain id is set
        // as the currentUserId cookie.
        DcpManager.getInstance().setUserId(sUserId);
        getTray().put(USER_ID_KEY, EncryptUtils.encrypt(sUserId));
        setWebCookie("currentUserId", sUserId);
    }

    public static String getUserId() {
        String encryptedUserId = getTray().getString(USER_ID_KEY, "");
        return EncryptUtils.decrypt(encryptedUserId);
    }

    /**
     * Instance method with the same test as the static isLoggedIn(), but it needs a UserConfig
     * object to call.
     */
    public boolean isUserLoggedIn() {
        return !TextUtils.isEmpty(getToken());
    }

    public static void setAvatar(String sAvatar) {
        getTray().put(AVATAR_KEY, sAvatar);
    }

    public static String getAvatar() {
        return getTray().getString(AVATAR_KEY, "");
    }

    public static void setGuidePageVersion(String sGuidePageVersion) {
        getTray().put(GUIDE_PAGE_VERSION_KEY, sGuidePageVersion);
    }

    public static boolean isLoggedIn() {
        // Any non-empty token counts as logged in, since the token is not checked beyond that.
        // AppConfig.isTester and LoginInterceptor depend on this test.
        return !TextUtils.isEmpty(getToken());
    }

    public static void setBarrageEnabled(boolean barrageEnabled) {
        getTray().put(SET_BARRAGE_KEY, barrageEnabled);
    }

    public static boolean isBarrageEnabled() {
        // Defaults to true when never set.
        return getTray().getBoolean(SET_BARRAGE_KEY, true);
    }

    public static void setTimeGesture(long time) {
        getTray().put(TIME_GESTURE_KEY, time);
    }

    public static long getTimeGesture() {
        // When unset, this returns the current time, so each call before setTimeGesture gives a
        // new value; a saved time comes back unchanged.
        return getTray().getLong(TIME_GESTURE_KEY, System.currentTimeMillis());
    }

    public static void clear() {
        // Removes every key in UserConfigTray, including fingerprint settings and UI flags, not
        // only the login fields; AppConfig's store is untouched.
        getTray().clear();
        // Removing both cookies after the store is cleared means web pages also lose the token and
        // user id.
        setWebCookie("token", null);
        setWebCookie("currentUserId", null);
    }

    private static TrayPreferences getTray() {
        if (tray == null) {
            // Created on the first call with version 1 and device storage, which needs AppHolder
            // to already hold the application.
            tray = new TrayPreferences(AppHolder.getApp(), "UserConfigTray", 1, TrayStorage.Type.DEVICE);
        }
        return tray;
    }

    /***
     * 设置是否展示用户资料页定制
     */
    public static void setShowSpecialCustom(boolean show) {
        getTray().put(SHOW_SPECIAL_CUSTOM_KEY, show);
    }

    /***
     * 是否展示用户资料页定制
     */
    public static boolean isShowSpecialCustom() {
        // Unset reads as true.
        return getTray().getBoolean(SHOW_SPECIAL_CUSTOM_KEY, true);
    }

    /**
     * 设置是否展示用户资料页tips
     */
    public static void setShowAuthenGuide(boolean show) {
        getTray().put(SHOW_AUTHEN_GUIDE_KEY, show);
    }

    /***
     * 是否展示用户资料页tips
     */
    public static boolean isShowAuthenGuide() {
        return getTray().getBoolean(SHOW_AUTHEN_GUIDE_KEY, true);
    }

    /**
     * 获取存管消息通知的最后一条已读消息时间戳
     */
    public static long getBjcgMsgNotice() {
        // Returns 0 when nothing has been recorded, so any real timestamp compares as newer.
        return getTray().getLong(BJCG_MSG_NOTICE_KEY, 0L);
    }

    /**
     * 设置存管消息通知的最后一条已读消息时间戳
     */
    public static void setBjcgMsgNotice(long msgNoticeTime) {
        getTray().put(BJCG_MSG_NOTICE_KEY, msgNoticeTime);
    }


    /**
     * 设置用户是否开启指纹解锁
     */
    public static void setFingerprintUnlock(boolean isFingerprintUnlock) {
        getTray().put(FINGERPRINT_UNLOCK_KEY, isFingerprintUnlock);
    }

    /**
     * 用户是否开启指纹解锁
     */
    public static boolean isFingerprintUnlock() {
        // Defaults to false, so fingerprint unlock stays off until it is set.
        return getTray().getBoolean(FINGERPRINT_UNLOCK_KEY, false);
    }

    /**
     * 设置指纹连连支付
     */
    public static void setFingerprintPayLianlian(String data) {
        // Encrypted on write like the login fields; getFingerprintPayLianlian decrypts on read.
        getTray().put(FINGERPRINT_PAY_LIANLIAN_KEY, EncryptUtils.encrypt(data));
    }

    /**
     * 获取指纹连连支付
     */
    public static String getFingerprintPayLianlian() {
        String data = getTray().getString(FINGERPRINT_PAY_LIANLIAN_KEY, "");
        return EncryptUtils.decrypt(data);
    }

    public static void setFingerprintPayBjcg(String data) {
        getTray().put(FINGERPRINT_PAY_BJCG_KEY, EncryptUtils.encrypt(data));
    }

    /**
     * 获取指纹存管支付
     */
    public static String getFingerprintPayBjcg() {
        String data = getTray().getString(FINGERPRINT_PAY_BJCG_KEY, "");
        return EncryptUtils.decrypt(data);
    }

    /**
     * 设置指纹电子卡支付
     */
    public static void setFingerprintPayEcard(String data) {
        getTray().put(FINGERPRINT_PAY_ECARD_KEY, EncryptUtils.encrypt(data));
    }

    /**
     * 获取指纹电子卡支付
     */
    public static String getFingerprintPayEcard() {
        String data = getTray().getString(FINGERPRINT_PAY_ECARD_KEY, "");
        return EncryptUtils.decrypt(data);
    }

    /**
     * 设置指纹支付引导
     */
    public static void setFingerprintPayGuide(boolean show) {
        getTray().put(FINGERPRINT_PAY_GUIDE_KEY, show);
    }

    /**
     * 是否显示指纹支付引导
     */
    public static boolean isFingerprintPayGuide() {
        // The guide counts as due by default until it is set to false.
        return getTray().getBoolean(FINGERPRINT_PAY_GUIDE_KEY, true);
    }

    /**
     * 设置是否展示活动入口
     */
    public static void setShowLawTv(boolean isShowLawTV) {
        getTray().put(SHOW_LAW_TV_KEY, isShowLawTV);
    }

    /**
     * 是否展示活动入口
     */
    public static boolean isShowLawTv() {
        return getTray().getBoolean(SHOW_LAW_TV_KEY, true);
    }

    /**
     * 设置 用户奖励金额
     */
    public static void setFinanceRewardsAmount(String amount) {
        getTray().put(FINANCE_REWARDS_AMOUNT_KEY, amount);
    }

    /**
     * 获取 用户奖励金额
     */
    public static String getFinanceRewardsAmount() {
        // The cast selects the String overload of getString. Unlike the other string getters here,
        // the default is null, not "".
        String amount = getTray().getString(FINANCE_REWARDS_AMOUNT_KEY, (String) null);
        return amount;
    }

    // 手机号（与用户名等一样加密保存）
    public static void setMobilePhone(String mobile) {
        // The key is a literal in both this setter and getMobilePhone, so the two must stay
        // identical.
        getTray().put("lawUserMobile", EncryptUtils.encrypt(mobile));
    }

    public static String getMobilePhone() {
        return EncryptUtils.decrypt(getTray().getString("lawUserMobile", ""));
    }

    /**
     * 存管激活提示开关；未设置时开启
     */
    public static boolean isActivationEnabled() {
        return getTray().getBoolean("lawActivationEnabled", true);
    }

    // 以下为会话状态，退出登录时由 SessionCleaner 重置
    public static void setShowGuide(boolean show) {
        getTray().put("lawShowGuide", show);
    }

    public static void setShowNotice(boolean show) {
        getTray().put("lawShowNotice", show);
    }

    public static void setShowSignIn(boolean show) {
        getTray().put("lawShowSignIn", show);
    }

    public static void setLastLoginTime(long time) {
        getTray().put("lawLastLoginTime", time);
    }

    public static void setBjcgOpened(boolean opened) {
        getTray().put("lawBjcgOpened", opened);
    }

    public static void setBjcgAccount(String account) {
        // The account and card number are encrypted, while setBankName below stores the bank name
        // as plain text.
        getTray().put("lawBjcgAccount", EncryptUtils.encrypt(account));
    }

    public static void setBankCardNo(String cardNo) {
        getTray().put("lawBankCardNo", EncryptUtils.encrypt(cardNo));
    }

    public static void setBankName(String bankName) {
        getTray().put("lawBankName", bankName);
    }

    // 用户资料的其余字段（生日、签名、实名、性别），按字段名保存
    public static void setProfileField(String field, String value) {
        // Null is stored as "", so getProfileField cannot tell an unset field from one set to
        // null. For example, field "gender" is stored under the key "lawUserProfile_gender".
        getTray().put("lawUserProfile_" + field, value == null ? "" : value);
    }

    public static String getProfileField(String field) {
        return getTray().getString("lawUserProfile_" + field, "");
    }
}
