/*
 * Runs the phone-and-password login screen, where two text watchers enable the submit button only
 * when the phone and password look valid. Submitting downloads a public key file, encrypts the
 * password with it and sends the encrypted login request; if the download or encryption fails, it
 * sends the password as entered. Either request leads to checkAccountStatus, which asks the server
 * about the password's validity before onLoginSuccess stores the user, broadcasts the login and
 * finishes the host activity. Login errors go to onLoginFailed, where a forced-reset code opens a
 * reset prompt guarded by resetPromptShown. The fragment posts event 3000 on every click and fills
 * the phone number on event 3001.
 */
package com.alrenix.account.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrenix.account.R;
import com.alrenix.account.http.api.AccountApi;
import com.alrenix.account.http.model.LoginModel;
import com.alrenix.account.http.model.PasswordValidityNotice;
import com.alrenix.account.http.model.UserInfoModel;
import com.alrenix.account.thirdparty.LoginHelper;
import com.brateria.android.common.widget.dialog.ConfirmDialog;
import com.obveren.base.common.base.BaseFragment;
import com.obveren.base.common.config.UserConfig;
import com.alrenix.finance.widget.LoadingDialog;
import com.obveren.base.utils.EncryptUtils;
import com.obveren.core.utils.KeyboardUtils;
import com.obveren.base.widget.ClearEditText;
import com.obveren.core.eventbus.Action;
import com.obveren.core.eventbus.EventBus;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.FileUtils;
import com.torlenex.android.common.preferences.DevConfig;
import com.obveren.core.utils.LogUtils;
import com.obveren.core.utils.ToastUtils;
import com.torlenex.android.common.loginstatus.LoginStatus;
import com.torlenex.android.router.Router;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

/**
 * 密码登录页面的布局
 */

public class PasswordLoginFragment extends BaseFragment {
    private ClearEditText phoneInput;
    private ClearEditText passwordInput;
    private ImageView eyeIcon;
    private View submitButton;
    /**
     * Non-cancelable loading dialog created in initViews, shown by submitLogin and dismissed by
     * the login and status result handlers.
     */
    private Dialog loginDialog;

    /**
     * Starts false to match the masked input; the eye click flips it together with the icon and
     * the transformation method.
     */
    private boolean passwordVisible = false;
    /**
     * Set by the text watchers and read together in updateSubmitState.
     */
    private boolean phoneValid = false;
    private boolean passwordValid = false;
    /**
     * Makes onLoginFailed return silently while a reset dialog is open, so repeated failures do
     * not stack dialogs; either dialog button or a non-reset failure clears it.
     */
    private boolean resetPromptShown = false; // 强制重置密码窗口是否已弹出

