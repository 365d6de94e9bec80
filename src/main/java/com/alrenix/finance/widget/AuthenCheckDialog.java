/*
 * Shows a non-cancelable prompt with up to three buttons that route elsewhere, filled from an
 * optional ActionConfig. Both constructors run initView, which sets the layout and wires the
 * rules, submit and close buttons to this dialog's onClick. The second constructor also shows
 * authData.info when it is non-empty. show() stays silent in several states. dismiss() also
 * finishes the host context when it is a BridgeActivity, so the submit and close paths close that
 * host too, while the rules button leaves the dialog open.
 */
package com.alrenix.finance.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alrenix.finance.R;
import com.alrenix.finance.api.model.ActionConfig;
import com.obveren.base.utils.DialogBlocker;
import com.obveren.core.base.BaseDialog;
import com.obveren.core.base.BridgeActivity;
import com.obveren.core.utils.LogUtils;
import com.torlenex.android.common.util.AppHolder;
import com.torlenex.android.router.Router;
import com.torlenex.upgrade.UpgradeDialogActivity;

public class AuthenCheckDialog extends BaseDialog {


    private ActionConfig authData;
    /**
     * Kept from the constructor argument: onClick routes from it, and dismiss finishes it when it
     * is a BridgeActivity.
     */
    private Context activity;

    public AuthenCheckDialog(Context context) {
        super(context, R.style.FinanceDialogTransletTheme);
        initView(context);
    }

    public AuthenCheckDialog(Context context, ActionConfig authData) {
        super(context, R.style.FinanceDialogTransletTheme);
        initView(context);
        // A null authData leaves the layout's default text and makes the rules button do nothing.
        if (authData != null) {
            this.authData = authData;
            if (!TextUtils.isEmpty(this.authData.info)) {
                ((TextView) findViewById(R.id.financeDialogAuthDataContent)).setText(this.authData.info);
            }
        }
    }

    private void initView(Context context) {
        setCancelable(false);
        this.activity = context;
        setContentView(R.layout.finance_dialog_authen_check);
        findViewById(R.id.financeDialogAuthDataRules).setOnClickListener(this);
        findViewById(R.id.financeDialogAuthDataSubmit).setOnClickListener(this);
        findViewById(R.id.financeDialogAuthDataClose).setOnClickListener(this);
    }

    @Override
    public void show() {
        // Any exception while checking state or showing is logged and swallowed, so a failed show
        // leaves the dialog hidden without reaching the caller.
        try {
            Activity currentActivity = AppHolder.getCurrentActivity();
            // Nothing is shown while the foreground activity is an UpgradeDialogActivity or while
            // DialogBlocker.blocked is set.
            if (currentActivity instanceof UpgradeDialogActivity) {
                return;
            }
            if (DialogBlocker.blocked) {
                return;
            }
            // 当前已有弹窗时，只替换 PromptDialog / NoticeDialog
            if (showingDialog != null && showingDialog.isShowing()) {
                // If the dialog already showing is of any other type, neither branch calls
                // super.show(), so this dialog is dropped rather than queued.
                if (showingDialog instanceof PromptDialog || showingDialog instanceof NoticeDialog) {
                    showingDialog.dismiss();
                    super.show();
                }
            } else {
                super.show();
            }
        } catch (Exception e) {
            LogUtils.error(e);
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        //规则
        if (R.id.financeDialogAuthDataRules == id) {
            if (authData != null && !TextUtils.isEmpty(authData.url)) {
                Router.from(activity).to(authData.url);
            }
        //提交
        } else if (R.id.financeDialogAuthDataSubmit == id) {
            // Submit dismisses first, which may finish a BridgeActivity host, and then routes to
            // the real-name step; Close routes to login first and dismisses after.
            dismiss();
            Router.from(activity).to("alrenix://to_bjcg_realNameAuth");
        //关闭
        } else if (R.id.financeDialogAuthDataClose == id) {
            Router.from(activity).to("alrenix://to_login");
            dismiss();
        }

    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (activity != null && activity instanceof BridgeActivity) {
            ((BridgeActivity) activity).finish();
        }
    }
}
