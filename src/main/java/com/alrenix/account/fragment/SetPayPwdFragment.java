/*
 * Sets a payment password for the logged-in account. Text listeners keep the submit button
 * disabled while the first field is empty or the second is outside 6 to 20 characters. On submit,
 * the two fields are compared, the password is MD5-hashed, and it is sent with the account name
 * from UserConfig. Success finishes the activity; failure shows the server message.
 */
package com.alrenix.account.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.alrenix.account.R;
import com.alrenix.account.http.api.AccountApi;
import com.obveren.base.common.base.BaseFragment;
import com.obveren.base.common.config.UserConfig;
import com.obveren.core.utils.Md5Utils;
import com.obveren.base.utils.ToolbarHelper;
import com.obveren.base.widget.ClearEditText;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.LogUtils;
import com.obveren.core.utils.ToastUtils;

/**
 * 设置支付密码页面
 */

public class SetPayPwdFragment extends BaseFragment implements View.OnClickListener {

    private ClearEditText cetRePayVerifyPwd, cetPayVerifyOnlyPwd;

    private Button btnSubmit;

    /**
     * Both flags start false, so the submit button is not disabled by this code until a listener
     * first fires.
     */
    private boolean pwdEmpty = false, pwdLengthInvalid = false;


    public static SetPayPwdFragment newInstance() {
        return new SetPayPwdFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflation and listener setup happen only on the first call; the view is cached
        // afterwards.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.account_frg_set_paypw, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View rootView) {
        ToolbarHelper.setupToolbar("", this);
        cetRePayVerifyPwd = (ClearEditText) findView(R.id.set_jypwd);
        cetPayVerifyOnlyPwd = (ClearEditText) findView(R.id.set_make_jypwd);
        btnSubmit = (Button) findView(R.id.set_setjipwd_submit_btn);

        setClickListeners(this, btnSubmit);


        cetRePayVerifyPwd.setAfterTextChangedListener(new ClearEditText.AfterTextChangedListener() {
            @Override
            public void afterTextChanged(String value) {
                // This field (set_jypwd) is only checked for being non-empty.
                pwdEmpty = value.length() <= 0;
                updateSubmitState();
            }
        });
        cetPayVerifyOnlyPwd.setAfterTextChangedListener(new ClearEditText.AfterTextChangedListener() {
            @Override
            public void afterTextChanged(String value) {
                // Flags lengths outside 6 to 20: 5 or 21 characters set it true, while 6 through
                // 20 set it false.
                pwdLengthInvalid = value.length() <= 5 || value.length() >= 21;
                updateSubmitState();
            }
        });

    }

    private void updateSubmitState() {
        if (pwdEmpty || pwdLengthInvalid) {
            btnSubmit.setEnabled(false);
        } else {
            btnSubmit.setEnabled(true);
        }
    }

    @Override
    public void onClick(View view) {
        if (R.id.set_setjipwd_submit_btn == view.getId()) {
            // pwd and firstJiPwd are read from the same field; pwd is the value that gets hashed
            // and sent.
            String pwd = cetPayVerifyOnlyPwd.getText().toString();
            String account = UserConfig.getLoginAcctName();

            String firstJiPwd = cetPayVerifyOnlyPwd.getText().toString();
            String secJiPwd = cetRePayVerifyPwd.getText().toString();
            // The two fields must match exactly; otherwise the request is not sent.
            if (!firstJiPwd.equals(secJiPwd)) {
                ToastUtils.showToast("两次输入密码不一致！");
                return;
            }

            // If hashing throws, the error is logged and pwd keeps the value as typed.
            try {
                pwd = Md5Utils.md5(pwd);
            } catch (Exception ex) {
                LogUtils.error(ex);
            }
            // No loading dialog is used here. The button stays usable while the request runs, and
            // failure shows the server message.
            request(AccountApi.setPayPwd(account, pwd), new HttpCallback<String>() {
                @Override
                public void onSuccess(String response) {
                    ToastUtils.showToast("支付密码设置成功!");
                    getActivity().finish();
                }

                @Override
                public void onFailure(ServerResultCode resultCode, String errMsg) {
                    ToastUtils.showToast(errMsg);
                }
            });
        }
    }

}
