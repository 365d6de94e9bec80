/*
 * Handles the second step of the SMS password reset. The phone number arrives in the arguments,
 * and the user enters the received code and the new password twice. Three flags set by text
 * listeners enable the submit button. submitReset stores the account, code and password in fields
 * that fetchKeyAndReset, encryptPwdWithKey and the two reset methods read later, so they must be
 * set before that chain starts. When payPwdMode is true the password is encrypted with a
 * downloaded key, falling back to plain text; otherwise it is MD5-hashed and sent to the
 * pay-password endpoint.
 */
package com.alrenix.account.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.alrenix.account.R;
import com.alrenix.account.http.api.AccountApi;
import com.obveren.base.utils.EncryptUtils;
import com.brateria.android.common.widget.dialog.ConfirmDialog;
import com.obveren.base.common.base.BaseFragment;
import com.alrenix.finance.widget.LoadingDialog;
import com.obveren.core.utils.Md5Utils;
import com.obveren.base.utils.AppConstants;
import com.obveren.base.utils.ToolbarHelper;
import com.obveren.base.widget.ClearEditText;
import com.obveren.core.http.ApiResponse;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.exception.ExceptionLogger;
import com.obveren.core.utils.FileUtils;
import com.torlenex.android.common.preferences.DevConfig;
import com.obveren.core.utils.ToastUtils;
import com.torlenex.android.common.loginstatus.LoginStatus;
import com.torlenex.android.router.Router;

import java.io.File;

public class ResetPwdFragment extends BaseFragment {

    private static final String ARG_ACCOUNT_NUM = "accountNum";

    private static final String ARG_MUST_RESET_LOGIN_PWD = "mustResetLoginPwd";

    private static final String ARG_LOGIN_OR_PAY_PWD = "loginOrPayPwd";

    /**
     * Read from the arguments only when submit is tapped, not in initViews.
     */
    private String accountNum;

    private ClearEditText smsCodeInput, pwdInput, confirmPwdInput;

    private Button submitButton;

    /**
     * Shared by the asynchronous submit chain; newPwd is replaced by its MD5 hash on the
     * pay-password branch.
     */
    private String smsCode, newPwd, encryptedPwd;

    private Dialog loadingDialog;

    /**
     * Decides both the password length rule and which submit chain runs.
     */
    private boolean payPwdMode = false;

    private boolean smsFilled = false, pwdValid = false, confirmValid = false;

    /**
     * The three values are stored under the same keys ResetPwdBySmsFragment uses for its flags.
     */
    public static ResetPwdFragment newInstance(String accountNum, boolean mustResetLoginPwd, boolean loginOrPayPwd) {
        Bundle bundle = new Bundle();
        bundle.putString(ARG_ACCOUNT_NUM, accountNum);
        bundle.putBoolean(ARG_MUST_RESET_LOGIN_PWD, mustResetLoginPwd);
        bundle.putBoolean(ARG_LOGIN_OR_PAY_PWD, loginOrPayPwd);
        ResetPwdFragment fragment = new ResetPwdFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates and initializes only once; later calls return the cached view with its
        // listeners still attached.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.account_frg_reset_pwd, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View rootView) {
        // Dereferenced without a null check, so the arguments from newInstance are required.
        Bundle bundle=getArguments();
        payPwdMode = bundle.getBoolean(ARG_LOGIN_OR_PAY_PWD);
        if (bundle.getBoolean(ARG_MUST_RESET_LOGIN_PWD)) {
            ToolbarHelper.setupToolbar("", this);
        } else {
            if (payPwdMode) {
                ToolbarHelper.setupToolbar("", this);
            } else {
                ToolbarHelper.setupToolbar("", this);
            }
        }
        smsCodeInput = (ClearEditText) rootView.findViewById(R.id.editSmsCode);
        pwdInput = (ClearEditText) rootView.findViewById(R.id.editPwd);
        confirmPwdInput = (ClearEditText) rootView.findViewById(R.id.confirmPwd);
        submitButton = (Button) rootView.findViewById(R.id.submit);
        // Listeners are set directly here; onClick dispatches the submit and tel ids.
        submitButton.setOnClickListener(this);
        rootView.findViewById(R.id.tel).setOnClickListener(this);
        smsCodeInput.setAfterTextChangedListener(new ClearEditText.AfterTextChangedListener() {
            @Override
            public void afterTextChanged(String value) {
                smsFilled = value.length() > 0;
                updateSubmitState();
            }
        });
        pwdInput.setAfterTextChangedListener(new ClearEditText.AfterTextChangedListener() {
            @Override
            public void afterTextChanged(String value) {
                if (payPwdMode) {
                    // Accepts lengths 6 through 20 in this mode; for example "abc12" (5
                    // characters) keeps the button disabled.
                    pwdValid = value.length() > 5 && value.length() < 21;
                } else {
                    pwdValid = value.length() > 0;

                }
                updateSubmitState();
            }
        });
        confirmPwdInput.setAfterTextChangedListener(new ClearEditText.AfterTextChangedListener() {
            @Override
            public void afterTextChanged(String value) {
                if (payPwdMode) {
                    confirmValid = value.length() > 5 && value.length() < 21;
                } else {
                    confirmValid = value.length() > 0;

                }
                updateSubmitState();
            }
        });
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setCancelable(false);
    }

