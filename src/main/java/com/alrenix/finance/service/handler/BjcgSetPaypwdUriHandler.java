/*
 * Sends the user to a pay-password page whose address the server returns. It shows a LoadingDialog
 * on the router's Activity and calls AuthFlow.ensureAccountReadyStrict with type "5" and a
 * RetryAction. That action requests FinanceCapitalApi.resetPayPwd, which yields a URL string. On
 * success a non-empty URL is opened through the router and an empty one gives a toast; on failure
 * the server message is toasted. In every case the callback dismisses the dialog and finishes the
 * activity if it is a BridgeActivity.
 */
package com.alrenix.finance.service.handler;

import android.app.Activity;
import android.text.TextUtils;

import com.alrenix.finance.api.FinanceCapitalApi;
import com.alrenix.finance.flow.AuthFlow;
import com.alrenix.finance.widget.LoadingDialog;
import com.obveren.base.interceptor.LoginInterceptor;
import com.obveren.core.base.BridgeActivity;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.RequestHelper;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.RetryAction;
import com.obveren.core.utils.ToastUtils;
import com.torlenex.android.router.Router;
import com.torlenex.android.router.annotation.interceptor.RouterInterceptor;
import com.torlenex.android.router.annotation.uri.RouterUri;

/**
 * Description : 设置支付密码
 */
@RouterInterceptor(value = LoginInterceptor.class)
@RouterUri(value = "alrenix://to_bjcg_setPayPassword")
public class BjcgSetPaypwdUriHandler {
    public static void start(Router router) {
        if (router.getContext() instanceof Activity) {
            final Activity activity = (Activity) router.getContext();
            // Built from router.getContext(), which is the same object as activity after the check
            // above.
            final LoadingDialog loadingDialog = new LoadingDialog(router.getContext());
            loadingDialog.show();
            AuthFlow.ensureAccountReadyStrict("5", false, true, new RetryAction() {
                @Override
                public void execute() throws Exception {
                    // resetPayPwd yields the address of the next page as a plain string rather
                    // than a model.
                    RequestHelper.subscribe2(FinanceCapitalApi.resetPayPwd(), new HttpCallback<String>() {
                        @Override
                        public void onSuccess(String url) {
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            // An empty or null URL shows a toast instead of routing, but a bridge
                            // activity is still finished below.
                            if (TextUtils.isEmpty(url)) {
                                ToastUtils.showToast("跳转地址为空，请重新获取");
                            } else {
                                Router.from(activity).to(url);
                            }
                            if (activity != null && activity instanceof BridgeActivity) {
                                activity.finish();
                            }
                        }

                        @Override
                        public void onFailure(ServerResultCode serverResultCode, String msg) {
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            // Here the bridge activity is finished before the message is toasted,
                            // the reverse of the order used for the empty-URL toast.
                            if (activity != null && activity instanceof BridgeActivity) {
                                activity.finish();
                            }
                            ToastUtils.showToast(msg);
                        }
                    });
                }
            }, loadingDialog, null, activity);
        }
    }
}