    public static PasswordLoginFragment newInstance() {
        return new PasswordLoginFragment();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is kept across view recreation, so inflation and initViews run once per
        // fragment instance and listeners are not attached twice.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.account_frg_login_pw, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so the @Action handler receives
        // events for the fragment's whole life, not only while its view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initViews(View contentView) {
        phoneInput = (ClearEditText) findView(R.id.accountLoginPwPhone);
        passwordInput = (ClearEditText) findView(R.id.accountLoginPwPw);
        eyeIcon = (ImageView) findView(R.id.accountLoginPwEye);
        submitButton = findView(R.id.accountLoginPwSubmit);

        // The fragment is the click listener for these views and for the two views found by ID;
        // onClick dispatches on the view id.
        setClickListeners(this, new View[]{eyeIcon, submitButton, phoneInput, passwordInput});
        setClickListeners(PasswordLoginFragment.this, new int[]{R.id.accountLoginPwRegist, R.id.accountLoginPwForget});
        passwordInput.setClearIconVisible(true);

        phoneInput.setAfterTextChangedListener(new ClearEditText.AfterTextChangedListener() {
            @Override
            public void afterTextChanged(String text) {
                // Spaces are stripped because the field is formatted with separators, e.g. "138
                // 0013 8000" becomes 11 digits and counts as valid.
                phoneValid = text.replace(" ", "").length() == 11;
                KeyboardUtils.formatPhoneInput(phoneInput);
                updateSubmitState();
            }
        });

        passwordInput.setAfterTextChangedListener(new ClearEditText.AfterTextChangedListener() {
            @Override
            public void afterTextChanged(String text) {
                // Accepts lengths 6 through 20 inclusive: 5 characters is invalid, 20 is valid, 21
                // is invalid.
                passwordValid = text.length() > 5 && text.length() < 21;
                updateSubmitState();
            }
        });

        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Fires on any editor action id and does not look at the button's enabled state;
                // submitLogin only checks that the phone is non-empty. Returning false leaves the
                // event unconsumed.
                submitLogin();
                return false;
            }
        });

        loginDialog = new LoadingDialog(getActivity());
        // Non-cancelable so the user cannot dismiss it while the key download or login request is
        // running.
        loginDialog.setCancelable(false);
    }

    private void updateSubmitState() {
        if (phoneValid && passwordValid) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Posted before dispatching, so it fires for every click, including taps on the input
        // fields themselves.
        EventBus.getDefault().post(3000);

        final int id = v.getId();
        if (id == R.id.accountLoginPwSubmit) {
            submitLogin();
        } else if (id == R.id.accountLoginPwEye) {
            if (passwordVisible) {
                passwordVisible = false;
                eyeIcon.setImageResource(R.drawable.common_trc_hidden);
                passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                passwordVisible = true;
                eyeIcon.setImageResource(R.drawable.common_trc_show);
                passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
            // Swapping the transformation method re-renders the text, so the cursor is put back at
            // the end.
            KeyboardUtils.moveCursorToEnd((EditText) passwordInput);
        } else if (id == R.id.accountLoginPwRegist) {
            Router.from(getActivity()).to("alrenix://to_register");
        } else if (id == R.id.accountLoginPwForget) {
            startActivity(AccountFindOrModifyPwdActivity.createIntent(getActivity(), false, true, true));
        }

    }

    /**
     * Only guards against a phone that is empty or only spaces; a string such as "   " fails both
     * ways. Length and password are not checked here.
     */
    private void submitLogin() {
        if (TextUtils.isEmpty(phoneInput.getText()) || TextUtils.isEmpty(phoneInput.getText().toString().replace
                (" ", ""))) {
            ToastUtils.showToast("请先输入手机号");
            phoneInput.requestFocus();
            return;
        }

        loginDialog.show();

        // 下载公钥文件后加密密码，失败时按明文密码登录
        final File keyFile = FileUtils.getCacheFileByName("Pub_Key" + System.currentTimeMillis() + ".der");
        // The current time in milliseconds is put in the name, so each attempt downloads into a
        // new cache file instead of reusing an earlier key.
        FileUtils.downloadFile(DevConfig.serverUrl("https://passport.account.example/proxy/account/user/encrypt/dl/der"), keyFile,
                new FileUtils.DownloadCallback() {
            @Override
            public void onSuccess() {
                try {
                    // The password is UTF-8 encoded, encrypted with the downloaded key and turned
                    // into a string; a null string takes the unencrypted path, and any exception
                    // is routed to onFailure, which does the same, before being logged.
                    byte[] bytes = passwordInput.getText().toString().getBytes("UTF-8");
                    bytes = EncryptUtils.encryptWithKeyFile(bytes, keyFile.getPath());
                    String encode = EncryptUtils.encodeToString(bytes);
                    if (encode == null)
                        loginWithPassword();
                    else
                        loginWithEncryptedPassword(encode);
                } catch (Exception e) {
                    onFailure();
                    LogUtils.error(e);
                }
            }

            @Override
            public void onFailure() {
                loginWithPassword();
            }
        });
    }

    private void loginWithPassword() {
        // The phone is sent with spaces removed and the password exactly as typed.
        request(AccountApi.loginByPassword(phoneInput.getText().toString().replace(" ", ""), passwordInput
                .getText().toString()), new HttpCallback<LoginModel>() {
            @Override
            public void onSuccess(final LoginModel loginModel) {
                // The loading dialog stays up here; checkAccountStatus dismisses it once the
                // password status is known.
                checkAccountStatus(loginModel);
            }

            @Override
            public void onFailure(ServerResultCode code, String message) {
                onLoginFailed(code, message);
            }
        });
    }

    private void loginWithEncryptedPassword(String encryptedPassword) {
        request(AccountApi.loginByEncryptedPassword(phoneInput.getText().toString().replace(" ", ""),
                encryptedPassword), new HttpCallback<LoginModel>() {
            @Override
            public void onSuccess(final LoginModel loginModel) {
                checkAccountStatus(loginModel);
            }

            @Override
            public void onFailure(ServerResultCode code, String message) {
                onLoginFailed(code, message);
            }
        });
    }

    /**
     * Asks for the password status of the phone in the login result. "100" and "103" complete
     * login directly. "102" shows a dialog where both buttons complete login and "马上修改" also opens
     * the change-password route. Any other code shows a dialog where "暂不修改" broadcasts logged-out
     * and closes the screen without saving the user, while "马上修改" opens the find-or-modify screen
     * and completes login. A null notice only dismisses the dialog, and a failed status request
     * completes login anyway.
     */
    private void checkAccountStatus(final LoginModel model) {
        request(AccountApi.checkPasswordStatus(model.phone), new HttpCallback<PasswordValidityNotice>() {
            @Override
            public void onSuccess(PasswordValidityNotice passwordValidityNotice) {
                loginDialog.dismiss();
                if (passwordValidityNotice != null) {
                    // Java matches case labels by value, so placing default before "100" and "103"
                    // does not change which branch those codes take.
                    switch (passwordValidityNotice.code) {
                        case "102":
                            ConfirmDialog.show(getActivity(), passwordValidityNotice.message,
                                    "暂不修改", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            ConfirmDialog.dialog.dismiss();
                                            onLoginSuccess(model);
                                        }
                                    },
                                    "马上修改", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            ConfirmDialog.dialog.dismiss();
                                            Router.from(getActivity()).to("alrenix://to_changeLoginPassword");
                                            onLoginSuccess(model);
                                        }
                                    });
                            break;
                        default:
                            ConfirmDialog.show(getActivity(), passwordValidityNotice.message,
                                    "暂不修改", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            ConfirmDialog.dialog.dismiss();
                                            LoginStatus.broadcastStatus(false);
                                            getActivity().finish();
                                        }
                                    },
                                    "马上修改", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            ConfirmDialog.dialog.dismiss();
                                            startActivity(AccountFindOrModifyPwdActivity.createIntentWithOptions(
                                                    getActivity(), false, false, true, true));
                                            onLoginSuccess(model);
                                        }
                                    });
                            break;
                        case "100":
                        case "103":
                            onLoginSuccess(model);
                            break;

                    }
                }
            }

            @Override
            public void onFailure(ServerResultCode code, String message) {
                onLoginSuccess(model);
            }
        });
    }

    /**
     * Saves the account name without spaces and the user id, broadcasts logged-in, counts the
     * login event, runs the post-login helper and returns RESULT_OK. Uses getActivity, so it must
     * run while the fragment is attached.
     */
    private void onLoginSuccess(LoginModel loginModel) {
        loginDialog.dismiss();
        UserConfig.setLoginAcctName(loginModel.phone.replace(" ", ""));
        UserConfig.setUserId(loginModel.userId);
        ToastUtils.showToast("登录成功");
        LoginStatus.broadcastStatus(true);
        MobclickAgent.onEvent(getActivity(), "Login_count");

        LoginHelper.afterLogin();

        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    private void onLoginFailed(ServerResultCode code, String message) {
        // Dismissed before the guard so the loading dialog closes even when a reset prompt is
        // already open.
        loginDialog.dismiss();
        if (resetPromptShown) return;

        // For a forced reset, the fragment broadcasts logged-out and asks the user to reset. Both
        // buttons clear the guard, dismiss the shared dialog and null it; "立即重置" also opens the
        // find-or-modify screen.
        if (ServerResultCode.MUST_RESET_LOGIN_PWD == code) {
            resetPromptShown = true;
            LoginStatus.broadcastStatus(false);

            ConfirmDialog.show(getActivity(), message,
                    "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            resetPromptShown = false;
                            ConfirmDialog.dialog.dismiss();
                            ConfirmDialog.dialog = null;
                        }
                    },
                    "立即重置", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            resetPromptShown = false;
                            startActivity(AccountFindOrModifyPwdActivity.createIntent(getActivity(),
                                    true, true, true));
                            ConfirmDialog.dialog.dismiss();
                            ConfirmDialog.dialog = null;
                        }
                    });
        } else {
            ToastUtils.showToast(message);
            // Any other error shows the server message and clears the guard.
            resetPromptShown = false;
        }
    }

    /**
     * Handles event 3001 by filling the phone field; the account list passed with it is not used
     * on this screen.
     */
    @Action(value = 3001)
    public void onPhoneUpdated(String phone, ArrayList<UserInfoModel> protocols) {
        KeyboardUtils.setPhoneText(phoneInput, phone);
    }
}
