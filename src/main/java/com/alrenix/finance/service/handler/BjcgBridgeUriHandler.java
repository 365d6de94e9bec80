/*
 * Passes navigation type "7" to AuthFlow.handleTypeNavigation with the router's Activity and
 * whether it is a BridgeActivity; a non-Activity context does nothing.
 */
package com.alrenix.finance.service.handler;

import android.app.Activity;

import com.alrenix.finance.flow.AuthFlow;
import com.obveren.core.base.BridgeActivity;
import com.torlenex.android.router.Router;

public class BjcgBridgeUriHandler {

    public static void start(Router mRouter) {
        if (mRouter.getContext() instanceof Activity) {
            AuthFlow.handleTypeNavigation("7", (Activity) mRouter.getContext(), (mRouter.getContext() instanceof BridgeActivity));
        }
    }

}
