/*
 * Sets a new payment password after SMS verification: the user enters the new password twice, and
 * the verified code from the arguments is sent with it. The submit button is enabled only while
 * both entries are 6 to 20 characters long. A mismatch is caught before any request. On success
 * any stored fingerprint-pay value is updated to the new password and the activity is closed.
 */
package com.alrenix.finance.fragment.cunguan.beijing.authen;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alrenix.finance.R;
import com.alrenix.finance.api.FinanceCapitalApi;
import com.alrenix.finance.base.FingerprintUnlockPage;
import com.alrenix.finance.widget.LoadingDialog;
import com.obveren.base.common.config.UserConfig;
import com.obveren.base.utils.ToolbarHelper;
import com.obveren.base.widget.ClearEditText;
import com.obveren.core.http.ApiResponse;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.ToastUtils;
import com.obveren.core.utils.ValueUtils;

public class ResetPayPwdFragment extends FingerprintUnlockPage {

    /**
     * Holds the SMS code already verified on the recovery page; onClick reads it back without a
     * null check, so the fragment must be built through newInstance.
     */
    private static final String KEY_CODE = "code";

    private ClearEditText newPwdInput;
    private ClearEditText confirmPwdInput;

    public static ResetPayPwdFragment newInstance(String code) {
        Bundle args = new Bundle();
        args.putString(KEY_CODE, code);
        ResetPayPwdFragment resetPwdFragment = new ResetPayPwdFragment();
        resetPwdFragment.setArguments(args);
        return resetPwdFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.finance_frg_bjcg_find_paypwd_next, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View rootView) {
        ToolbarHelper.setupToolbar("找回支付密码", this);
        newPwdInput = findView(R.id.financialBjcgModifyPayPwd);
        confirmPwdInput = findView(R.id.financialBjcgModifyPayPwdAgain);

        newPwdInput.setAfterTextChangedListener(new ClearEditText.AfterTextChangedListener() {
            @Override
            public void afterTextChanged(String text) {
                // Valid lengths are 6 to 20 characters: "12345" fails, "123456" passes, 21
                // characters fail.
                newPwdValid = text.length() > 5 && text.length() < 21;
                updateSubmitState();
            }
        });
        confirmPwdInput.setAfterTextChangedListener(new ClearEditText.AfterTextChangedListener() {
            @Override
            public void afterTextChanged(String text) {
                confirmPwdValid = text.length() > 5 && text.length() < 21;
                updateSubmitState();
            }
        });

        setClickListeners(this, R.id.financialBjcgModifyPayPwdBtn);
        loadingDialog = new LoadingDialog(getActivity());
    }

    /**
     * Both start false, so the button stays disabled until each field has been edited into range.
     */
    private boolean newPwdValid = false;
    private boolean confirmPwdValid = false;
    private LoadingDialog loadingDialog;


    /**
     * Enables the button only when both lengths are valid; equality is checked later, at click
     * time.
     */
    private void updateSubmitState() {
        if (newPwdValid && confirmPwdValid) {
            findView(R.id.financialBjcgModifyPayPwdBtn).setEnabled(true);
        } else {
            findView(R.id.financialBjcgModifyPayPwdBtn).setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the submit button has this fragment as its click listener; any other view ID
        // returns at once.
        if (v.getId() != R.id.financialBjcgModifyPayPwdBtn) {
            return;
        }
        if (!ValueUtils.isEqual(newPwdInput.getText().toString(), confirmPwdInput.getText().toString())) {
            ToastUtils.showToast("两次输入密码不一致");
            return;
        }
        loadingDialog.show();
        // Sends the verified code together with the new password; the loading dialog is dismissed
        // in both callbacks.
        request(FinanceCapitalApi.findPayPwd(getArguments().getString(KEY_CODE), newPwdInput.getText().toString()), new HttpCallback<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse data) {
                loadingDialog.dismiss();
                // The new password is read from the field again when the reply arrives, and is
                // written only when a fingerprint-pay value is already stored.
                if (!TextUtils.isEmpty(UserConfig.getFingerprintPayBjcg())) {
                    //已设置指纹支付
                    UserConfig.setFingerprintPayBjcg(newPwdInput.getText().toString());
                }
                ToastUtils.showToast("支付密码修改成功");
                getActivity().finish();
            }

            @Override
            public void onFailure(ServerResultCode resultCode, String message) {
                loadingDialog.dismiss();
                ToastUtils.showToast(message);
            }
        });
    }
}
