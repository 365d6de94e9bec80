/*
 * Opens a page for changing the bound bank card, picked by the card info's cusType. A value of "2"
 * gives CompanyUserFragment, and anything else, null included, gives ModifyBankCardFragment with
 * the info. start parses the info from the URI's "model" query parameter. When that parameter is
 * empty, malformed or parses to nothing, fetchAndOpenAuthenPage shows a LoadingDialog and passes
 * AuthFlow.ensureAccountReady type "13" with a RetryAction that loads the info from the server.
 * After a page opens or a failure is shown, the caller is finished only if it is a BridgeActivity.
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
import com.alrenix.finance.fragment.cunguan.beijing.authen.ModifyBankCardFragment;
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
 * Description : 解绑原银行卡
 */
@RouterUri(value = "alrenix://to_bjcg_verifyInfo")
@RouterInterceptor(value = LoginInterceptor.class)
public class BjcgUnbindBankCradUriHandler {

    public static void start(Router router) {
        if (router.getContext() instanceof Activity) {
            Uri uri = router.getUri();
            final Activity activity = (Activity) router.getContext();
            // The query value comes back already decoded, so percent-encoded JSON in the URI is
            // read as plain JSON.
            if (!TextUtils.isEmpty(uri.getQueryParameter("model"))) {
                try {
                    // A JSON literal of null parses to null; that is handled just like a missing
                    // model.
                    final BankCardInfo userAuthenModel = new Gson().fromJson(uri.getQueryParameter("model"), BankCardInfo.class);
                    if (userAuthenModel == null) {
                        fetchAndOpenAuthenPage(activity);
                        return;
                    }
                    // Example: cusType "2" opens CompanyUserFragment and drops the model, while
                    // "1" or no cusType passes the model to ModifyBankCardFragment.
                    if ("2".equals(userAuthenModel.cusType)) {
                        FragmentHostActivity.launch(activity, CompanyUserFragment.newInstance());
                    } else {
                        FragmentHostActivity.launch(activity, ModifyBankCardFragment.newInstance(userAuthenModel));
                    }
                    finishIfBridge(activity);
                } catch (JsonSyntaxException e) {
                    // A syntax error is logged and treated as an absent model, so the info is
                    // fetched from the server instead.
                    LogUtils.error(e);
                    fetchAndOpenAuthenPage(activity);
                }
            } else {
                fetchAndOpenAuthenPage(activity);
            }
        }
    }

    /**
     * 获取开户信息后打开修改银行卡界面
     */
    private static void fetchAndOpenAuthenPage(Activity activity) {
        // Left effectively final so the anonymous callbacks can use it.
        LoadingDialog loadingDialog = new LoadingDialog(activity);
        loadingDialog.show();
        // The action is only handed to AuthFlow with the dialog and activity; nothing in this
        // class runs execute.
        AuthFlow.ensureAccountReady("13", false, new RetryAction() {
            @Override
            public void execute() throws Exception {
                RequestHelper.subscribe2(FinanceCapitalApi.getBjcgUserAuthenInfo(), new HttpCallback<ApiResult<BankCardInfo>>() {
                    @Override
                    public void onSuccess(ApiResult<BankCardInfo> result) {
                        // A null result or data goes through onFailure, which dismisses the
                        // dialog, toasts the busy message and closes a bridge caller.
                        if (result == null || result.data == null) {
                            onFailure(ServerResultCode.UNKNOWN_ERROR, "服务器繁忙");
                            return;
                        }
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        // The cusType choice here matches the one in start.
                        if ("2".equals(result.data.cusType)) {
                            FragmentHostActivity.launch(activity, CompanyUserFragment.newInstance());
                        } else {
                            FragmentHostActivity.launch(activity, ModifyBankCardFragment.newInstance(result.data));
                        }
                        finishIfBridge(activity);
                    }

                    @Override
                    public void onFailure(ServerResultCode serverResultCode, String msg) {
                        // The dialog is dismissed only in these two callbacks.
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

    /**
     * Only a BridgeActivity is finished; any other caller stays open.
     */
    private static void finishIfBridge(Activity activity) {
        if (activity != null && activity instanceof BridgeActivity) {
            activity.finish();
        }
    }
}
