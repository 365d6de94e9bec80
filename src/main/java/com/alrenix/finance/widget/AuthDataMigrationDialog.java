/*
 * Checks through a chain of server calls whether a logged-in user must grant a data-migration
 * authorization, then either shows the authorization dialog or runs the caller's action.
 * checkAndShowInternal asks in turn whether authorization is needed, whether it is already
 * granted, whether the feature is on, and what the real-name status is. fetchAuthInfo then checks
 * the bank binding, and each null result goes to the same callback's onFailure. A failure shows a
 * toast only when a hint was requested or the loading dialog is still up, then calls closeFlow.
 * The dialog needs its agreement checkbox selected before submit sends the authorization, and its
 * dismiss also finishes a BridgeActivity host.
 */
package com.alrenix.finance.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.alrenix.finance.R;
import com.alrenix.finance.api.FinanceCapitalApi;
import com.alrenix.finance.api.FinanceHomeApi;
import com.alrenix.finance.api.RealNameApi;
import com.alrenix.finance.api.http.ApiResult;
import com.alrenix.finance.api.model.ActionConfig;
import com.alrenix.finance.api.model.AuthorizationInfo;
import com.alrenix.finance.api.model.BankCardInfo;
import com.alrenix.finance.api.model.FundMigrateAuth;
import com.alrenix.finance.api.model.UrlCodeInfo;
import com.obveren.base.common.config.UserConfig;
import com.obveren.base.utils.DialogBlocker;
import com.obveren.core.base.BaseDialog;
import com.obveren.core.base.BridgeActivity;
import com.obveren.core.http.ApiResponse;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.RequestHelper;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.LogUtils;
import com.obveren.core.utils.ToastUtils;
import com.torlenex.android.common.util.AppHolder;
import com.torlenex.android.router.Router;
import com.torlenex.upgrade.UpgradeDialogActivity;

/**
 * 存量资产数据迁移授权弹窗
 */
public class AuthDataMigrationDialog extends BaseDialog implements View.OnClickListener {

    private Context context;

    private ActionConfig authData;

