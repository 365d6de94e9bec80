/*
 * Starts the QR code scanner for JavaScript. scanEcard launches it through BridgeActivity so the
 * result comes back to a listener. The listener closes the bridge activity and, on an OK result,
 * sends the scanned text to JS on the UI thread after 250 ms. scan only opens the scanner and
 * returns nothing.
 */
package com.alrenix.lawapp.component.rn.handler;

import android.content.Intent;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.alrenix.lawapp.component.rn.RnBundleLoader;
import com.alrenix.lawapp.module.trc.module.pay.QrCodeScanActivity;
import com.obveren.core.base.ActivityResultListener;
import com.obveren.core.base.BridgeActivity;
import com.obveren.core.utils.exception.ExceptionLogger;

public class Rn2NativeScanHandler extends ReactContextBaseJavaModule {

    public Rn2NativeScanHandler(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "TRCEcardScanner";
    }

    @ReactMethod
    public void scanEcard(final Callback callback) {
        BridgeActivity.startForResult(QrCodeScanActivity.createIntent(getCurrentActivity()), new ActivityResultListener() {
            @Override
            public void onActivityResult(BridgeActivity bridgeActivity, final int resultCode, Intent data) {
                try {
                    // Finished first in every case, so the bridge activity does not linger whether
                    // the scan succeeded or not.
                    bridgeActivity.finish();
                    // -1 is Activity.RESULT_OK; a cancelled or failed scan invokes nothing, so JS
                    // gets no callback.
                    if (-1 == resultCode) {
                        // The scanned text is read from the "result_key" extra; a null Intent
                        // throws here and is logged by the outer catch.
                        final String result = data.getStringExtra("result_key");
                        RnBundleLoader.runOnUiThreadDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    callback.invoke(result);
                                } catch (Exception e) {
                                    ExceptionLogger.log(e);
                                }
                            }
                        }, 250);
                    }

                } catch (Exception e) {
                    ExceptionLogger.log(e);
                }
            }
        });
    }

    @ReactMethod
    public void scan() {
        // No result listener is registered, so the scan result never reaches JS through this
        // method.
        getCurrentActivity().startActivity(QrCodeScanActivity.createIntent(getCurrentActivity()));
    }

}
