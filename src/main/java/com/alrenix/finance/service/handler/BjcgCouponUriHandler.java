/*
 * Passes navigation type "9" to AuthFlow.handleTypeNavigation for the router's Activity, behind a
 * LoginInterceptor router annotation; a non-Activity context does nothing.
 */
package com.alrenix.finance.service.handler;

import android.app.Activity;

import com.alrenix.finance.flow.AuthFlow;
import com.obveren.base.interceptor.LoginInterceptor;
import com.obveren.core.base.BridgeActivity;
import com.torlenex.android.router.Router;
import com.torlenex.android.router.annotation.interceptor.RouterInterceptor;

/**
 * 功能描述：入口,抵扣券集合
 */
@RouterInterceptor(value = LoginInterceptor.class)
public class BjcgCouponUriHandler {
    public static void start(Router mRouter) {
        if (mRouter.getContext() instanceof Activity){
            // The flag is true only when the launching activity is a BridgeActivity.
            AuthFlow.handleTypeNavigation("9", (Activity) mRouter.getContext(), (mRouter.getContext() instanceof BridgeActivity));
        }
    }
}
