/*
 * Runs a password reset screen that is verified by SMS. The user types a phone number and taps the
 * code button. That fetches the captcha config, shows the slide captcha and, once it is solved,
 * sends an SMS code request carrying the captcha result. The reset button either submits the new
 * password directly or, when payPwdMode is false, requests a plain SMS code and hands over to
 * ResetPwdFragment. Text listeners set the validity flags that enable the reset button, and
 * smsSent is checked on click. The non-cancelable loading dialog is shown before each request
 * chain and dismissed in its callbacks.
 */
package com.alrenix.account.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.geetest.sdk.Bind.GT3GeetestBindListener;
import com.geetest.sdk.Bind.GT3GeetestUtilsBind;
import com.google.gson.Gson;
import com.alrenix.account.LoginActivity;
import com.alrenix.account.R;
import com.alrenix.account.http.api.AccountApi;
import com.alrenix.account.http.model.GeetestValidateModel;
import com.obveren.base.utils.EncryptUtils;
import com.brateria.android.common.widget.dialog.ConfirmDialog;
import com.obveren.base.common.base.BaseFragment;
import com.alrenix.finance.widget.LoadingDialog;
import com.obveren.core.utils.KeyboardUtils;
import com.obveren.core.utils.Md5Utils;
import com.obveren.base.utils.AppConstants;
import com.obveren.base.utils.ToolbarHelper;
import com.obveren.base.widget.BaseSmsButton;
import com.obveren.base.widget.ClearEditText;
import com.obveren.core.eventbus.EventBus;
import com.obveren.core.http.ApiResponse;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.exception.ExceptionLogger;
import com.obveren.core.utils.FileUtils;
import com.torlenex.android.common.preferences.DevConfig;
import com.obveren.core.utils.RetryAction;
import com.obveren.core.utils.ToastUtils;
import com.obveren.core.utils.ValueUtils;
import com.torlenex.android.common.loginstatus.LoginStatus;

import java.io.File;

public class ResetPwdBySmsFragment extends BaseFragment {

    /**
     * Bundle key for the mustResetPwd flag; ResetPwdFragment declares the same string, so the
     * value passes through unchanged.
     */
    private static final String ARG_MUST_RESET_LOGIN_PWD = "mustResetLoginPwd";

    /**
     * Bundle key read into payPwdMode; ResetPwdFragment reads the same key.
     */
    private static final String ARG_LOGIN_OR_PAY_PWD = "loginOrPayPwd";

    private ClearEditText accountInput, smsCodeInput, pwdInput, confirmPwdInput;

    private BaseSmsButton smsButton;

    private Button resetButton;

    private Dialog loadingDialog;

    private GT3GeetestUtilsBind captchaBinder;

    /**
     * Only picks the toolbar branch here and is forwarded to ResetPwdFragment by requestSmsCode.
     */
    private boolean mustResetPwd = false;

    /**
     * When true, passwords must be 6 to 20 characters and reset goes through submitNewPwd. When
     * false, any non-empty password passes and reset sends a plain SMS code request before opening
     * ResetPwdFragment.
     */
    private boolean payPwdMode = false;

    /**
     * The first four flags are set by the text listeners and gate the reset button; smsSent is set
     * when the code button is tapped with a number and is checked only in onClick.
     */
    private boolean accountValid = false, smsFilled = false, pwdValid = false, confirmValid = false, smsSent = false;

    /**
     * Both flags go into the arguments bundle, and initViews reads them back; a fragment built
     * without this factory has no arguments to read.
     */
    public static ResetPwdBySmsFragment newInstance(boolean mustResetLoginPwd, boolean loginOrPayPwd) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(ARG_MUST_RESET_LOGIN_PWD, mustResetLoginPwd);
        bundle.putBoolean(ARG_LOGIN_OR_PAY_PWD, loginOrPayPwd);
        ResetPwdBySmsFragment fragment = new ResetPwdBySmsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in the inherited rootView, so initViews and its listener setup
        // run only on the first onCreateView call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.account_frg_reset_pwd_by_sms, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View rootView) {
        // The bundle is dereferenced without a null check, so the fragment must come from
        // newInstance.
        Bundle bundle = getArguments();
        mustResetPwd = bundle.getBoolean(ARG_MUST_RESET_LOGIN_PWD);
        payPwdMode = bundle.getBoolean(ARG_LOGIN_OR_PAY_PWD);

