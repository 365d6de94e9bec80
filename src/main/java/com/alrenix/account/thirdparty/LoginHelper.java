package com.alrenix.account.thirdparty;

import com.obveren.base.common.config.UserConfig;

/**
 * Post-login and post-registration hooks of the account module. The app-wide refresh after a
 * login change (push tags, user data, events) runs from the LoginStatus broadcast the callers send;
 * these keep the login moment and the user's own data.
 */
public class LoginHelper {

    /** Right after a login: the login time, from which the unlock timer also counts. */
    public static void onLogin() {
        long now = System.currentTimeMillis();
        UserConfig.setLastLoginTime(now);
        // Both values come from the same instant, so the unlock timer starts exactly at the login.
        UserConfig.setTimeGesture(now);
    }

    /**
     * Same as onLogin.
     */
    public static void afterLogin() {
        onLogin();
    }

    /**
     * Same as onLogin.
     */
    public static void onLoginSuccess() {
        onLogin();
    }

    /** Right after a registration (which also logs the user in). */
    public static void onRegister(String phone, String avatar, String nickName) {
        saveUserInfo(phone, avatar, nickName);
        onLogin();
    }

    /**
     * Same as onRegister.
     */
    public static void afterRegister(String phone, String avatar, String nickName) {
        onRegister(phone, avatar, nickName);
    }

    /** Keeps the user's phone, avatar and nickname. */
    public static void saveUserInfo(String phone, String avatar, String nickName) {
        // Spaces are removed, so "138 0000 0000" is stored as "13800000000". A null value is
        // stored as "".
        UserConfig.setMobilePhone(phone == null ? "" : phone.replace(" ", ""));
        UserConfig.setAvatar(avatar == null ? "" : avatar);
        UserConfig.setUserName(nickName == null ? "" : nickName);
    }
}
