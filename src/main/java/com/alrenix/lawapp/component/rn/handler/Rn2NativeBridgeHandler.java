/*
 * Gives React Native, under the name TRCNativeBridge, small native helpers: routing to a path,
 * writing a cookie for a URL's host, closing the current activity, and logging a message while
 * showing it as a toast.
 */
package com.alrenix.lawapp.component.rn.handler;

import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.obveren.core.utils.ToastUtils;
import com.obveren.core.utils.exception.ExceptionLogger;
import com.tencent.smtt.sdk.CookieManager;
import com.torlenex.android.router.Router;

public class Rn2NativeBridgeHandler extends ReactContextBaseJavaModule {
    public Rn2NativeBridgeHandler(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "TRCNativeBridge";
    }
    @ReactMethod
    public void openUrl(String path){
        Router.from(getCurrentActivity()).to(path);
    }
    @ReactMethod
    public void setCookie(String url, String cookiesWithValue){
        // Only the host part of url is passed to the cookie store, so the cookie is keyed by host
        // rather than by the full URL.
        CookieManager.getInstance().setCookie(Uri.parse(url).getHost(),cookiesWithValue);
    }

    @ReactMethod
    public void dismiss(){
        try {
            // getCurrentActivity() may return null; the resulting exception is caught and logged.
            getCurrentActivity().finish();
        } catch (Exception e) {
            ExceptionLogger.log(e);
        }
    }
    @ReactMethod
    public void log(final String str){
        Log.e("FromRn", str);
        // new Handler() binds to the calling thread's Looper, so that thread must have one, and
        // the toast runs there afterwards.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToast(str);
            }
        });
    }
}