        if (mustResetPwd) {
            ToolbarHelper.setupToolbar("", this);
        } else if (payPwdMode) {
            ToolbarHelper.setupToolbar("", this);
        } else {
            ToolbarHelper.setupToolbar("", this);
        }

        accountInput = (ClearEditText) findView(R.id.resetAccount);
        smsCodeInput = (ClearEditText) rootView.findViewById(R.id.editSmsCode);
        pwdInput = (ClearEditText) rootView.findViewById(R.id.editPwd);
        confirmPwdInput = (ClearEditText) rootView.findViewById(R.id.confirmPwd);
        smsButton = (BaseSmsButton) findView(R.id.accountResetBtnCode);
        resetButton = (Button) findView(R.id.reset);
        // The code button, the reset button and the tel view all route to this fragment's onClick,
        // which switches on the view id.
        setClickListeners(this, smsButton,resetButton);
        setClickListeners(this, R.id.tel);
        accountInput.setAfterTextChangedListener(new ClearEditText.AfterTextChangedListener() {
            @Override
            public void afterTextChanged(String value) {
                // Spaces are removed before counting, so "123 4567 8901" is 11 characters and
                // valid, while a 10-digit entry leaves the flag false.
                accountValid = 11 == value.replace(" ", "").length();
                KeyboardUtils.formatPhoneInput(accountInput);
                updateResetButton();
            }
        });
        smsCodeInput.setAfterTextChangedListener(new ClearEditText.AfterTextChangedListener() {
            @Override
            public void afterTextChanged(String value) {
                smsFilled = value.length() > 0;
                updateResetButton();
            }
        });
        pwdInput.setAfterTextChangedListener(new ClearEditText.AfterTextChangedListener() {
            @Override
            public void afterTextChanged(String value) {
                if (payPwdMode) {
                    // Accepts lengths 6 through 20: a 5-character entry gives false, 6 and 20 give
                    // true, and 21 gives false.
                    pwdValid = value.length() > 5 && value.length() < 21;
                } else {
                    pwdValid = value.length() > 0;

                }
                updateResetButton();
            }
        });
        confirmPwdInput.setAfterTextChangedListener(new ClearEditText.AfterTextChangedListener() {
            @Override
            public void afterTextChanged(String value) {
                if (payPwdMode) {
                    // Applies the same 6 to 20 rule as the password field; whether the two values
                    // match is checked only on click.
                    confirmValid = value.length() > 5 && value.length() < 21;
                } else {
                    confirmValid = value.length() > 0;
                }
                updateResetButton();
            }
        });
        // Made non-cancelable so the user cannot dismiss it while a request is running; each
        // callback path dismisses it.
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setCancelable(false);

