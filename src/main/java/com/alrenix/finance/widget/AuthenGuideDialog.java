/*
 * Prompts the user to complete real-name verification to receive a coupon, and opens the
 * verification route when the user accepts. The constructor fills the title and coupon texts from
 * the model. updateGuide is what shows the dialog, and it rewrites those texts first when given a
 * model that is not equal to the constructor's. Either button dismisses the dialog and then turns
 * the guide flag off in UserConfig.
 */
package com.alrenix.finance.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alrenix.finance.R;
import com.alrenix.finance.api.model.FinanceAuthenGuideModel;
import com.obveren.base.common.config.UserConfig;
import com.obveren.base.utils.DialogBlocker;
import com.obveren.core.base.BaseDialog;
import com.obveren.core.utils.LogUtils;
import com.obveren.core.utils.ValueUtils;
import com.torlenex.android.common.util.AppHolder;
import com.torlenex.android.router.Router;
import com.torlenex.upgrade.UpgradeDialogActivity;

public class AuthenGuideDialog extends BaseDialog implements
        View.OnClickListener {
    private FinanceAuthenGuideModel guideModel;
    private Activity activity;

    public AuthenGuideDialog(FinanceAuthenGuideModel model, Activity activity) {
        super(activity, R.style.FinanceDialogTransletTheme);
        setCancelable(false);
        this.guideModel = model;
        this.activity = activity;
        View view = LayoutInflater.from(activity).inflate(R.layout.finance_dialog_authen_guide, null);
        setContentView(view);
        ((TextView) findViewById(R.id.financeAuthenGuideDialogTitle)).setText("实名认证可享" + model.couponName + model.couponType);
        ((TextView) findViewById(R.id.financeAuthenGuideDialogCouponName)).setText(model.couponName);
        ((TextView) findViewById(R.id.financeAuthenGuideDialogCouponType)).setText(model.couponType + "券");
        findViewById(R.id.financeAuthenGuideDialogAuthenBtn).setOnClickListener(this);
        findViewById(R.id.financeAuthenGuideDialogCancleBtn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();
            if (id == R.id.financeAuthenGuideDialogAuthenBtn) {
                // The dialog is dismissed before routing to the real-name page.
                dismiss();
                Router.from(activity).to("alrenix://to_bjcg_realNameAuth");
            } else if (R.id.financeAuthenGuideDialogCancleBtn == id) {
                dismiss();
            }
            UserConfig.setShowAuthenGuide(false);
        } catch (Exception e) {
            LogUtils.error(e);
        }
    }

    public void updateGuide(FinanceAuthenGuideModel model) {
        try {
            if (AppHolder.getCurrentActivity() instanceof UpgradeDialogActivity) {//更新弹窗
                return;
            }
            if (DialogBlocker.blocked) {
                return;
            }
            // Stays hidden behind an upgrade screen, while dialogs are blocked, or behind any
            // showing dialog other than an AuthDataMigrationDialog, ActivityLayerDialog or
            // VipGiftDialog. Each of those three it dismisses and replaces.
            if (showingDialog != null && showingDialog.isShowing()) {//其它弹窗
                if (!(showingDialog instanceof AuthDataMigrationDialog) && !(showingDialog instanceof ActivityLayerDialog) && !(showingDialog instanceof VipGiftDialog)) {
                    return;
                }
                showingDialog.dismiss();
            }
            // guideModel keeps the constructor's model, so each call compares against that one.
            if (!ValueUtils.isEqual(model, guideModel)) {
                ((TextView) findViewById(R.id.financeAuthenGuideDialogTitle)).setText("实名认证可享" + model.couponName + model.couponType);
                ((TextView) findViewById(R.id.financeAuthenGuideDialogCouponName)).setText(model.couponName);
                ((TextView) findViewById(R.id.financeAuthenGuideDialogCouponType)).setText(model.couponType + "券");
            }
            super.show();
        } catch (Exception e) {
            LogUtils.error(e);
        }
    }
}
