package com.alrenix.lawapp;

import com.alrenix.lawapp.utils.AppDataRefresher;
import android.app.Application;
import android.text.TextUtils;

import com.alrenix.lawapp.component.UpgradeHelper;
import com.alrenix.lawapp.component.rn.RnInitializer;
import com.alrenix.lawapp.component.router.RouterHelper;
import com.alrenix.lawapp.module.trc.module.main.helper.AppConfigSync;
import com.alrenix.lawapp.utils.ShakeDebugInfo;
import com.alrenix.lawapp.utils.http.HttpConfigurator;
import com.obveren.base.common.config.AppConfig;
import com.obveren.base.common.config.UserConfig;
import com.obveren.core.utils.LogUtils;
import com.torlenex.android.common.crash.CrashHandler;
import com.torlenex.android.common.loginstatus.LoginStatus;
import com.torlenex.android.common.util.AppHolder;
import com.torlenex.android.common.util.ChannelUtil;
import com.torlenex.sdk.DcpManager;
import com.torlenex.sdk.RequestHeaders;

/**
 * Starts the app's parts: app holder and cache, crash handlers, login-status broadcasts, the
 * HTTP stack, event tracking, the router, React Native bundles, upgrade checks, the shake debug
 * dialog and the server's cache orders.
 */
public class LawApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // First: DevConfig, AppInitializer and most utilities read AppHolder.getApp().
        AppHolder.init(this);
        // Installed right after AppHolder, so failures in the rest of start-up reach the handlers.
        initCrashHandler();
        // The app version that platform ids, version checks and the version cookie carry.
        AppConfig.setCachedValue(BuildConfig.VERSION_NAME);
        LoginStatus.init(this);
        // A login change (login pages, logout, 401) refreshes the user's data; a logout clears the session.
        // (a logout is acted on only while a session is there, its token or its user id, which the logout's own
        // reply may have taken first: the refresh after it gets a 401, which broadcasts a logout again)
        LoginStatus.addListener((loggedIn, extra) -> {
            if (loggedIn || UserConfig.isLoggedIn() || !TextUtils.isEmpty(UserConfig.getUserId())) AppDataRefresher.onLoginStateChanged(loggedIn);
        });
        HttpConfigurator.init();
        // a login kept from an earlier start reaches the web pages as a login does
        if (UserConfig.isLoggedIn()) {
            UserConfig.setWebCookie("token", UserConfig.getToken());
            UserConfig.setWebCookie("currentUserId", UserConfig.getUserId());
        }
        // The same channel goes to DcpManager and to the request headers.
        String channel = ChannelUtil.getChannel();
        DcpManager.getInstance().setAppChannel(channel).setChannelCode(channel).setUserId(UserConfig.getUserId()).init(this);
        // after DcpManager.init, which sets the device id; again on each login change, for X-Auth
        RequestHeaders.initHeaders(this, BuildConfig.APPLICATION_ID, channel, UserConfig.getToken());
        LoginStatus.addListener((loggedIn, extra) -> RequestHeaders.initHeaders(this, BuildConfig.APPLICATION_ID, channel, UserConfig.getToken()));
        RouterHelper.init(this);
        RnInitializer.init(this);
        UpgradeHelper.init(this);
        ShakeDebugInfo.registerShakeListener(this);
        // Cache, login and web-cookie clearing the server orders.
        AppConfigSync.syncConfig(this);
    }

    /**
     * Installs the main-looper guard (it loops the main looper for good) and the uncaught
     * exception handlers; caught throwables handed to CrashHandler.report are logged.
     */
    protected void initCrashHandler() {
        // Throwables handed to this handler are only logged.
        CrashHandler.init((thread, throwable) -> LogUtils.error(throwable));
        com.torlenex.sdk.CrashHandler.getInstance().init(this);
    }
}