    /**
     * Enabled only while all three flags hold; any listener update can disable it again.
     */
    private void updateSubmitState() {
        if (smsFilled && pwdValid && confirmValid) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tel) {
            ConfirmDialog.show(getActivity(), "", "", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_DIAL opens the dialer with the parsed number and does not place the
                    // call.
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("")));

                }
            });
        } else if (id == R.id.submit) {
            submitReset();
        }
    }

    private void submitReset() {
        newPwd = pwdInput.getText().toString();
        String pwd = confirmPwdInput.getText().toString();
        // An exact String.equals comparison: "abc123" and "abc123 " differ, and the request is not
        // sent.
        if (!newPwd.equals(pwd)) {
            ToastUtils.showToast("两次密码输入不一致，请重新输入");
            return;
        }
        accountNum = getArguments().getString(ARG_ACCOUNT_NUM);
        // The code is taken as typed, without removing spaces.
        smsCode = smsCodeInput.getText().toString();
        loadingDialog.show();
        if (payPwdMode) {
            fetchKeyAndReset();
        } else {
            // Overwrites the field with the MD5 hash before sending to resetPayPwd; success
            // finishes the activity.
            newPwd = Md5Utils.md5(newPwd);
            request(AccountApi.resetPayPwd(accountNum, AppConstants.SOURCE, smsCode, newPwd), new HttpCallback<String>() {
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

    private void fetchKeyAndReset() {
        // The key is downloaded to a cache file named by the current millisecond time; a download
        // failure falls back to resetWithPlainPwd.
        final File keyFile = FileUtils.getCacheFileByName(System.currentTimeMillis() + "");
        FileUtils.downloadFile(DevConfig.serverUrl("https://passport.example/proxy/account/user/encrypt/dl/der"), keyFile, new FileUtils.DownloadCallback() {

            @Override
            public void onSuccess() {
                encryptPwdWithKey(keyFile);
            }

            @Override
            public void onFailure() {
                resetWithPlainPwd();
            }
        });
    }

    private void encryptPwdWithKey(File keyFile) {
        try {
            // Encrypts the UTF-8 bytes with the key file, then encodes them. A null result uses
            // the plain request. An exception is logged and shows a failure toast without any
            // request.
            encryptedPwd = EncryptUtils.encodeToString(EncryptUtils.encryptWithKeyFile(newPwd.getBytes("UTF-8"), keyFile.getPath()));

            if (encryptedPwd != null) {
                resetWithEncryptedPwd();
            } else {
                resetWithPlainPwd();
            }

        } catch (Exception ex) {
            ExceptionLogger.log(ex);
            loadingDialog.dismiss();
            ToastUtils.showToast("密码修改失败，请稍后重试");
        }
    }

    /**
     * Sends newPwd unencrypted. On success it broadcasts the logged-out status, routes to the
     * login screen and finishes the activity.
     */
    private void resetWithPlainPwd() {
        request(AccountApi.resetLoginPwd(accountNum, newPwd, smsCode), new HttpCallback<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse response) {
                loadingDialog.dismiss();
                ToastUtils.showToast("");
                LoginStatus.broadcastStatus(false);
                Router.from(getActivity()).to("alrenix://to_login");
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
     * Sends encryptedPwd with the same success handling as resetWithPlainPwd, including the route
     * to the login screen.
     */
    private void resetWithEncryptedPwd() {
        request(AccountApi.resetLoginPwdEncrypted(accountNum, encryptedPwd, smsCode), new HttpCallback<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse response) {
                loadingDialog.dismiss();
                ToastUtils.showToast("");
                LoginStatus.broadcastStatus(false);
                Router.from(getActivity()).to("alrenix://to_login");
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
