/*
 * Passes the status query value, which may be null, to PushTagHelper.updateSignInTag. Any
 * exception is logged through LogUtils and not rethrown, so the caller sees no failure.
 */
package com.alrenix.lawapp.service.hanlder.trc;

import com.alrenix.lawapp.utils.PushTagHelper;
import com.obveren.core.utils.LogUtils;
import com.torlenex.android.router.Router;
import com.torlenex.android.router.annotation.uri.RouterUri;

@RouterUri(value = "law://registeration_function")
public class TrcChangeSignInNoticeSwitchUriHanlder {
    public static void start(Router router){
        try {
            String status =router.getUri().getQueryParameter("status");
            PushTagHelper.updateSignInTag(status);
        } catch (Exception e) {
            LogUtils.error(e);
        }
    }
}
