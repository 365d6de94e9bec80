package com.obveren.core.utils;

import android.content.Context;

import com.brateria.android.toolkit.device.PackageUtils;

/**
 * Checks for the third-party apps the share and login features hand over to.
 */
public class AppUtils {
    public static final String WECHAT_PACKAGE = "com.tencent.mm";
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";

    public static boolean isWeChatInstalled(Context context) {
        return PackageUtils.isPackageInstalled(context, WECHAT_PACKAGE);
    }

    public static boolean isQqInstalled(Context context) {
        return PackageUtils.isPackageInstalled(context, QQ_PACKAGE);
    }
}
