/*
 * Lets a signed-in user recover the payment password by SMS: it shows the login phone number split
 * into groups, requests a code, verifies the typed code with the server and, on success, opens the
 * reset page with that code. The smsSent flag links the two steps, so verifying is refused until a
 * code request has succeeded at least once.
 */
package com.alrenix.finance.fragment.cunguan.beijing.authen;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alrenix.finance.R;
import com.alrenix.finance.api.FinanceCapitalApi;
import com.alrenix.finance.api.model.VerifyResult;
import com.alrenix.finance.base.FingerprintUnlockPage;
import com.alrenix.finance.widget.LoadingDialog;
import com.obveren.base.common.config.UserConfig;
import com.obveren.base.utils.ToolbarHelper;
import com.obveren.base.widget.BaseSmsButton;
import com.obveren.base.widget.ClearEditText;
import com.obveren.core.http.ApiResponse;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.ToastUtils;
import com.torlenex.android.router.annotation.uri.RouterUri;

@RouterUri(value = "alrenix://to_bjcg_findPayPassword")
public class FindPayPwdFragment extends FingerprintUnlockPage {

    private ClearEditText codeInput;
    private BaseSmsButton smsButton;

    public static FindPayPwdFragment newInstance() {
        return new FindPayPwdFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.finance_frg_bjcg_find_paypwd, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View rootView) {
        ToolbarHelper.setupToolbar("找回支付密码", this);

        codeInput = findView(R.id.financialBjcgFindPaypwdCode);
        smsButton = findView(R.id.financialBjcgFindPaypwdSmsBtn);
        codeInput.setClearIconVisible(true);
        codeInput.setAfterTextChangedListener(new ClearEditText.AfterTextChangedListener() {
            @Override
            public void afterTextChanged(String text) {
                // The confirm button is enabled only when the code has exactly six characters.
                if (text.length() == 6) {
                    findView(R.id.financialBjcgFindPaypwdBtn).setEnabled(true);
                } else {
                    findView(R.id.financialBjcgFindPaypwdBtn).setEnabled(false);
                }
            }
        });

        // Assumes the login name has at least eleven characters; for "12345678901" the label reads
        // "123 4567 8901", and a shorter value makes substring throw.
        String loginAcctName = UserConfig.getLoginAcctName();
        setText(R.id.financialBjcgFindPaypwdPhone, loginAcctName.substring(0, 3) + " " + loginAcctName.substring(3, 7) + " " + loginAcctName.substring(7, 11));

        setClickListeners(this, R.id.financialBjcgFindPaypwdBtn, R.id.financialBjcgFindPaypwdSmsBtn);
        loadingDialog = new LoadingDialog(getActivity());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both buttons share this handler and are told apart by view ID.
        if (R.id.financialBjcgFindPaypwdSmsBtn == id) {
            sendSmsCode();
        } else if (R.id.financialBjcgFindPaypwdBtn == id) {
            verifyCode();
        }
    }

    /**
     * Disables the SMS button before sending so a second request cannot start while this one is
     * pending.
     */
    private void sendSmsCode() {
        smsButton.setEnabled(false);
        request(FinanceCapitalApi.getSmsCode(), new HttpCallback<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse data) {
                ToastUtils.showToast("验证码已发送至手机" + UserConfig.getLoginAcctName() + "，请注意查收");
                // Set only on success and never cleared, so after one sent code any later tap on
                // confirm is allowed to verify.
                smsSent = true;
            }

            @Override
            public void onFailure(ServerResultCode resultCode, String message) {
                smsButton.setSmsCodeFailed(false);
                ToastUtils.showToast(message);
            }
        });
    }

    private boolean smsSent = false;
    private LoadingDialog loadingDialog;

    /**
     * Checks that a code was requested before calling the server; the loading dialog is dismissed
     * in every callback branch.
     */
    private void verifyCode() {
        if (!smsSent) {
            ToastUtils.showToast("请先获取短信验证码");
            return;
        }
        loadingDialog.show();
        request(FinanceCapitalApi.verifyMsgCode(codeInput.getText().toString()), new HttpCallback<VerifyResult>() {
            @Override
            public void onSuccess(VerifyResult data) {
                loadingDialog.dismiss();
                // A null reply is shown as a busy server, a false verified flag shows the server's
                // msg, and only true moves on.
                if (data == null) {
                    ToastUtils.showToast("服务器有点忙，请稍后再试");
                } else if (data.verified) {
                    // The verified code is handed to the reset page, which sends it again with the
                    // new password.
                    showFragment(ResetPayPwdFragment.newInstance(codeInput.getText().toString()));
                } else {
                    ToastUtils.showToast(data.msg);
                }
            }

            @Override
            public void onFailure(ServerResultCode resultCode, String message) {
                loadingDialog.dismiss();
                ToastUtils.showToast(message);
            }
        });
    }

}
