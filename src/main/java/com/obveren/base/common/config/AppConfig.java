/*
 * Keeps app-wide settings that belong to no user in a Tray preferences store named
 * "AppConfigTray", which is created on first use from the application held by AppHolder. The
 * getters of stored keys pass a default, which comes back when the key is unset. Debug mode and
 * the cached value live only in static fields, so they reset when the process restarts. clear()
 * wipes the whole store, including the generated device id. User data lives in UserConfig's
 * separate store, which isTester() reads to check the login.
 */
package com.obveren.base.common.config;

import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.obveren.base.utils.SystemInfoUtils;
import com.obveren.core.utils.Md5Utils;
import com.torlenex.android.common.util.AppHolder;

import net.grandcentrix.tray.TrayPreferences;
import net.grandcentrix.tray.core.TrayStorage;

/**
 * Every member is static, so the class holds no per-instance state.
 */
public class AppConfig {
    // 友盟的推送id
    private static final String UMENG_PUSH_ID_KEY = "KEY_UMENG_PUSH_ID";
    // 用户第一次安装标记
    private static final String FIRST_USER_AFTER_INSTALL_KEY = "KEY_FIRST_USER_AFTER_INSTALL";
    // 引导页的版本号
    private static final String GUIDE_PAGE_VERSION_KEY = "KEY_GUIDE_PAGE_VERSION";
    // 当前引导页版本，需要更新引导页时只需要修改此值即可
    public static final String CURRENT_GUIDE_VERSION = "1.3";
    // 是否打印网络请求
    private static final String PRINT_HTTP_REQUEST_KEY = "KEY_PRINT_HTTP_REQUEST";

    // 地区标签
    private static final String AREA_TAG_KEY = "area_aTag_v2";
    // 创建时间
    public static final String CREATE_TIME = "create_time";
    // 活动层级标签
    public static final String ACTIVITY_LAYER_TAG = "activityLayerTag";

    /**
     * Changing this name points the class at a different store, so settings saved under the old
     * name would no longer be read.
     */
    private static final String TRAY_NAME = "AppConfigTray";

    // 杀进程
    private static final String KILL_PROCESS_KEY = "kill_process";

    /**
     * Kept in memory only: it is false in each new process until setDebugMode runs.
     */
    private static boolean debugMode;

    /**
     * Null until getTray() first runs, so always go through getTray() rather than this field.
     */
    private static TrayPreferences tray;
    /**
     * Not persisted and public, so it can also be set directly; it is null after a restart until
     * setCachedValue runs.
     */
    public static String cachedValue;

    /**
     * Public key names for four string flags kept in this store; their getters return "" when a
     * flag was never set.
     */
    public static final String CLEAR_WEB_VIEW_COOKIE = "clearWebViewCookie";
    public static final String CLEAR_WEB_VIEW_CACHE = "clearWebViewCache";
    public static final String CLEAR_NATIVE_CACHE = "clearNativeCache";
    public static final String CLEAR_LOGIN_STATUS = "clearLoginStatus";

    /**
     * The first call builds the store with version 1 and device storage, which needs AppHolder to
     * already hold the application.
     */
    private static TrayPreferences getTray() {
        if (tray == null) {
            tray = new TrayPreferences(AppHolder.getApp(), TRAY_NAME, 1, TrayStorage.Type.DEVICE);
        }
        return tray;
    }

    /**
     * 获取友盟推送id
     */
    public static String getUmengPushId() {
        // Returns null, not "", when no push id has been saved.
        return getTray().getString(UMENG_PUSH_ID_KEY, null);
    }

    /**
     * 设置 友盟推送id
     */
    public static void setUmengPushId(String pushId) {
        getTray().put(UMENG_PUSH_ID_KEY, pushId);
    }

    /**
     * 是否是安装后第一次启动
     */
    public static boolean isFirstUserAfterInstall() {
        // Defaults to true, so a fresh install, or a store emptied by clear(), reads as a first
        // launch until setFirstUserAfterInstall(false) is called.
        return getTray().getBoolean(FIRST_USER_AFTER_INSTALL_KEY, true);
    }

    /**
     * 启动后设置已经不是安装后第一次启动
     */
    public static void setFirstUserAfterInstall(boolean first) {
        getTray().put(FIRST_USER_AFTER_INSTALL_KEY, first);
    }

    /**
     * 清除所有缓存信息
     */
    public static void clear() {
        // Removes every key in AppConfigTray. Afterwards getDeviceId() generates a new id and
        // shouldShowGuide() returns true again.
        getTray().clear();
    }

    /**
     * 是否需要显示引导页
     * <p/>
     * <p>用户在同一个版本中只要看到过引导页就不再看了，引导页更新时会根据版本号显示引导页（第一
     * 次启动更新apk有可能不显示）</p>
     */
    public static boolean shouldShowGuide() {
        // The stored value is read before it is overwritten, so calling this method is itself what
        // marks the guide as seen.
        String guideVersion = getTray().getString(GUIDE_PAGE_VERSION_KEY, null);
        getTray().put(GUIDE_PAGE_VERSION_KEY, CURRENT_GUIDE_VERSION);
        // For example, a stored "1.2" or no value gives true and stores "1.3"; a second call then
        // reads "1.3" and gives false.
        return !CURRENT_GUIDE_VERSION.equals(guideVersion);
    }

