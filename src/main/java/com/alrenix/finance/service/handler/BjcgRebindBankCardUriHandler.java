/*
 * Opens a bank-card binding page chosen by the card info's cusType. A value of "2" gives
 * CompanyUserFragment, and any other value, null included, gives BankCardAuthenFragment with the
 * info. start reads the info from the URI's "model" query parameter as JSON. An empty parameter,
 * malformed JSON or a null parse instead calls fetchAndOpenAuthenPage, which shows a LoadingDialog
 * and gives AuthFlow.ensureAccountReady type "13" plus a RetryAction that fetches the info from
 * the server. Each path that opens a page or reports a failure then finishes the caller only if it
 * is a BridgeActivity.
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
import com.alrenix.finance.fragment.CompanyUserFragment;
import com.alrenix.finance.fragment.cunguan.beijing.authen.BankCardAuthenFragment;
import com.alrenix.finance.widget.LoadingDialog;
import com.obveren.base.common.base.FragmentHostActivity;
import com.obveren.base.interceptor.LoginInterceptor;
import com.obveren.core.base.BridgeActivity;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.RequestHelper;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.LogUtils;
import com.obveren.core.utils.RetryAction;
import com.obveren.core.utils.ToastUtils;
import com.torlenex.android.router.Router;
import com.torlenex.android.router.annotation.interceptor.RouterInterceptor;
import com.torlenex.android.router.annotation.uri.RouterUri;

/**
 * Description : 重新绑卡
 */
@RouterInterceptor(value = LoginInterceptor.class)
@RouterUri(value = "alrenix://to_bjcg_BindBankCard")
public class BjcgRebindBankCardUriHandler {

    /**
     * A plain Activity that routed here stays open; only a BridgeActivity is closed.
     */
    private static void finishIfBridge(Activity activity) {
        if (activity != null && activity instanceof BridgeActivity) {
            activity.finish();
        }
    }

    public static void start(Router mRouter) {
        if (mRouter.getContext() instanceof Activity) {
            Uri uri = mRouter.getUri();
            final Activity activity = (Activity) mRouter.getContext();
            // getQueryParameter returns the decoded value, so the JSON may arrive percent-encoded
            // in the URI.
            if (!TextUtils.isEmpty(uri.getQueryParameter("model"))) {
                try {
                    // Gson may return null for JSON such as "null"; that is handled just like a
                    // missing model.
                    final BankCardInfo userAuthenModel = new Gson().fromJson(uri.getQueryParameter("model"), BankCardInfo.class);
                    if (userAuthenModel == null) {
                        fetchAndOpenAuthenPage(activity);
                        return;
                    }
                    // Example: a parsed cusType of "2" opens CompanyUserFragment without passing
                    // the model, while "1" or a missing cusType opens BankCardAuthenFragment with
                    // it.
                    if ("2".equals(userAuthenModel.cusType)) {
                        FragmentHostActivity.launch(activity, CompanyUserFragment.newInstance());
                    } else {
                        FragmentHostActivity.launch(activity, BankCardAuthenFragment.newInstance(userAuthenModel));
                    }
                    finishIfBridge(activity);
                } catch (JsonSyntaxException e) {
                    // Malformed JSON is logged and then handled like an absent model, through the
                    // server fetch.
                    LogUtils.error(e);
                    fetchAndOpenAuthenPage(activity);
                }
            } else {
                fetchAndOpenAuthenPage(activity);
            }
        }
    }

    /**
     * 获取开户信息后打开绑卡界面
     */
    private static void fetchAndOpenAuthenPage(Activity activity) {

        // The local is effectively final, which is what lets the anonymous callbacks below capture
        // it.
        LoadingDialog loadingDialog = new LoadingDialog(activity);
        loadingDialog.show();
        // This class never calls execute itself; it only hands the action, dialog and activity to
        // AuthFlow.
        AuthFlow.ensureAccountReady("13", false, new RetryAction() {
            @Override
            public void execute() throws Exception {
                RequestHelper.subscribe2(FinanceCapitalApi.getBjcgUserAuthenInfo(), new HttpCallback<ApiResult<BankCardInfo>>() {
                    @Override
                    public void onSuccess(ApiResult<BankCardInfo> result) {
                        // An empty response is fed into onFailure. That dismisses the dialog,
                        // toasts the busy message and closes a bridge caller, just as a server
                        // error does.
                        if (result == null || result.data == null) {
                            onFailure(ServerResultCode.UNKNOWN_ERROR, "服务器繁忙");
                            return;
                        }
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        // This applies the same cusType rule as start, to the fetched data.
                        if ("2".equals(result.data.cusType)) {
                            FragmentHostActivity.launch(activity, CompanyUserFragment.newInstance());
                        } else {
                            FragmentHostActivity.launch(activity, BankCardAuthenFragment.newInstance(result.data));
                        }
                        finishIfBridge(activity);
                    }

                    @Override
                    public void onFailure(ServerResultCode serverResultCode, String msg) {
                        // onSuccess and onFailure are the only places that dismiss the dialog
                        // shown in fetchAndOpenAuthenPage.
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        ToastUtils.showToast(msg);
                        finishIfBridge(activity);
                    }
                });
            }
        }, loadingDialog, null, activity);
    }
}
