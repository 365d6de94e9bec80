package com.obveren.core.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.brateria.android.toolkit.device.PackageUtils;
import com.obveren.core.utils.exception.ExceptionLogger;

import java.security.MessageDigest;

/**
 * Checks on installed apps: the third-party apps the share and login features hand over to,
 * and the signature of an app asking for authorisation.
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

    /**
     * MD5 of the installed package's signing certificate as lowercase hex (the app's "app key"),
     * or "" when the package is not installed.
     */
    public static String getSignature(Context context, String packageName) {
        try {
            // A package that is not installed throws here, and the catch below turns that into "".
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            // Only the first signing certificate counts when an app has several.
            byte[] digest = MessageDigest.getInstance("MD5").digest(info.signatures[0].toByteArray());
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns the signed byte into 0..255, so -1 prints as "ff". The 16 MD5
                // bytes give 32 hex characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            // Any failure, not only a missing package, is logged and then returns "".
            ExceptionLogger.log(e);
            return "";
        }
    }
}