    /**
     * authData may be null; the checkbox then starts unselected and the content text is not set
     * here.
     */
    public AuthDataMigrationDialog(Context context, boolean check, ActionConfig authData) {
        super(context, R.style.FinanceDialogTransletTheme);
        setCancelable(false);
        this.context = context;
        this.authData = authData;
        setContentView(R.layout.finance_dialog_auth_data_migration);
        findViewById(R.id.financeDialogAuthDataCheck).setOnClickListener(this);
        findViewById(R.id.financeDialogAuthDataRules).setOnClickListener(this);
        findViewById(R.id.financeDialogAuthDataSubmit).setOnClickListener(this);
        if (this.authData != null) {
            // The checkbox starts selected only when check is exactly "1".
            findViewById(R.id.financeDialogAuthDataCheck).setSelected("1".equals(this.authData.check));
        }
        if (this.authData != null && !TextUtils.isEmpty(this.authData.info)) {
            ((TextView) findViewById(R.id.financeDialogAuthDataContent)).setText(this.authData.info);
        }
        // The plain info text set just above is replaced here by the same text with a trailing
        // link appended.
        if (this.authData != null && !TextUtils.isEmpty(this.authData.info)) {
            TextView financeDialogAuthDataDetail = (TextView) findViewById(R.id.financeDialogAuthDataContent);
            // The appended link text is five characters, matching the span start of length minus
            // 5. With info "abc" the string is 8 long and the span covers 3 to 8, so only the
            // appended text can be tapped.
            String detailString = this.authData.info + "查看详情>";
            SpannableStringBuilder ssb = new SpannableStringBuilder(detailString);
            ssb.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (authData != null) {
                        Router.from(context).to(authData.detailUrl);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(Color.parseColor("#27a1e5"));
                }
            }, detailString.length() - 5, detailString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpan.
            financeDialogAuthDataDetail.setMovementMethod(LinkMovementMethod.getInstance());
            financeDialogAuthDataDetail.setText(ssb);
        }
    }

    @Override
    public void show() {
        try {
            if (AppHolder.getCurrentActivity() instanceof UpgradeDialogActivity) {//更新弹窗
                return;
            }
            if (DialogBlocker.blocked) {
                return;
            }
            // Yields to any showing dialog except an ActivityLayerDialog or a VipGiftDialog, which
            // it dismisses and replaces. It also stays hidden behind an upgrade screen or while
            // dialogs are blocked.
            if (showingDialog != null && showingDialog.isShowing()) {//其它弹窗
                if (!(showingDialog instanceof ActivityLayerDialog) && !(showingDialog instanceof VipGiftDialog)) {
                    return;
                }
                showingDialog.dismiss();
            }
            super.show();
        } catch (Exception e) {
            LogUtils.error(e);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (R.id.financeDialogAuthDataCheck == id) {
            findViewById(R.id.financeDialogAuthDataCheck).setSelected(!findViewById(R.id.financeDialogAuthDataCheck).isSelected());
        } else if (R.id.financeDialogAuthDataRules == id) {
            if (authData != null) {
                Router.from(context).to(authData.protocolUrl);
            }
        } else if (R.id.financeDialogAuthDataSubmit == id) {
            // Nothing is sent unless the agreement checkbox is selected; otherwise a toast asks
            // the user to read and accept the notice first.
            if (!findViewById(R.id.financeDialogAuthDataCheck).isSelected()) {
                ToastUtils.showToast("请先阅读并同意债权转让及复投公告");
                return;
            }
            submitAuthorization();
        }
    }

    private void submitAuthorization() {
        // A loading dialog covers the request. On failure only that loading dialog closes, so this
        // dialog stays open with the server message and the user can submit again.
        final LoadingDialog loadingDialog = new LoadingDialog(this.context);
        loadingDialog.show();
        RequestHelper.subscribe2(FinanceCapitalApi.submitQueryAuthData(), new HttpCallback<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse result) {
                loadingDialog.dismiss();
                ToastUtils.showToast("同意授权成功");
                dismiss();
            }

            @Override
            public void onFailure(ServerResultCode resultCode, String info) {
                loadingDialog.dismiss();
                ToastUtils.showToast(info);
            }
        });
    }

    @Override
    public void dismiss() {
        // Closing the dialog also finishes a BridgeActivity host, as closeFlow does on the paths
        // that show no dialog.
        super.dismiss();
        if (context != null && context instanceof BridgeActivity) {
            ((BridgeActivity) context).finish();
        }
    }

    /**
     * Passes ignoreLoadingClose as false, so the paths that run action also close the flow.
     */
    public static void checkAndShow(final Context context, final LoadingDialog loadingDialog, final boolean needHint, boolean canCapitalMigrate, final Runnable action) {
        checkAndShowInternal(context, loadingDialog, needHint, canCapitalMigrate, action, false);
    }

    /**
     * ignoreLoadingClose only affects the success paths that run action: when it is true they
     * leave the loading dialog and the host open. Every failure path still closes the flow.
     */
    public static void checkAndShowInternal(final Context context, final LoadingDialog loadingDialog, final boolean needHint, final boolean canCapitalMigrate, final Runnable action, final boolean ignoreLoadingClose) {
        // A logged-out user is sent to login when needHint is set, and action is not run in that
        // case. Without the hint, action runs instead; either way the flow then closes.
        if (!UserConfig.isLoggedIn()) {
            if (needHint) {
                Router.from(context).to("alrenix://to_login");
            } else if (action != null) {
                new Handler().post(action);
            }
            closeFlow(context, loadingDialog);
            return;
        }
        RequestHelper.subscribe2(FinanceHomeApi.getDataMigrationInfo(), new HttpCallback<FundMigrateAuth>() {
            @Override
            public void onSuccess(FundMigrateAuth result) {
                // A null body is handled as a failure with a busy-server message, so it shows a
                // toast and closes like any other failure; the nested callbacks do the same.
                if (result == null) {
                    onFailure(ServerResultCode.UNKNOWN_ERROR, "服务器有点忙");
                    return;
                }
                // Only "1" means authorization is needed; any other value goes straight to action.
                if ("1".equals(result.fundMigrateAuthorize)) {
                    //需要授权时查询是否已授权
                    RequestHelper.subscribe2(FinanceCapitalApi.getPlatformOauthStatus(), new HttpCallback<AuthorizationInfo>() {
                        @Override
                        public void onSuccess(AuthorizationInfo result) {
                            if (result == null) {
                                onFailure(ServerResultCode.UNKNOWN_ERROR, "服务器有点忙");
                            } else if (!TextUtils.isEmpty(result.authorizedDate)) {
                                if (!ignoreLoadingClose) {
                                    closeFlow(context, loadingDialog);
                                }
                                if (action != null) {
                                    // Action is posted to a Handler on the current thread's looper
                                    // rather than run inline, so it runs after this callback
                                    // returns.
                                    new Handler().post(action);
                                }
                            } else {
                                RequestHelper.subscribe2(FinanceCapitalApi.getMigrateAuthData(), new HttpCallback<ActionConfig>() {
                                    @Override
                                    public void onSuccess(final ActionConfig config) {
                                        if (config == null) {
                                            onFailure(ServerResultCode.UNKNOWN_ERROR, "服务器有点忙");
                                        } else if ("1".equals(config.turnOn)) {
                                            RequestHelper.subscribe2(RealNameApi.getRealNameStatus(), new HttpCallback<UrlCodeInfo>() {
                                                @Override
                                                public void onSuccess(UrlCodeInfo result) {
                                                    if (result == null) {
                                                        onFailure(ServerResultCode.UNKNOWN_ERROR, "服务器有点忙");
                                                    } else if ("2".equals(result.code)) {
                                                        if (loadingDialog != null) {
                                                            loadingDialog.dismiss();
                                                        }
                                                        new AuthDataMigrationDialog(context, canCapitalMigrate, config).show();
                                                    } else {
                                                        fetchAuthInfo(context, loadingDialog, canCapitalMigrate, needHint, action, config, ignoreLoadingClose);
                                                    }
                                                }

                                                @Override
                                                public void onFailure(ServerResultCode resultCode, String info) {
                                                    if (needHint || (loadingDialog != null && loadingDialog.isShowing())) {
                                                        ToastUtils.showToast(info);
                                                    }
                                                    closeFlow(context, loadingDialog);
                                                }
                                            });
                                        } else {
                                            if (!ignoreLoadingClose) {
                                                closeFlow(context, loadingDialog);
                                            }
                                            if (action != null) {
                                                new Handler().post(action);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailure(ServerResultCode resultCode, String info) {
                                        if (needHint || (loadingDialog != null && loadingDialog.isShowing())) {
                                            ToastUtils.showToast(info);
                                        }
                                        closeFlow(context, loadingDialog);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFailure(ServerResultCode resultCode, String error_msg) {
                            if (needHint || (loadingDialog != null && loadingDialog.isShowing())) {
                                ToastUtils.showToast(error_msg);
                            }
                            closeFlow(context, loadingDialog);
                        }
                    });
                } else {
                    if (!ignoreLoadingClose) {
                        closeFlow(context, loadingDialog);
                    }
                    new Handler().post(action);
                }
            }

            @Override
            public void onFailure(ServerResultCode resultCode, String info) {
                if (needHint || (loadingDialog != null && loadingDialog.isShowing())) {
                    ToastUtils.showToast(info);
                }
                closeFlow(context, loadingDialog);
            }
        });
    }

    /**
     * Shows the migration dialog when bindType is present and not "0". Otherwise it runs action
     * and ends the flow, unless ignoreLoadingClose keeps the loading dialog and the host open.
     */
    private static void fetchAuthInfo(final Context context, final LoadingDialog loadingDialog, final boolean canCapitalMigrate, final boolean needHint, final Runnable action, final ActionConfig config, final boolean ignoreLoadingClose) {
        RequestHelper.subscribe2(FinanceCapitalApi.getBjcgUserAuthenInfo(), new HttpCallback<ApiResult<BankCardInfo>>() {
            @Override
            public void onSuccess(ApiResult<BankCardInfo> result) {
                // A null result or null data takes the action branch, but non-null data with a
                // null bindType is not "0" and so shows the dialog.
                if (result != null && result.data != null && !"0".equals(result.data.bindType)) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    new AuthDataMigrationDialog(context, canCapitalMigrate, config).show();
                } else {
                    if (action != null) {
                        new Handler().post(action);
                    }
                    if (!ignoreLoadingClose) {
                        closeFlow(context, loadingDialog);
                    }
                }
            }

            @Override
            public void onFailure(ServerResultCode resultCode, String info) {
                if (needHint || (loadingDialog != null && loadingDialog.isShowing())) {
                    ToastUtils.showToast(info);
                }
                closeFlow(context, loadingDialog);
            }
        });
    }

    /**
     * Called on every failure, so a failed check never leaves the loading dialog or a
     * BridgeActivity host behind.
     */
    private static void closeFlow(Context context, LoadingDialog loadingDialog) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (context != null && context instanceof BridgeActivity) {
            ((BridgeActivity) context).finish();
        }
    }
}
