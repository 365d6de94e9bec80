/*
 * Runs after a login or logout. It updates push tags, clears the session and cookies on logout,
 * fetches user info again in both cases, and then posts two integer events on the EventBus.
 */
package com.alrenix.lawapp.utils;

import com.alrenix.finance.flow.SessionCleaner;
import com.obveren.base.utils.http.TokenCookieJar;
import com.obveren.core.eventbus.EventBus;
import com.obveren.core.utils.exception.ExceptionLogger;

public class AppDataRefresher {
//登录状态变化后刷新数据并发送通知
    public static void onLoginStateChanged(boolean shouldLogin) {
        if (shouldLogin) {
            PushTagHelper.tagLoggedInOnce();
            PushTagHelper.updateLoginTag();
            PushTagHelper.updateInvestTag();
            PushTagHelper.updateCertTag();
        }
        // On logout, the session and cookies are cleared before the login tag is updated and user
        // info is fetched.
        if (!shouldLogin) {
            resetServices();
            PushTagHelper.updateLoginTag();
            UserInfoFetcher.fetchUserInfo();
        }else {
            UserInfoFetcher.fetchUserInfo();
        }

        // 0 signals login and 1 signals logout. The event 2010 follows in both cases.
        EventBus.getDefault().post(shouldLogin ? 0 :1);
        EventBus.getDefault().post(2010);

    }
//退出登录清除sessionId
    private static void resetServices() {
        try {
            SessionCleaner.clearUserSession();
            TokenCookieJar.clearCookies();
        } catch (Exception e) {
            ExceptionLogger.log(e);
        } catch (Error e) {
            ExceptionLogger.log(e);
        }
    }
}
