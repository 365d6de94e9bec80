/*
 * Starts RnHostActivity for the module named in the URI. The bundle carries the page, session
 * details when logged in, channel, app version, push and device identifiers, any params JSON
 * fields, an optional originUrl, a user agent string and an environment number. getUserAgent and
 * getEnvironmentType catch their own failures and return null and 1 respectively instead of
 * throwing.
 */
package com.alrenix.lawapp.service.hanlder.trc;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.google.gson.Gson;
import com.obveren.base.common.config.AppConfig;
import com.obveren.base.common.config.UserConfig;
import com.torlenex.android.common.util.ChannelUtil;
import com.obveren.core.utils.exception.ExceptionLogger;
import com.torlenex.android.common.h5.UriParamUtils;
import com.torlenex.android.common.preferences.DevConfig;
import com.torlenex.android.common.util.AppHolder;
import com.torlenex.android.rn.RnHostActivity;
import com.torlenex.android.router.Router;
import com.torlenex.android.router.annotation.uri.RouterUri;

import java.util.HashMap;
import java.util.Map;

@RouterUri(value = "trcrn://host")
public class TrcRnUriHandler {
    public static void start(Router router) {
        Uri uri = router.getUri();
        String moduleName = uri.getQueryParameter("module");
        String page = uri.getQueryParameter("page");
        Bundle bundle = new Bundle();
        bundle.putString("page", page);

        // Token and login account name are added only when UserConfig reports a login; otherwise
        // those keys are absent from the bundle.
        if (UserConfig.isLoggedIn()) {
            bundle.putString("token", UserConfig.getToken());
            bundle.putString("phone", UserConfig.getLoginAcctName());

        }
        bundle.putString("channel", ChannelUtil.getChannel());
        bundle.putString("appVersion", AppConfig.getCachedValue());

        // The push ID is added only when it is non-empty, while deviceId below is always put, even
        // if null.
        if (!TextUtils.isEmpty(AppConfig.getUmengPushId()))
            bundle.putString("pushid", AppConfig.getUmengPushId());

        bundle.putString("deviceId", AppConfig.getDeviceId());

        // The check reads the raw query value, but the JSON itself comes from
        // UriParamUtils.getParam. Each field is stored as a string via String.valueOf, so the JSON
        // number 3 becomes 3.0 and a nested object becomes its map text.
        if (!TextUtils.isEmpty(uri.getQueryParameter("params"))){
            String jsonParams = UriParamUtils.getParam(uri, "params");
            Map<String, Object> paramsMap;
            Gson mGson = new Gson();
            paramsMap = mGson.fromJson(jsonParams, HashMap.class);

            for (Map.Entry<String, Object> entry : paramsMap.entrySet()) {
                // These puts come after the fixed entries, so a params field named page, token or
                // channel replaces that value. The originUrl, userAgent and enviromentType entries
                // put afterwards override a params field with the same key.
                bundle.putString(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            }
        }

        if (!TextUtils.isEmpty(uri.getQueryParameter("originUrl")))
            bundle.putString("originUrl", uri.getQueryParameter("originUrl"));

        bundle.putString("userAgent", getUserAgent());
        bundle.putInt("enviromentType", getEnvironmentType());
        router.getContext().startActivity(RnHostActivity.createIntent(router.getContext(), moduleName, bundle));

    }

    /**
     * Builds a space-separated string of name/value pairs from the SDK level, IMEI, manufacturer,
     * model, screen size in pixels, app version name, channel and version code.
     */
    private static String getUserAgent() {
        try {
            Context context = AppHolder.getApp();
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // The IMEI slot holds the literal known when READ_PHONE_STATE is not granted, the
            // device ID is null or reading it throws. That inner failure is logged and the rest of
            // the string is still built.
            String imei = "known";
            try {
                if (ContextCompat.checkSelfPermission(AppHolder.getApp(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    String s = telephonyManager.getDeviceId();
                    imei = s == null ? "known" : s;
                }
            } catch (Exception e) {
                ExceptionLogger.log(e);
            }
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            return "OS/android OSVersion/" + Build.VERSION.SDK_INT + " product/trc IMEI/" + imei +
                    " phoneBrand/" + Build.MANUFACTURER +
                    " phoneModel/" + Build.MODEL +
                    " screenHeight/" + displayMetrics.heightPixels +
                    " screenWidth/" + displayMetrics.widthPixels +
                    " appVersionName/" + packageInfo.versionName +
                    " appChannel/" + ChannelUtil.getChannel() +
                    " appVersionCode/" + packageInfo.versionCode;
        } catch (Exception e) {
            // Any other failure, such as the package lookup throwing, returns null, which start
            // then stores as the userAgent value.
            ExceptionLogger.log(e);
            return null;
        }
    }

    /**
     * Parses RN_BUNDEL_SERVER from DevConfig as an int, defaulting to the text 1. Text that is not
     * a plain integer, such as 1.0, is logged and gives 1.
     */
    private static int getEnvironmentType() {
        try {
            return Integer.parseInt(DevConfig.getString("RN_BUNDEL_SERVER", "1"));
        } catch (Exception e) {
            ExceptionLogger.log(e);
            return 1;
        }
    }
}
