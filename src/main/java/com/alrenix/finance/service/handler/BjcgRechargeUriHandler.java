/*
 * Shows a LoadingDialog on the router's Activity and calls AuthFlow.ensureAccountReadyStrict with
 * type "3", both flags true and no retry action; a non-Activity context does nothing.
 */
package com.alrenix.finance.service.handler;

import android.app.Activity;

import com.alrenix.finance.flow.AuthFlow;
import com.alrenix.finance.widget.LoadingDialog;
import com.obveren.base.interceptor.LoginInterceptor;
import com.torlenex.android.router.Router;
import com.torlenex.android.router.annotation.interceptor.RouterInterceptor;
import com.torlenex.android.router.annotation.uri.RouterUri;

/**
 * Description : 充值
 */
@RouterInterceptor(value = LoginInterceptor.class)
@RouterUri(value = "alrenix://to_bjcg_recharger")
public class BjcgRechargeUriHandler {
    public static void start(Router router) {
        if (router.getContext() instanceof Activity) {
            Activity activity = (Activity) router.getContext();
            LoadingDialog loadingDialog = new LoadingDialog(activity);
            loadingDialog.show();
            // Unlike the withdraw and pay-password handlers, the first flag here is true. This
            // class never dismisses the dialog.
            AuthFlow.ensureAccountReadyStrict("3", true, true, null, loadingDialog, null, activity);
        }
    }
}
