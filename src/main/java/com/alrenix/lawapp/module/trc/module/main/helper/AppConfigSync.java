/*
 * Reads server clear-cache options and applies each of four independent resets: native cache,
 * login data, WebView cache and WebView cookies. A reset runs only when its option string is
 * non-empty and differs from the one last stored in AppConfig. The new string is then stored, so
 * the same value never triggers the reset twice. Nothing is retried within a sync, and a null
 * options object does nothing.
 */
package com.alrenix.lawapp.module.trc.module.main.helper;

import android.content.Context;
import android.text.TextUtils;

import com.alrenix.account.http.api.AccountApi;
import com.alrenix.lawapp.component.rn.RnAppManager;
import com.alrenix.lawapp.model.ClearCacheOptions;
import com.obveren.base.common.config.AppConfig;
import com.obveren.base.common.config.UserConfig;
import com.obveren.base.utils.CacheManager;
import com.obveren.core.eventbus.EventBus;
import com.obveren.core.http.RequestHelper;
import com.obveren.core.http.SimpleHttpCallback;
import com.tencent.smtt.sdk.WebView;
import com.torlenex.android.common.h5.CookieHelper;
import com.torlenex.android.common.loginstatus.LoginStatus;

/**
 * @Description 应用配置加载
 */
public class AppConfigSync {

    public static void syncConfig(final Context context) {
        RequestHelper.subscribe2(RnAppManager.clearCache(), new SimpleHttpCallback<ClearCacheOptions>() {
            @Override
            public void onSuccess(ClearCacheOptions options) {
                if (options == null) {
                    return;
                }

                // The conditions short-circuit, so the native cache is cleared only for a new
                // value. The value is stored only when clearCache2 reports success, so a failed
                // clear runs again on the next sync.
                if (!TextUtils.isEmpty(options.clearNativeCache) && !options.clearNativeCache.equals(AppConfig.getClearNativeCache()) && CacheManager.clearCache2(context)) {
                    AppConfig.setClearNativeCache(options.clearNativeCache);
                }

                if (!TextUtils.isEmpty(options.clearLoginStatus) && !options.clearLoginStatus.equals(AppConfig.getClearLoginStatus())) {
                    // Logged-out status is broadcast and login data cleared before the value is
                    // stored, so an exception here leaves the old value and the reset repeats next
                    // time.
                    LoginStatus.broadcastStatus(false);
                    AccountApi.clearLoginData();
                    AppConfig.setClearLoginStatus(options.clearLoginStatus);
                }

                if (!TextUtils.isEmpty(options.clearWebViewCache) && !options.clearWebViewCache.equals(AppConfig.getClearWebViewCache())) {
                    new WebView(context).clearCache(true);
                    AppConfig.setClearWebViewCache(options.clearWebViewCache);
                }


                if (!TextUtils.isEmpty(options.clearWebViewCookie) && !AppConfig.getClearWebViewCookie().equals(options.clearWebViewCookie)) {
                    CookieHelper.clearCookies();
                    // Wiping every cookie also removes the session cookies, so the token and user
                    // id from UserConfig are written back on that domain to keep web pages signed
                    // in.
                    CookieHelper.setCookie(".webapp.example", "token", UserConfig.getToken());
                    CookieHelper.setCookie(".webapp.example", "currentUserId", UserConfig.getUserId());

                    EventBus.getDefault().post(2010);
                    AppConfig.setClearWebViewCookie(options.clearWebViewCookie);
                }
            }
        });
    }
}
