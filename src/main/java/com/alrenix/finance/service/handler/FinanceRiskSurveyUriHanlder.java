/*
 * Fetches a survey address from FinanceRiskApi.getQuestionSurveyFrequency while a LoadingDialog is
 * shown, then routes to it with the same router. A null response or an empty url gives a toast
 * instead. Both success and failure dismiss the dialog, and both finish the calling activity if it
 * is a BridgeActivity. A bridge page is therefore closed in either outcome.
 */
package com.alrenix.finance.service.handler;

import android.app.Activity;
import android.text.TextUtils;

import com.alrenix.finance.api.FinanceRiskApi;
import com.alrenix.finance.api.model.SubscriptionItem;
import com.alrenix.finance.widget.LoadingDialog;
import com.obveren.base.interceptor.LoginInterceptor;
import com.obveren.core.base.BridgeActivity;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.RequestHelper;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.ToastUtils;
import com.torlenex.android.router.Router;
import com.torlenex.android.router.annotation.interceptor.RouterInterceptor;
import com.torlenex.android.router.annotation.uri.RouterUri;

/**
 * Description : 风险调查
 */
@RouterInterceptor(value = LoginInterceptor.class)
@RouterUri(value = "alrenix://to_financeAccount_riskAssessment")
public class FinanceRiskSurveyUriHanlder {

    public static void start(final Router router) {
        // No Activity check is made; the dialog is built from whatever context the router carries.
        final LoadingDialog loadingDialog = new LoadingDialog(router.getContext());
        loadingDialog.show();
        RequestHelper.subscribe2(FinanceRiskApi.getQuestionSurveyFrequency(), new HttpCallback<SubscriptionItem>() {
            @Override
            public void onSuccess(SubscriptionItem data) {
                loadingDialog.dismiss();
                if (data == null || TextUtils.isEmpty(data.url)) {
                    ToastUtils.showToast("问卷调查地址获取失败");
                } else {
                    // This routes with the incoming router and its context rather than a new
                    // Router.from.
                    router.to(data.url);
                }
                if (router.getContext() instanceof BridgeActivity){
                    ((Activity)router.getContext()).finish();
                }
            }
            @Override
            public void onFailure(ServerResultCode serverResultCode, String msg) {
                // On failure the server's message is toasted as is.
                loadingDialog.dismiss();
                ToastUtils.showToast(msg);
                if (router.getContext() instanceof BridgeActivity){
                    ((Activity)router.getContext()).finish();
                }
            }
        });
    }
}
