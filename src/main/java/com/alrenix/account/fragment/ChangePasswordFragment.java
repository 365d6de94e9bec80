/*
 * Changes either the login password or the pay password, chosen by a boolean argument. Three field
 * listeners keep validity flags that gate the submit button, and submitChange checks network,
 * difference and confirmation before branching. Login changes download a public key file and send
 * both passwords encrypted with it; success broadcasts logout, posts event 3004 and routes to the
 * login page. Pay changes send MD5 digests together with the stored account name and close the
 * screen on success.
 */
package com.alrenix.account.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.alrenix.account.R;
import com.alrenix.account.http.api.AccountApi;
import com.obveren.base.utils.EncryptUtils;
import com.obveren.base.common.base.BaseFragment;
import com.obveren.base.common.config.UserConfig;
import com.alrenix.finance.widget.LoadingDialog;
import com.obveren.core.utils.KeyboardUtils;
import com.obveren.core.utils.Md5Utils;
import com.obveren.base.widget.ClearEditText;
import com.obveren.core.eventbus.EventBus;
import com.obveren.core.http.ApiResponse;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.FileUtils;
import com.torlenex.android.common.preferences.DevConfig;
import com.obveren.core.utils.LogUtils;
import com.obveren.core.utils.NetworkUtils;
import com.obveren.core.utils.ToastUtils;
import com.obveren.core.utils.exception.ExceptionLogger;
import com.torlenex.android.common.loginstatus.LoginStatus;
import com.torlenex.android.router.Router;

import java.io.File;

/**
 * 登录/支付密码修改
 */

public class ChangePasswordFragment extends BaseFragment implements View.OnClickListener {

    /**
     * All start invalid, so submit stays disabled until each field has been edited into range.
     */
    private boolean beforePwdInvalid = true;
    private boolean newPwdInvalid = true;
    private boolean againPwdInvalid = true;
    private ClearEditText beforePwdEdit, newPwdEdit, againPwdEdit;
    private Button submitBtn;
    private Dialog loadingDialog;
    /**
     * Shared between submitChange and the key-download callbacks; for pay passwords they hold
     * digests once submitChange has run.
     */
    private String oldPwd;
    private String newPwd;
    /**
     * Filled by encryptAndSubmit and read by submitEncryptedLoginPwd.
     */
    private String encryptedOldPwd;
    private String encryptedNewPwd;
    private boolean loginOrPayPwd = true;// 修改登录密码吗？false则为支付密码
    private boolean fromLogin = false;// 是否来自登录流程
    private ImageView eyeIcon;
    private boolean pwdVisible = false;

    private static final String ARG_LOGIN_OR_PAY_PWD = "loginOrPayPwd";
    private static final String ARG_FROM_LOGIN = "fromLogin";

