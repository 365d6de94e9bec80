/*
 * Shows a LoadingDialog on the router's Activity and calls AuthFlow.ensureAccountReadyStrict with
 * type "4", false and true. It passes a RetryAction that runs AuthFlow.withdrawWithConfirm with
 * the same dialog and activity. A non-Activity context does nothing.
 */
package com.alrenix.finance.service.handler;

import android.app.Activity;

import com.alrenix.finance.flow.AuthFlow;
import com.alrenix.finance.widget.LoadingDialog;
import com.obveren.base.interceptor.LoginInterceptor;
import com.obveren.core.utils.RetryAction;
import com.torlenex.android.router.Router;
import com.torlenex.android.router.annotation.interceptor.RouterInterceptor;
import com.torlenex.android.router.annotation.uri.RouterUri;

/**
 * Description : 提现
 */
@RouterInterceptor(value = LoginInterceptor.class)
@RouterUri(value = "alrenix://to_bjcg_withdrawals")
public class BjcgWithdrawUriHandler {

    public static void start(Router router) {
        if (router.getContext() instanceof Activity) {
            final Activity activity = (Activity) router.getContext();
            final LoadingDialog loadingDialog = new LoadingDialog(activity);
            loadingDialog.show();
            AuthFlow.ensureAccountReadyStrict("4", false, true, new RetryAction() {
                @Override
                public void execute() throws Exception {
                    // The dialog is handed on again here; neither this class nor the action
                    // dismisses it directly.
                    AuthFlow.withdrawWithConfirm(loadingDialog, null, activity);
                }
            }, loadingDialog, null, activity);
        }
    }
}
