/*
 * Shows an account-opening screen filled from a BankCardInfo passed in the arguments, and submits
 * the opening request once the user has ticked the agreement. initViews fills the read-only
 * fields, then asynchronously loads rule config under the key "FINANCE_PTOTOCOL_MODEL", which may
 * replace the agreement title, link and tips. onClick routes toolbar, agreement and tick-box taps.
 * For the main button it checks ruleChecked before calling submit. submit uses submitting to keep
 * one request in flight and shows a ResultDialog2 with the outcome.
 */
package com.alrenix.finance.fragment.cunguan.beijing.authen;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrenix.account.http.model.RulesConfigModel;
import com.alrenix.finance.R;
import com.alrenix.finance.api.FinanceCapitalApi;
import com.alrenix.finance.api.model.BankCardInfo;
import com.alrenix.finance.base.FingerprintUnlockPage;
import com.alrenix.finance.widget.LoadingDialog;
import com.alrenix.finance.widget.ResultDialog2;
import com.obveren.core.utils.KeyboardUtils;
import com.obveren.base.utils.ToolbarHelper;
import com.obveren.core.http.ApiResponse;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.ToastUtils;
import com.obveren.core.utils.image.ImageRequest;
import com.torlenex.android.common.util.AppInitializer;
import com.torlenex.android.router.Router;

public class FinanceBjcgAuthenFragment extends FingerprintUnlockPage {

    /**
     * Bundle key shared by newInstance and initViews; both must use the same string for the model
     * to be found.
     */
    private static final String ARG_MODEL = "authenModel";
    private LoadingDialog loadingDialog;
    /**
     * The tick starts unticked even though the button starts enabled, so the first tap on the
     * button is stopped by the check in onClick rather than by a disabled button.
     */
    private boolean ruleChecked = false;
    /**
     * Stays null until the config supplies a non-empty address; while it is null, the rule link
     * falls back to a fixed address.
     */
    private String protocolUrl;
    /**
     * Set for the life of a submit request and cleared in both callbacks, so repeat taps during a
     * request are ignored.
     */
    private boolean submitting = false;

    public static FinanceBjcgAuthenFragment newInstance(BankCardInfo authenInfoModel) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_MODEL, authenInfoModel);
        FinanceBjcgAuthenFragment fragment = new FinanceBjcgAuthenFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is kept across view re-creation, so inflation and initViews run only the first
        // time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.finance_frg_bjcg_authen_default, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View view) {
        ToolbarHelper.setupToolbarWithRight("北京银行开户", "支持银行", this);
        ((TextView) findView(R.id.toolbar_right_txt)).setTextColor(Color.parseColor("#f25a2b"));
        findView(R.id.financialAuthenBtn).setEnabled(true);
        setClickListeners(this, R.id.financialAuthenRuleView, R.id.financialAuthenBtn, R.id.financialAuthenRule);
        Bundle extra = getArguments();
        // Expects the arguments and model set by newInstance. The name, ID, formatted card number,
        // bank logo, bank name and formatted phone are only displayed here, not edited.
        BankCardInfo authenInfoModel = (BankCardInfo) extra.getSerializable(ARG_MODEL);


        setText(R.id.financialNameEditNew, authenInfoModel.name);
        setText(R.id.financialIdEditNew, authenInfoModel.identityCode);
        setText(R.id.financialBankEdit, KeyboardUtils.formatCardNo(authenInfoModel.cardNo));
        ImageRequest.loadUrlInto(authenInfoModel.appBankLogo, (ImageView) findView(R.id.financialBankLogoImg));
        setText(R.id.financialBankInfoEdit, authenInfoModel.bankName);

        setText(R.id.financialPhoneEdit, KeyboardUtils.formatPhone(authenInfoModel.preMobile));
        loadingDialog = new LoadingDialog(getActivity());

        // The callback may arrive after the views are filled. Each config field replaces the
        // layout default only when it is non-empty, so a missing config keeps the layout's own
        // title and tips.
        AppInitializer.load(new AppInitializer.Callback<RulesConfigModel>() {
            @Override
            public void onResult(RulesConfigModel rulesConfigModel) {
                if (rulesConfigModel != null) {
                    if (!TextUtils.isEmpty(rulesConfigModel.authenRulesTitle)) {
                        setText(R.id.financialAuthenRule, rulesConfigModel.authenRulesTitle);
                    }
                    //协议信息
                    if (!TextUtils.isEmpty(rulesConfigModel.authenRulesUrl)) {
                        protocolUrl = rulesConfigModel.authenRulesUrl;
                    }

                    if (!TextUtils.isEmpty(rulesConfigModel.authenRulesTips)) {
                        setText(R.id.financeAuthenTips, rulesConfigModel.authenRulesTips);
                    }
                }
            }
        }, "FINANCE_PTOTOCOL_MODEL");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.toolbar_right_txt == id) {
            //支持银行
            Router.from(getActivity()).to("https://zjcg.finance-platform.example/app/bank/list");
        } else if (R.id.financialAuthenBtn == id) {
            //授权开户
            if (!ruleChecked) {
                // The toast names the agreement by the rule view's current text, which the config
                // may have replaced.
                ToastUtils.showToast("请先阅读并同意" + ((TextView) findView(R.id.financialAuthenRule)).getText().toString());
                return;
            }
            submit();
        } else if (R.id.financialAuthenRule == id) {
            Router.from(getActivity()).to(TextUtils.isEmpty(protocolUrl) ? "https://jrcg.finance-platform.example/app/protocol/account" : protocolUrl);

        } else if (R.id.financialAuthenRuleView == id) {
            // Each tap flips the tick, swaps the check icon and enables or disables the button to
            // match, so after the first untick the button is both disabled and guarded.
            if (ruleChecked) {
                ruleChecked = false;
                ((TextView) findView(R.id.financialAuthenRuleCheck)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.finance_authen_unchecked, 0, 0, 0);
                findView(R.id.financialAuthenBtn).setEnabled(false);
            } else {
                ruleChecked = true;
                ((TextView) findView(R.id.financialAuthenRuleCheck)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.finance_authen_checked, 0, 0, 0);
                findView(R.id.financialAuthenBtn).setEnabled(true);
            }
        }
    }

    private void submit() {
        if (submitting) return;

        submitting = true;
        // The loading dialog is dismissed in both callbacks before the result dialog opens.
        loadingDialog.show();
        request(FinanceCapitalApi.submitAuthenDefaultInfo(), new HttpCallback<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse resModel) {
                submitting = false;
                loadingDialog.dismiss();
                ResultDialog2 dlg = new ResultDialog2(getActivity(), false, "");
                dlg.show();
            }

            @Override
            public void onFailure(ServerResultCode resultCode, String msg) {
                submitting = false;
                loadingDialog.dismiss();
                // A failure passes the server message to the result dialog; a success uses the
                // other constructor with an empty text.
                ResultDialog2 dlg = new ResultDialog2(getActivity(), msg);
                dlg.show();
            }
        });
    }


}