    /**
     * Without ARG_FROM_LOGIN, getBoolean yields false, so onBackPressed does not broadcast logout.
     */
    public static ChangePasswordFragment newInstance(boolean isLoginPwd) {
        Bundle args = new Bundle();
        args.putBoolean(ARG_LOGIN_OR_PAY_PWD, isLoginPwd);
        ChangePasswordFragment fragment = new ChangePasswordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static ChangePasswordFragment newInstance(boolean isLoginPwd, boolean isFromLogin) {
        Bundle args = new Bundle();
        args.putBoolean(ARG_LOGIN_OR_PAY_PWD, isLoginPwd);
        args.putBoolean(ARG_FROM_LOGIN, isFromLogin);
        ChangePasswordFragment fragment = new ChangePasswordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is reused, so listeners are attached only once per instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.account_frg_set_change_paypwd, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View rootView) {
        loginOrPayPwd = getArguments().getBoolean(ARG_LOGIN_OR_PAY_PWD);
        fromLogin = getArguments().getBoolean(ARG_FROM_LOGIN);
        if (loginOrPayPwd) {
            setText(R.id.toolbar_title, "修改登录密码");
        } else {
            setText(R.id.toolbar_title, "修改支付密码");
        }
        beforePwdEdit = (ClearEditText) findView(R.id.set_beforepwd);
        newPwdEdit = (ClearEditText) findView(R.id.set_newpwd);
        againPwdEdit = (ClearEditText) findView(R.id.set_againpwd);
        submitBtn = (Button) findView(R.id.set_submit_btn);
        eyeIcon = (ImageView) findView(R.id.accountLoginPwEye);
        newPwdEdit.setClearIconVisible(true);
        beforePwdEdit.setAfterTextChangedListener(new ClearEditText.AfterTextChangedListener() {
            @Override
            public void afterTextChanged(String newText) {
                if (loginOrPayPwd) {
                    // Login passwords need 6 to 20 characters: 5 and 21 are invalid, 6 and 20
                    // valid. Pay passwords only need to be non-empty.
                    beforePwdInvalid = (newText.length() <= 5 || newText.length() >= 21);
                } else {
                    beforePwdInvalid = (newText.length() <= 0);
                }
                updateSubmitButton();
            }
        });

        newPwdEdit.setAfterTextChangedListener(new ClearEditText.AfterTextChangedListener() {
            @Override
            public void afterTextChanged(String newText) {
                if (loginOrPayPwd) {
                    newPwdInvalid = (newText.length() <= 5 || newText.length() >= 21);
                } else {
                    newPwdInvalid = (newText.length() <= 0);
                }
                updateSubmitButton();
            }
        });

        againPwdEdit.setAfterTextChangedListener(new ClearEditText.AfterTextChangedListener() {
            @Override
            public void afterTextChanged(String newText) {
                if (loginOrPayPwd) {
                    againPwdInvalid = (newText.length() <= 5 || newText.length() >= 21);
                } else {
                    againPwdInvalid = (newText.length() <= 0);
                }
                updateSubmitButton();
            }
        });
        // The eye icon toggles visibility of the new-password field only.
        setClickListeners(this, submitBtn, eyeIcon);
        setClickListeners(this, R.id.set_forgetepwd, R.id.toolbar_back_btn);
        loadingDialog = new LoadingDialog(this.getActivity());
        loadingDialog.setCancelable(false);
    }

    private void updateSubmitButton() {
        if (beforePwdInvalid || newPwdInvalid || againPwdInvalid) {
            submitBtn.setEnabled(false);
        } else {
            submitBtn.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.toolbar_back_btn) {
            onBackPressed();
        } else if (id == R.id.set_forgetepwd) {
            if (loginOrPayPwd) {
                // Both branches pass false first; login mode passes true as the second argument
                // and pay mode false.
                showFragment(ResetPwdBySmsFragment.newInstance(false, loginOrPayPwd));
            } else {
                showFragment(ResetPwdBySmsFragment.newInstance(false, false));
            }
        } else if (id == R.id.set_submit_btn) {
            submitChange();
        } else if (id == R.id.accountLoginPwEye) {
            if (pwdVisible) {
                pwdVisible = false;
                eyeIcon.setImageResource(R.drawable.common_trc_hidden);
                newPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                pwdVisible = true;
                eyeIcon.setImageResource(R.drawable.common_trc_show);
                newPwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
            // Keeps the cursor at the end of the text after the toggle.
            KeyboardUtils.moveCursorToEnd(newPwdEdit);
        }
    }

    private void submitChange() {
        // A network type of -1 is treated as offline and stops before any request.
        if (NetworkUtils.getNetworkType(getActivity()) == -1) {
            ToastUtils.showToast("请检查网络连接");
            return;
        }
        newPwd = newPwdEdit.getText().toString();
        oldPwd = beforePwdEdit.getText().toString();
        // The comparisons run on the raw text, before any hashing or encryption.
        if (newPwd.equals(oldPwd)) {
            ToastUtils.showToast("新密码与原密码相同");
            return;
        }
        String againPwd = againPwdEdit.getText().toString();
        if (!newPwd.equals(againPwd)) {
            ToastUtils.showToast("两次密码输入不一致!");
            return;
        }
        if (!loginOrPayPwd) {
            try {
                oldPwd = Md5Utils.md5(oldPwd);
                newPwd = Md5Utils.md5(newPwd);
            } catch (Exception e) {
                LogUtils.error(e);
            }
        }
        // Shown once here; each failure path dismisses it, while the success paths either dismiss
        // it or finish the activity.
        loadingDialog.show();
        if (loginOrPayPwd) {
            fetchPublicKeyAndSubmit();
        } else {
            String loginAccount = UserConfig.getLoginAcctName().replace(" ", "");
            changePayPwd(loadingDialog, loginAccount, oldPwd, newPwd);
        }
    }

    private void fetchPublicKeyAndSubmit() {
        // The timestamp in the name gives each attempt its own cache file.
        final File keyFile = FileUtils.getCacheFileByName("Pub_Key" + System.currentTimeMillis() + ".der");
        FileUtils.downloadFile(DevConfig.serverUrl("https://passport.company.example/proxy/account/user/encrypt/dl/der"), keyFile, new FileUtils.DownloadCallback() {

            @Override
            public void onSuccess() {
                encryptAndSubmit(keyFile);
            }

            @Override
            public void onFailure() {
                changeLoginPwd(loadingDialog, oldPwd, newPwd);
            }
        });
    }

    private void encryptAndSubmit(File keyFile) {
        try {
            // Both values are UTF-8 encoded, encrypted with the same downloaded key and encoded to
            // strings.
            encryptedOldPwd = EncryptUtils.encodeToString(EncryptUtils.encryptWithKeyFile(oldPwd.getBytes("UTF-8"), keyFile.getPath()));
            encryptedNewPwd = EncryptUtils.encodeToString(EncryptUtils.encryptWithKeyFile(newPwd.getBytes("UTF-8"), keyFile.getPath()));
            if (encryptedOldPwd != null && encryptedNewPwd != null) {
                submitEncryptedLoginPwd(loadingDialog);
            } else {
                changeLoginPwd(loadingDialog, oldPwd, newPwd);
            }
        } catch (Exception e) {
            // An exception here ends the attempt without sending any request.
            ExceptionLogger.log(e);
            loadingDialog.dismiss();
            ToastUtils.showToast("密码修改失败，请稍后重试");
        }
    }

    private void changeLoginPwd(final Dialog dialog, final String oldPwd, final String newPwd) {
        showRequest(AccountApi.changeLoginPwd(oldPwd, newPwd), new HttpCallback<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse model) {
                ToastUtils.showToast("登录密码修改成功,请重新登录");
                // Success logs the user out, posts event 3004, opens the login page and finishes;
                // the dialog goes with the activity.
                LoginStatus.broadcastStatus(false);
                EventBus.getDefault().post(3004);
                Router.from(getActivity()).to("alrenix://to_login");
                getActivity().finish();
            }

            @Override
            public void onFailure(ServerResultCode errorCode, String errorMsg) {
                dialog.dismiss();
                ToastUtils.showToast(errorMsg);
            }
        });
    }

