/*
 * Starts the QR code scan screen through a BridgeActivity and waits for its result. On success it
 * calls the page's onScanResult JavaScript function in the WebView that came as the webView extra.
 */
package com.alrenix.lawapp.service.hanlder.jsbridge;

import android.app.Activity;
import android.content.Intent;

import com.alrenix.lawapp.module.trc.module.pay.QrCodeScanActivity;
import com.obveren.core.base.BridgeActivity;
import com.obveren.core.base.BridgeCallback;
import com.tencent.smtt.sdk.WebView;
import com.torlenex.android.router.Router;
import com.torlenex.android.router.annotation.uri.RouterUri;

import org.json.JSONObject;

@RouterUri(value = "jsbridge://scan_ecard")
public class ScanEcardUriHandler {
    public static void start(Router router) {
        BridgeActivity.startForResult(QrCodeScanActivity.createIntent(router.getContext()), new BridgeCallback() {
            @Override
            public void onActivityResult(BridgeActivity activity, int resultCode, Intent data) {
                // The bridge activity is finished first, whether the scan succeeded or not.
                activity.finish();
                WebView webView = (WebView) router.getExtra("webView");
                // Nothing is sent back when the router has no webView extra or the scan did not
                // return RESULT_OK. String.valueOf turns a missing result into the text null
                // before quoting.
                if (webView != null && Activity.RESULT_OK == resultCode) {
                    // quoted so the scanned text cannot break out of the JS string
                    webView.loadUrl("javascript:onScanResult(" + JSONObject.quote(String.valueOf(data.getStringExtra("result_key"))) + ")");
                }
            }
        });
    }
}