        // Created once and reused by showCaptcha for every captcha round.
        captchaBinder = new GT3GeetestUtilsBind(getActivity());
    }

    private void updateResetButton() {
        // smsSent is not part of this gate, so the button can be enabled before any code was
        // requested; onClick rejects that case.
        resetButton.setEnabled(accountValid && confirmValid && pwdValid && smsFilled);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.reset) {
            // The number must be non-empty after spaces are removed; a field holding only spaces
            // is treated as empty.
            if (TextUtils.isEmpty(accountInput.getText()) || TextUtils.isEmpty(accountInput.getText().toString().replace(" ", ""))) {
                ToastUtils.showToast("请先输入手机号");
                return;
            }
            // smsSent only records that the code button was tapped with a number, not that the SMS
            // request succeeded.
            if (!smsSent) {
                ToastUtils.showToast("");
                return;
            }
            if (TextUtils.isEmpty(smsCodeInput.getText()) || TextUtils.isEmpty(smsCodeInput.getText().toString().replace(" ", ""))) {
                ToastUtils.showToast("");
                return;
            }
            // Compares the two passwords exactly as typed, with no trimming.
            if (!ValueUtils.isEqual(pwdInput.getText().toString(), confirmPwdInput.getText().toString())) {
                ToastUtils.showToast("两次密码输入不一致，请重新输入");
                return;
            }
            // Shown once here; both branches end in callbacks that dismiss it.
            loadingDialog.show();
            String accountNum = accountInput.getText().toString().replace(" ", "");
            if (payPwdMode) {
                submitNewPwd(accountNum);
            } else {
                requestSmsCode(accountNum);
            }
        } else if (R.id.accountResetBtnCode == id) {
            if (TextUtils.isEmpty(accountInput.getText()) || TextUtils.isEmpty(accountInput.getText().toString().replace(" ", ""))) {
                ToastUtils.showToast("请先输入手机号");
                return;
            }
            // Set before the captcha config request, so a later captcha or SMS failure does not
            // reset it.
            smsSent = true;
            loadingDialog.show();
            loadCaptchaConfig(accountInput.getText().toString().replace(" ", ""));
        } else if (id == R.id.tel) {
            // On confirm, ACTION_DIAL only opens the dialer with the parsed number; it does not
            // place the call.
            ConfirmDialog.show(getActivity(), "", "", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("")));

                }
            });
        }
    }

    /**
     * Fetches the captcha config. On success the dialog is dismissed before the captcha UI
     * appears, and the server status is handed on to showCaptcha.
     */
    private void loadCaptchaConfig(final String account) {
        request(AccountApi.requestCaptcha(), new HttpCallback<GeetestValidateModel>() {
            @Override
            public void onSuccess(GeetestValidateModel response) {
                loadingDialog.dismiss();
                showCaptcha(account, response.gtServerStatus);
            }

            @Override
            public void onFailure(ServerResultCode resultCode, String errMsg) {
                loadingDialog.dismiss();
                ToastUtils.showToast(errMsg);
            }
        });
    }

    /**
     * The int parameter named payPwdMode holds the gtServerStatus from the config response and is
     * forwarded unchanged to sendSmsCode; it shadows the boolean field.
     */
    private void showCaptcha(final String account, final int payPwdMode) {
        captchaBinder.getGeetest(getActivity(), "https://passport.example/proxy/account/captcha/slip/", "https://passport.example/proxy/account/sms/resetPassword", "", new GT3GeetestBindListener() {

            @Override
            public void gt3GetDialogResult(boolean status, final String result) {
                // A failed status or an empty result closes the captcha without requesting an SMS;
                // only a non-empty result continues.
                if (status) {
                    if (TextUtils.isEmpty(result)) {
                        captchaBinder.gt3TestClose();
                    } else {
                        captchaBinder.gt3TestFinish();
                        // Posted on the SMS button's handler to run 1520 ms after the captcha is
                        // finished. It shows the loading dialog again and parses the JSON result
                        // with Gson into challenge, validate and seccode.
                        smsButton.postDelayed(new RetryAction() {
                            @Override
                            public void execute() throws Exception {
                                loadingDialog.show();
                                GeetestValidateModel resultObj = new Gson().fromJson(result, GeetestValidateModel.class);
                                sendSmsCode(account, resultObj.geetest_challenge, resultObj.geetest_validate, resultObj.geetest_seccode, payPwdMode);
                            }
                        }, 1520);
                    }
                } else {
                    captchaBinder.gt3TestClose();
                }
            }

            @Override
            public boolean gt3SetIsCustom() {
                return true;
            }
        });
    }

    /**
     * The SMS button is disabled before the request starts. On failure the button is told the send
     * failed and the server message is shown; on success the phone number is shown in a toast.
     */
    private void sendSmsCode(final String account, String challenge, String validate, String seccode, int payPwdMode) {
        smsButton.setEnabled(false);
        request(AccountApi.sendResetPwdSmsCode(account, challenge, validate, seccode, payPwdMode), new HttpCallback<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse response) {
                loadingDialog.dismiss();
                ToastUtils.showToast(String.format("验证码已发送至手机%1$s，请注意查收", account));
            }

            @Override
            public void onFailure(ServerResultCode resultCode, String errMsg) {
                loadingDialog.dismiss();
                smsButton.setSmsCodeFailed(false);
                ToastUtils.showToast(errMsg);
            }
        });
    }

    /**
     * The password is taken as typed, while spaces are removed from the SMS code. A true
     * payPwdMode goes through the key-encryption chain; false hashes the password with MD5 and
     * calls resetPayPwd, finishing the activity on success.
     */
    private void submitNewPwd(final String accountNum) {
        final String newPwd = pwdInput.getText().toString();
        final String smsCode = smsCodeInput.getText().toString().replace(" ", "");
        if (payPwdMode) {
            encryptAndSubmit(accountNum, newPwd, smsCode);
        } else {
            String encodedPwd = Md5Utils.md5(newPwd);
            request(AccountApi.resetPayPwd(accountNum, AppConstants.SOURCE, smsCode, encodedPwd), new HttpCallback<String>() {
                @Override
                public void onSuccess(String response) {
                    loadingDialog.dismiss();
                    ToastUtils.showToast("支付密码设置成功!");
                    getActivity().finish();
                }

                @Override
                public void onFailure(ServerResultCode resultCode, String errMsg) {
                    loadingDialog.dismiss();
                    ToastUtils.showToast(errMsg);
                }
            });
        }
    }

    /**
     * The key file is a cache file named by the current time in milliseconds. A successful
     * download leads to encryption, and a failed download sends the password without encryption.
     */
    private void encryptAndSubmit(final String accountNum, final String newPwd, final String smsCode) {
        final File keyFile = FileUtils.getCacheFileByName(System.currentTimeMillis() + "");
        FileUtils.downloadFile(DevConfig.serverUrl("https://passport.example/proxy/account/user/encrypt/dl/der"), keyFile, new FileUtils.DownloadCallback() {

            @Override
            public void onSuccess() {
                submitWithKey(keyFile, accountNum, newPwd, smsCode);
            }

            @Override
            public void onFailure() {
                submitPlainPwd(accountNum, newPwd, smsCode);
            }
        });
    }

    private void submitWithKey(File keyFile, String accountNum, String newPwd, String smsCode) {
        try {
            // The password's UTF-8 bytes are encrypted with the downloaded key file and encoded to
            // a string. A null result falls back to the plain request. An exception does not fall
            // back: it is logged, the dialog is dismissed and a generic failure toast is shown.
            String encryptedPwd = EncryptUtils.encodeToString(EncryptUtils.encryptWithKeyFile(newPwd.getBytes("UTF-8"), keyFile.getPath()));

            if (encryptedPwd != null) {
                submitEncryptedPwd(accountNum, encryptedPwd, smsCode);
            } else {
                submitPlainPwd(accountNum, newPwd, smsCode);
            }

        } catch (Exception ex) {
            ExceptionLogger.log(ex);
            loadingDialog.dismiss();
            ToastUtils.showToast("密码修改失败，请稍后重试");
        }
    }

    /**
     * Sends the unencrypted password to the login-password reset endpoint. On success the app is
     * notified in this order: the EventBus event, the logged-out status broadcast, then
     * LoginActivity is started and this activity is finished.
     */
    private void submitPlainPwd(String accountNum, String newPwd, String smsCode) {
        request(AccountApi.resetLoginPwd(accountNum, newPwd, smsCode), new HttpCallback<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse response) {
                loadingDialog.dismiss();
                ToastUtils.showToast("");
                EventBus.getDefault().post(3004);
                LoginStatus.broadcastStatus(false);
                startActivity(LoginActivity.createIntent(getActivity()));
                getActivity().finish();
            }

            @Override
            public void onFailure(ServerResultCode resultCode, String errMsg) {
                loadingDialog.dismiss();
                ToastUtils.showToast(errMsg);
            }
        });
    }

    /**
     * Same success and failure handling as submitPlainPwd, but it sends the encrypted string to
     * the encrypted reset endpoint.
     */
    private void submitEncryptedPwd(String accountNum, String encryptedPwd, String smsCode) {
        request(AccountApi.resetLoginPwdEncrypted(accountNum, encryptedPwd, smsCode), new HttpCallback<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse response) {
                loadingDialog.dismiss();
                ToastUtils.showToast("");
                EventBus.getDefault().post(3004);
                LoginStatus.broadcastStatus(false);
                startActivity(LoginActivity.createIntent(getActivity()));
                getActivity().finish();
            }

            @Override
            public void onFailure(ServerResultCode resultCode, String errMsg) {
                loadingDialog.dismiss();
                ToastUtils.showToast(errMsg);
            }
        });
    }

    /**
     * Used on reset when payPwdMode is false. It requests an SMS code for the number and, on
     * success, opens ResetPwdFragment with the number and both flags, where the code and password
     * are entered again and submitted.
     */
    private void requestSmsCode(final String accountNum) {
        request(AccountApi.sendSmsCode(accountNum, AppConstants.SOURCE), new HttpCallback<String>() {
            @Override
            public void onSuccess(String response) {
                loadingDialog.dismiss();
                ToastUtils.showToast(String.format("验证码已发送至手机%1$s，请注意查收", accountNum));
                showFragment(ResetPwdFragment.newInstance(accountNum, mustResetPwd, payPwdMode));
            }

            @Override
            public void onFailure(ServerResultCode resultCode, String errMsg) {
                loadingDialog.dismiss();
                ToastUtils.showToast(errMsg);
            }
        });
    }
}
