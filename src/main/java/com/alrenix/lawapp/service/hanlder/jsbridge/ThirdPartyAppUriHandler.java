/*
 * Opens another app for a web page, trying three ways in order. First an activity that handles the
 * scheme URI, then the launch intent of packageName, and last loading android_download_url in the
 * WebView. After launching by either of the first two ways, the host activity is finished when the
 * WebView has no back history and its current URL does not start with http.
 */
package com.alrenix.lawapp.service.hanlder.jsbridge;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.brateria.android.toolkit.device.PackageUtils;
import com.tencent.smtt.sdk.WebView;
import com.torlenex.android.common.h5.UriParamUtils;
import com.torlenex.android.router.Router;
import com.torlenex.android.router.annotation.uri.RouterUri;

@RouterUri(value = "jsbridge://cooperate_app")
public class ThirdPartyAppUriHandler {

    public static void start(Router router) {
        WebView webView = (WebView) router.getExtra("webView");
        if (webView != null) {
            String scheme = UriParamUtils.getParam(router.getUri(), "scheme");
            String androidPackageName = UriParamUtils.getParam(router.getUri(), "packageName");
            String androidDownloadUrl = UriParamUtils.getParam(router.getUri(), "android_download_url");
            Intent intent = new Intent();
            intent.setData(Uri.parse(scheme));
            // The WebView's context is cast to Activity, so the WebView must be hosted directly in
            // an activity for this handler to work.
            Activity activity = (Activity)webView.getContext();
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
                // The lower-case check treats HTTPS URLs as http too, and a null URL counts as not
                // http.
                if (!webView.canGoBack() && !(webView.getUrl() != null && webView.getUrl().toLowerCase().startsWith("http"))) {
                    activity.finish();
                }
            } else if (PackageUtils.isPackageInstalled(activity, androidPackageName)) {
                activity.startActivity(activity.getPackageManager().getLaunchIntentForPackage(androidPackageName));
                if (!webView.canGoBack() && !(webView.getUrl() != null && webView.getUrl().toLowerCase().startsWith("http"))) {
                    activity.finish();
                }
            } else if (androidDownloadUrl != null) {
                webView.loadUrl(androidDownloadUrl);
            }
        }
    }
}
