package com.torlenex.android.share;

import com.obveren.taiheapp.AppKeys;

/**
 * The third-party app ids sharing and login use (the app's keys in AppKeys).
 */
public class ShareConfig {
    private static final ShareConfig instance = new ShareConfig();

    public static ShareConfig getInstance() {
        return instance;
    }

    public String getQqAppId() {
        // The id is read from AppKeys on every call, not kept in this instance.
        return AppKeys.qqAppId;
    }

    public String getWxAppId() {
        return AppKeys.wxAppId;
    }
}
