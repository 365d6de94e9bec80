/*
 * Shares content described by a URI string and reports the outcome to JavaScript. shareUri hands
 * the parsed URI and the current activity to ShareHelper and listens for share events. A failure
 * event calls failCallback with no arguments. A success event calls successCallback with a small
 * JSON string naming the platform. Any other event type is ignored.
 */
package com.alrenix.lawapp.component.rn.handler;

import android.net.Uri;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.torlenex.android.share.ShareConstants;
import com.torlenex.android.share.ShareEvent;
import com.torlenex.android.share.ShareHelper;
import com.torlenex.android.share.ShareListener;
import com.obveren.core.utils.exception.ExceptionLogger;

public class Rn2NativeShareHandler extends ReactContextBaseJavaModule {

    public Rn2NativeShareHandler(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "TRCNativeShareUtil";
    }


    @ReactMethod
    public void shareUri(String shareInfo, final Callback successCallback, final Callback failCallback) {
        // With no current activity or a null shareInfo, nothing is shared and neither callback
        // fires.
        if (getCurrentActivity() != null && shareInfo != null) {
            ShareHelper.share(getCurrentActivity(), Uri.parse(shareInfo), new ShareListener() {
                @Override
                public void onShareEvent(ShareEvent event) {
                    if (event.eventType == ShareConstants.EventType.SHARE_FAIL_EVENT) {
                        try {
                            // Called once per failure event; an exception from it is logged, not
                            // rethrown.
                            failCallback.invoke();
                        } catch (Exception e) {
                            ExceptionLogger.log(e);
                        }
                    } else if (event.eventType == ShareConstants.EventType.SHARE_SUCCESS_EVENT) {
                        try {
                            // Built by string concatenation from the platform's string form, so a
                            // platform "abc" gives {"platform":"abc"}.
                            successCallback.invoke("{\"platform\":\"" + event.platform + "\"}");
                        } catch (Exception e) {
                            ExceptionLogger.log(e);
                        }
                    }
                }
            });
        }
    }
}
