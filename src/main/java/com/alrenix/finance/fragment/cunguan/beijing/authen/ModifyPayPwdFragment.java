/*
 * Changes the payment password: the user enters the old password and the new one twice, and the
 * submit button is enabled only while all three lengths are in range. On submit the two new
 * entries must match before the old and new passwords go to the server. On success any stored
 * fingerprint-pay value is replaced with the new password and the activity closes. A
 * forgotten-password link opens the SMS recovery page.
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
import com.torlenex.android.router.annotation.uri.RouterUri;

@RouterUri(value = "alrenix://to_bjcg_modifyPayPassword")
public class ModifyPayPwdFragment extends FingerprintUnlockPage {

    private ClearEditText oldPwdInput;
    private ClearEditText newPwdInput;
    private ClearEditText confirmPwdInput;

    public static ModifyPayPwdFragment newInstance() {
        return new ModifyPayPwdFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.finance_frg_bjcg_modify_paypwd, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View rootView) {
        ToolbarHelper.setupToolbar("修改支付密码", this);

        oldPwdInput = findView(R.id.financialBjcgModifyPayPwd);
        newPwdInput = findView(R.id.financialBjcgModifyPayPwdNew);
        confirmPwdInput = findView(R.id.financialBjcgModifyPayPwdNewAgain);

        oldPwdInput.setAfterTextChangedListener(new ClearEditText.AfterTextChangedListener() {
            @Override
            public void afterTextChanged(String text) {
                // Length must be 6 to 20 characters: 5 fails, 6 and 20 pass, 21 fails. Each
                // listener updates its own flag and then rechecks all three.
                oldPwdValid = text.length() > 5 && text.length() < 21;
                updateSubmitState();
            }
        });
        newPwdInput.setAfterTextChangedListener(new ClearEditText.AfterTextChangedListener() {
            @Override
            public void afterTextChanged(String text) {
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

        setClickListeners(this, R.id.financialBjcgModifyPayPwdForget, R.id.financialBjcgModifyPayPwdBtn);
        loadingDialog = new LoadingDialog(getActivity());
    }

    /**
     * The button tracks all three flags together, so editing any one field can disable it again.
     */
    private void updateSubmitState() {
        if (confirmPwdValid && newPwdValid && oldPwdValid) {
            findView(R.id.financialBjcgModifyPayPwdBtn).setEnabled(true);
        } else {
            findView(R.id.financialBjcgModifyPayPwdBtn).setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Opens the SMS recovery page; its reset page ends by finishing the activity.
        if (R.id.financialBjcgModifyPayPwdForget == id) {
            showFragment(FindPayPwdFragment.newInstance());
        } else if (R.id.financialBjcgModifyPayPwdBtn == id) {
            submitNewPwd();
        }
    }

    /**
     * Each flag starts false, so the submit button stays disabled until every field has been
     * edited into range.
     */
    private boolean oldPwdValid = false;
    private boolean newPwdValid = false;
    private boolean confirmPwdValid = false;
    private LoadingDialog loadingDialog;


    /**
     * The length check has already passed, so only equality of the two new entries is checked
     * here; a mismatch stops before any request.
     */
    private void submitNewPwd() {
        final String newPwd = newPwdInput.getText().toString();
        if (!ValueUtils.isEqual(newPwd, confirmPwdInput.getText().toString())) {
            ToastUtils.showToast("两次密码输入不一致");
            return;
        }
        loadingDialog.show();
        request(FinanceCapitalApi.modifyPayPwd(oldPwdInput.getText().toString(), newPwd), new HttpCallback<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse data) {
                loadingDialog.dismiss();
                // The stored value is only overwritten when one already exists, so fingerprint pay
                // is not switched on by changing the password.
                if (!TextUtils.isEmpty(UserConfig.getFingerprintPayBjcg())) {
                    //已设置指纹支付
                    UserConfig.setFingerprintPayBjcg(newPwd);
                }
                ToastUtils.showToast("支付密码修改成功");
                // Closing the activity removes this page and any recovery pages stacked in it.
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