    private void submitEncryptedLoginPwd(final Dialog dialog) {
        showRequest(AccountApi.changeLoginPwdEncrypted(encryptedOldPwd, encryptedNewPwd), new HttpCallback<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse model) {
                ToastUtils.showToast("登录密码修改成功,请重新登录");
                LoginStatus.broadcastStatus(false);
                Router.from(getActivity()).to("alrenix://to_login");
                EventBus.getDefault().post(3004);
                getActivity().finish();
            }

            @Override
            public void onFailure(ServerResultCode errorCode, String errorMsg) {
                dialog.dismiss();
                ToastUtils.showToast(errorMsg);
            }
        });
    }

    private void changePayPwd(final Dialog dialog, String loginAccount, String oldPwd, String newPwd) {
        showRequest(AccountApi.changePayPwd(loginAccount, oldPwd, newPwd), new HttpCallback<String>() {
            @Override
            public void onSuccess(String model) {
                dialog.dismiss();
                // A stored fingerprint-pay value is replaced only if one exists, and with the
                // field text rather than the digest held in newPwd.
                if (!TextUtils.isEmpty(UserConfig.getFingerprintPayLianlian())) {
                    UserConfig.setFingerprintPayLianlian(newPwdEdit.getText().toString());
                }
                ToastUtils.showToast("支付密码修改成功!");
                getActivity().finish();
            }

            @Override
            public void onFailure(ServerResultCode errorCode, String errorMsg) {
                dialog.dismiss();
                ToastUtils.showToast(errorMsg);
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        // Only flows that came from login broadcast logged-out on back; the activity always
        // finishes and true is returned to consume the event.
        if (fromLogin) {
            LoginStatus.broadcastStatus(false);
        }
        getActivity().finish();
        return true;
    }
}