    /**
     * 是否打印请求相关日志
     */
    public static boolean isPrintHttpRequest() {
        // Defaults to false when never set.
        return getTray().getBoolean(PRINT_HTTP_REQUEST_KEY, false);
    }

    /**
     * 设置是否打印请求相关日志
     */
    public static void setPrintHttpRequest(boolean boo) {
        getTray().put(PRINT_HTTP_REQUEST_KEY, boo);
    }

    /**
     * 设置地区
     */

    public static void setAreaTag(String tag) {
        getTray().put(AREA_TAG_KEY, tag);
    }

    /**
     * 获取地区标签
     */
    public static String getAreaTag() {
        // An unset area tag reads as "".
        return getTray().getString(AREA_TAG_KEY, "");
    }

    /**
     * 设置创建时间
     */

    public static void setCreateTime(String create_time) {
        getTray().put(CREATE_TIME, create_time);
    }

    /**
     * 获取创建时间
     */
    public static String getCreateTime() {
        return getTray().getString(CREATE_TIME, "");
    }

    /**
     * 设置活动层级标签
     */

    public static void setActivityLayerTag(String activity_layer_and_activity_tag) {
        getTray().put(ACTIVITY_LAYER_TAG, activity_layer_and_activity_tag);
    }

    /**
     * 获取活动层级标签
     */
    public static String getActivityLayerTag() {
        return getTray().getString(ACTIVITY_LAYER_TAG, "");
    }

    /**
     * 获取机型信息
     */
    public static String getSystemInfo() {
        // Passes straight through to SystemInfoUtils; nothing is stored.
        return SystemInfoUtils.getSystemInfo();
    }

    public static void setDebugMode(boolean debugMode) {
        AppConfig.debugMode = debugMode;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    /**
     * Debug mode alone is enough. Otherwise the user must be logged in, meaning UserConfig returns
     * a non-empty token, and the decrypted login account name must equal the fixed string below.
     */
    public static boolean isTester() {
        if (isDebugMode()) {
            return true;
        }
        if (UserConfig.isLoggedIn()) {
            return "13000000000".equals(UserConfig.getLoginAcctName());
        }
        return false;
    }

    /**
     * isKillProcess
     **/
    public static boolean isKillProcess() {
        // Defaults to false when never set.
        return getTray().getBoolean(KILL_PROCESS_KEY, false);
    }

    /**
     * setKillProcess
     **/
    public static void setKillProcess(boolean isKillProcess) {
        getTray().put(KILL_PROCESS_KEY, isKillProcess);
    }

    public static void setCachedValue(String data) {
        cachedValue = data;
    }

    public static String getCachedValue() {
        return cachedValue;
    }

    /**
     * 获取device_id
     */
    @NonNull
    public static String getDeviceId() {
        // Stored under the literal "DEVICE_ID" rather than a named constant.
        String deviceId = getTray().getString("DEVICE_ID", null);
        // TextUtils.isEmpty treats null and "" alike, so an empty stored id is also replaced.
        if (TextUtils.isEmpty(deviceId)) {
            // 生成md5
            String seed = android.os.Build.DEVICE + android.os.Build.TYPE
                    + android.os.Build.BRAND + android.os.Build.MODEL
                    + android.os.Build.BOOTLOADER + android.os.Build.MANUFACTURER
                    + System.currentTimeMillis();
            // The seed mixes build fields with the current time, so two generations on the same
            // device give different ids.
            deviceId = Md5Utils.md5(seed);
            // Saving the id is what makes later calls return the same value until clear() removes
            // it.
            getTray().put("DEVICE_ID", deviceId);
        }
        return deviceId;
    }

    /**
     * 设置是否清除webview cookie
     *
     * @param clearCookie 是否清除
     */
    public static void setClearWebViewCookie(String clearCookie) {
        // Stored as the string given rather than as a boolean, and read back by
        // getClearWebViewCookie.
        getTray().put(CLEAR_WEB_VIEW_COOKIE, clearCookie);
    }

    /**
     * 获取webview cookie配置
     */
    public static String getClearWebViewCookie() {
        return getTray().getString(CLEAR_WEB_VIEW_COOKIE, "");
    }

    /**
     * 设置是否清除webview缓存
     *
     * @param clearCache 清除
     */
    public static void setClearWebViewCache(String clearCache) {
        getTray().put(CLEAR_WEB_VIEW_CACHE, clearCache);
    }

    /**
     * 获取webview缓存配置
     */
    public static String getClearWebViewCache() {
        return getTray().getString(CLEAR_WEB_VIEW_CACHE, "");
    }

    /**
     * 设置是否清除native
     */
    public static void setClearNativeCache(String clearPassword) {
        getTray().put(CLEAR_NATIVE_CACHE, clearPassword);
    }

    /**
     * 获取native配置
     */
    public static String getClearNativeCache() {
        return getTray().getString(CLEAR_NATIVE_CACHE, "");
    }

    /**
     * 设置是否清除登录状态
     */
    public static void setClearLoginStatus(String clearObject) {
        getTray().put(CLEAR_LOGIN_STATUS, clearObject);
    }

    /**
     * 获取清除登录状态配置
     */
    public static String getClearLoginStatus() {
        return getTray().getString(CLEAR_LOGIN_STATUS, "");
    }
}
