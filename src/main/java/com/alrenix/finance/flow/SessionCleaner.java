/*
 * Logs the user out locally by resetting the stored UserConfig user fields to empty strings, zero
 * or defaults. It then clears the web cookies, posts a numeric event on the EventBus and removes
 * one entry from AppInitializer.
 */
package com.alrenix.finance.flow;

import com.obveren.base.common.config.UserConfig;
import com.obveren.core.eventbus.EventBus;
import com.torlenex.android.common.h5.CookieHelper;
import com.torlenex.android.common.util.AppInitializer;

/**
 * 用户会话清理。
 */
public class SessionCleaner {

    /**
     * 清除本地保存的用户会话数据，并广播清除事件。
     */
    public static void clearUserSession() {
        UserConfig.setToken("");
        UserConfig.setUserId("");
        UserConfig.setMobilePhone("");
        UserConfig.setUserName("");
        UserConfig.setUserName("");
        UserConfig.setAvatar("");
        UserConfig.setShowOrHideAmount(true);
        UserConfig.setShowGuide(true);
        UserConfig.setShowNotice(true);
        UserConfig.setLastLoginTime(0L);
        UserConfig.setBjcgOpened(false);
        UserConfig.setBjcgAccount("");
        UserConfig.setBankCardNo("");
        UserConfig.setBankName("");
        UserConfig.setShowSignIn(true);
        // the web pages no longer get the login (the empty token and user id take their cookies away)
        CookieHelper.clearCookies();
        // The event is posted only after the settings and cookies are reset, so listeners that
        // read UserConfig see the cleared values.
        EventBus.getDefault().post(2005);
        AppInitializer.remove("FINANCIAL_RECOMMEND_BJCG_ACCOUNT_ASSET");
    }
}
