/*
 * Passes navigation type "6" to AuthFlow.handleTypeNavigation for the router's Activity, behind a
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
 * Description : 北京存管 -我的投资
 */
@RouterInterceptor(value = LoginInterceptor.class)
public class BjcgMyIncomeUriHandler {

    public static void start(Router router) {
        if (router.getContext() instanceof Activity){
            // The last argument is true only for a BridgeActivity caller.
            AuthFlow.handleTypeNavigation("6", (Activity) router.getContext(), (router.getContext() instanceof BridgeActivity));
        }
    }
}
