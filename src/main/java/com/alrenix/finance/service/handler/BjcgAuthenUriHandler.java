/*
 * Starts the account-readiness flow with type "8". When the router's context is an Activity, it
 * shows a LoadingDialog there and hands both to AuthFlow.ensureAccountReady with no retry action;
 * any other context does nothing.
 */
package com.alrenix.finance.service.handler;

import android.app.Activity;

import com.alrenix.finance.flow.AuthFlow;
import com.alrenix.finance.widget.LoadingDialog;
import com.torlenex.android.router.Router;
import com.torlenex.android.router.annotation.interceptor.RouterInterceptor;
import com.torlenex.android.router.annotation.uri.RouterUri;
import com.obveren.base.interceptor.LoginInterceptor;

/**
 * 功能描述：实名认证
 */
@RouterUri(value = "alrenix://to_bjcg_realNameAuth")
@RouterInterceptor(value = LoginInterceptor.class)
public class BjcgAuthenUriHandler {
    public static void start(Router mRouter) {
        if (mRouter.getContext() instanceof Activity) {
            Activity activity = (Activity) mRouter.getContext();
            LoadingDialog loadingDialog = new LoadingDialog(activity);
            // This class never dismisses the dialog; only AuthFlow receives it.
            loadingDialog.show();
            AuthFlow.ensureAccountReady("8", false, null, loadingDialog, null, activity);
        }
    }

}
