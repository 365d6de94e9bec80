package com.alrenix.lawapp.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alrenix.account.http.api.AccountApi;
import com.alrenix.account.http.model.LoginModel;
import com.alrenix.finance.widget.LoadingDialog;
import com.alrenix.lawapp.R;
import com.obveren.base.common.config.UserConfig;
import com.obveren.core.http.ApiResponse;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.RequestHelper;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.ToastUtils;
import com.torlenex.android.common.loginstatus.LoginStatus;

/**
 * 短信验证: unlocks with an SMS code sent to the logged-in phone, for an account that has no
 * trade password to verify with. It takes over the given loading dialog: shown while a request
 * runs, dismissed when it ends. A verified code renews the login and closes the page.
 */
public class SmsVerifyDialog extends Dialog implements View.OnClickListener {
    private final LoadingDialog progressDialog;
    private final TextView titleView;
    private final EditText codeInput;

    public SmsVerifyDialog(Context context, LoadingDialog progressDialog) {
        super(context);
        // Owner is kept so a successful verify can finish the page that opened the dialog.
        if (context instanceof Activity) setOwnerActivity((Activity) context);
        this.progressDialog = progressDialog;
        setContentView(R.layout.app_dialog_sms_verify);
        // Back and outside taps do nothing; only the cancel button closes it.
        setCancelable(false);
        titleView = (TextView) findViewById(R.id.smsVerifyTitle);
        codeInput = (EditText) findViewById(R.id.smsVerifyCode);
        findViewById(R.id.smsVerifyCancel).setOnClickListener(this);
        findViewById(R.id.smsVerifySubmit).setOnClickListener(this);
    }

    private String phone() {
        // Spaces are stripped from the stored account name: "123 4567 8901" becomes "12345678901".
        return UserConfig.getLoginAcctName().replace(" ", "");
    }

    /** Sends a code to the logged-in phone and, once sent, asks for it. */
    public void sendSmsCode() {
        progressDialog.show();
        RequestHelper.subscribe2(AccountApi.sendSmsCode(phone(), "", "", "", 0), new HttpCallback<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse result) {
                progressDialog.dismiss();
                String phone = phone();
                // Only an 11-character number is masked: "12345678901" shows as "123****8901"; any
                // other length is shown in full.
                String masked = phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
                titleView.setText("验证码已发送至手机" + masked);
                codeInput.setText("");
                // The dialog opens only after the code is sent, so a failed send never shows it.
                show();
            }

            @Override
            public void onFailure(ServerResultCode code, String message) {
                progressDialog.dismiss();
                ToastUtils.showToast(message);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.smsVerifyCancel) {
            dismiss();
        } else if (v.getId() == R.id.smsVerifySubmit) {
            String code = codeInput.getText().toString().trim();
            if (code.isEmpty()) {
                ToastUtils.showToast("请输入短信验证码");
                return;
            }
            verify(code);
        }
    }

    private void verify(String code) {
        progressDialog.show();
        // Verifying means logging in again with the phone and the code.
        RequestHelper.subscribe2(AccountApi.loginOrRegister(phone(), code, ""), new HttpCallback<LoginModel>() {
            @Override
            public void onSuccess(LoginModel result) {
                progressDialog.dismiss();
                // The dialog closes before the page is finished.
                dismiss();
                // Stores now as the gesture time.
                UserConfig.setTimeGesture(System.currentTimeMillis());
                LoginStatus.broadcastStatus(true);
                ToastUtils.showToast("短信验证成功");
                // Finishes the page that opened the dialog; nothing is finished when neither the
                // owner nor the context is an Activity.
                if (getOwnerActivity() != null) {
                    getOwnerActivity().finish();
                } else if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }

            @Override
            public void onFailure(ServerResultCode code, String message) {
                progressDialog.dismiss();
                ToastUtils.showToast(message);
            }
        });
    }
}
