package com.obveren.taiheapp;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.annotation.Keep;
import android.support.v4.util.ArrayMap;

import com.tencent.smtt.sdk.WebView;
import com.torlenex.android.router.Router;
import com.torlenex.android.router.annotation.uri.RouterUri;
import com.torlenex.android.share.OnShareEventListener;
import com.torlenex.android.share.ShareConstants;
import com.torlenex.android.share.ShareEvent;
import com.torlenex.android.share.ShareUtil;

import java.util.Map;

@RouterUri(value = "law://share")
public class TrcShareUriHandler {
    private static final String shareEventKey = "ShareEvent";

    @Keep
    public static void start(Router router) {
        final Context context = router.getContext();
        Uri uri = router.getUri();
        final Router.Callback callback = router.getCallback();
        final WebView webView = (WebView) router.getParam("webView");



        if (callback == null && webView == null) {
            ShareUtil.share(context, uri);
        } else {
            ShareUtil.share(context, uri, new OnShareEventListener() {
                @Override
                public void onShareEvent(ShareEvent event) {
                    // A new map is built for each event, and it holds only the ShareEvent, under
                    // shareEventKey.
                    Map<String, Object> result = new ArrayMap<>();
                    result.put(shareEventKey, event);

                    if (callback != null) {
                        // The success flag is true for every event type, failures included, so the
                        // caller must read the event's eventType.
                        callback.onResult(true, result);
                    }

                    if (webView != null) {
                        // CLICK_EVENT calls the page's shareSuccess and SHARE_SUCCESS_EVENT calls
                        // shareCallback, each with the platform name in quotes; any other type
                        // calls shareFail with no argument.
                        if (event.eventType == ShareConstants.EventType.CLICK_EVENT) {
                            webView.loadUrl("javascript:shareSuccess('" + event.platform + "')");
                        } else if (event.eventType == ShareConstants.EventType.SHARE_SUCCESS_EVENT) {
                            webView.loadUrl("javascript:shareCallback('" + event.platform + "')");
                        } else {
                            webView.loadUrl("javascript:shareFail()");
                        }
                    }
                }
            });
        }

        // Passing 0, 0 removes the enter and exit animations for the current transition.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }
}
