/*
 * Closes the routing activity, first making a server fetch when the URI carries no usable card
 * info. start finishes the Activity at once when the "model" query parameter parses as
 * BankCardInfo JSON. An empty parameter or malformed JSON instead goes to fetchAndFinish, which
 * shows a LoadingDialog and gives AuthFlow.ensureAccountReady type "12" with a RetryAction that
 * requests the user's card info. The activity is finished whether that request succeeds or fails
 * and, unlike in the bind handlers, whatever its class.
 */
package com.alrenix.finance.service.handler;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.alrenix.finance.api.FinanceCapitalApi;
import com.alrenix.finance.api.http.ApiResult;
import com.alrenix.finance.api.model.BankCardInfo;
import com.alrenix.finance.flow.AuthFlow;
import com.alrenix.finance.widget.LoadingDialog;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.RequestHelper;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.LogUtils;
import com.obveren.core.utils.RetryAction;
import com.obveren.core.utils.ToastUtils;
import com.torlenex.android.router.Router;

/**
 * Description : 解析或获取开户信息后关闭当前页
 */
public class BjcgVerifyInfoUriHandler {

    public static void start(Router router) {
        if (router.getContext() instanceof Activity) {
            Uri uri = router.getUri();
            final Activity activity = (Activity) router.getContext();
            if (!TextUtils.isEmpty(uri.getQueryParameter("model"))) {
                try {
                    // Any model free of syntax errors, even one that parses to null, finishes the
                    // activity without a server call.
                    final BankCardInfo userAuthenModel = new Gson().fromJson(uri.getQueryParameter("model"), BankCardInfo.class);
                    if (activity != null) {
                        activity.finish();
                    }
                } catch (JsonSyntaxException e) {
                    LogUtils.error(e);
                    // Malformed JSON is logged and falls back to the fetch.
                    fetchAndFinish(activity);
                }
            } else {
                fetchAndFinish(activity);
            }
        }
    }

    private static void fetchAndFinish(Activity activity) {
        LoadingDialog loadingDialog = new LoadingDialog(activity);
        loadingDialog.show();
        AuthFlow.ensureAccountReady("12", false, new RetryAction() {
            @Override
            public void execute() throws Exception {
                RequestHelper.subscribe2(FinanceCapitalApi.getBjcgUserAuthenInfo(), new HttpCallback<ApiResult<BankCardInfo>>() {
                    @Override
                    public void onSuccess(ApiResult<BankCardInfo> result) {
                        // A null response or null data becomes a failure with a fixed busy
                        // message, so the user sees a toast.
                        if (result == null || result.data == null) {
                            onFailure(ServerResultCode.UNKNOWN_ERROR, "服务器繁忙");
                            return;
                        }
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        // The fetched data is only checked for presence; success just dismisses
                        // the dialog and closes the page.
                        if (activity != null) {
                            activity.finish();
                        }
                    }

                    @Override
                    public void onFailure(ServerResultCode serverResultCode, String msg) {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        // Failure closes the page too, after toasting the server's message.
                        ToastUtils.showToast(msg);
                        if (activity != null) {
                            activity.finish();
                        }
                    }
                });
            }
        }, loadingDialog, null, activity);
    }
}
