/*
 * Lock page that asks the user to unlock with a fingerprint and falls back to a password or an SMS
 * check. start() launches it only while the static DialogBlocker.blocked flag is clear, initViews
 * sets that flag, and onDestroy clears it. initViews fills in the avatar, date and motto, then
 * opens the fingerprint dialog. A mismatch (code 1) or code 4 leads to checkAccountAndShowVerify,
 * which asks the server whether a password is set and then shows either the password dialog, whose
 * submit calls verifyPassword, or the SMS dialog. Both success paths store the current time
 * through UserConfig.setTimeGesture and finish the host activity.
 */
package com.alrenix.lawapp.module.finance.activity.fingerprint;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alrenix.account.http.api.AccountApi;
import com.alrenix.account.http.model.PasswordStatusModel;
import com.alrenix.lawapp.R;
import com.alrenix.lawapp.model.profile.AccountInfo;
import com.alrenix.lawapp.model.profile.ProfileDetails;
import com.alrenix.lawapp.module.account.api.AccountService;
import com.alrenix.lawapp.module.core.FinishActivity;
import com.alrenix.lawapp.utils.UserInfoFetcher;
import com.alrenix.lawapp.utils.http.ApiCallback;
import com.alrenix.lawapp.widget.SmsVerifyDialog;
import com.alrenix.finance.widget.PasswordInputDialog;
import com.obveren.base.fingerprint.FingerprintDialog;
import com.alrenix.finance.widget.LoadingDialog;
import com.obveren.base.common.base.FragmentHostActivity;
import com.obveren.base.common.base.BaseFragment;
import com.obveren.base.common.config.UserConfig;
import com.obveren.base.utils.DialogBlocker;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.RequestHelper;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.ToastUtils;
import com.obveren.core.utils.image.ImageRequest;
import com.torlenex.android.common.loginstatus.LoginStatus;
import com.torlenex.android.router.Router;
import com.torlenex.android.router.annotation.uri.RouterUri;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 指纹解锁
 */

@RouterUri(value = "alrenix://fingerprintUnlockPage")
public class FingerprintUnlockFragment extends BaseFragment {

    /**
     * Loading indicator shown while the password-status request or the password login is running;
     * it is also handed to the SMS dialog.
     */
    private LoadingDialog progressDialog;
    /**
     * SMS verification dialog used when the account has no password set; it is created on first
     * need and reused afterwards.
     */
    private SmsVerifyDialog passwordDialog;
    /**
     * Stops checkAccountAndShowVerify from starting a second status request while one is pending;
     * both request callbacks and the password login callbacks reset it.
     */
    private boolean verifying = false;
    /**
     * Password entry dialog for accounts that have a password; it is built once with its listener
     * and shown again with a new title each time.
     */
    private PasswordInputDialog fingerprintDialog;
    /**
     * Argument key read in initViews; when true, the close button is hidden and the page has no
     * button to leave it.
     */
    private static final String HIDE_CLOSE_BTN_KEY = "hideCloseBtn";

    /**
     * Attaches an empty arguments bundle so that getArguments() in initViews is non-null and the
     * close-button flag defaults to false.
     */
    public static FingerprintUnlockFragment newInstance() {
        Bundle bundle = new Bundle();
        FingerprintUnlockFragment fragment = new FingerprintUnlockFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
    /**
     * Same as newInstance, but stores hideCloseBtn in the arguments for initViews to read.
     */
    public static FingerprintUnlockFragment newInstanceWithCloseHidden(boolean hideCloseBtn) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(HIDE_CLOSE_BTN_KEY, hideCloseBtn);
        FingerprintUnlockFragment fragment = new FingerprintUnlockFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The DialogBlocker.blocked check stops a second unlock page from stacking while one is already
     * open. Passing 0 to overridePendingTransition turns off the transition animation, and it only
     * applies when the router context is an Activity.
     */
    public static void start(Router router) {
        if (DialogBlocker.blocked) {
            return;
        }
        DialogBlocker.blocked = true;
        FragmentHostActivity.launch(router.getContext(), FingerprintUnlockFragment.newInstance());
        if (router.getContext() instanceof Activity) {
            ((Activity)router.getContext()).overridePendingTransition(0, 0);
        }
    }

    /**
     * Time of the last back press, used to require a second press within two seconds before the
     * app is closed.
     */
    private long lastExitTime;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is kept across view recreation, so inflation and initViews, including the
        // fingerprint prompt, run once per fragment instance.
        if(rootView==null){
            rootView = inflater.inflate(R.layout.app_frg_fingerprint_unlock,container,false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View view) {
        // Set here as well as in start(), so the flag also holds when the fragment is hosted
        // without start(); onDestroy clears it.
        DialogBlocker.blocked = true;
        Bundle bundle = getArguments();
        if (bundle.getBoolean(HIDE_CLOSE_BTN_KEY, false)) {
            hideViews(R.id.fingerprintUnlockClose);
        }

        setClickListeners(this, R.id.fingerprintUnlockClose,R.id.fingerprintUnlockBtn);

        // The avatar is loaded only when a URL is stored; otherwise the layout's own image stays.
        if (!TextUtils.isEmpty(UserConfig.getAvatar())) {
            ImageRequest.loadUrl(UserConfig.getAvatar()).placeholder(R.drawable.law_photo).error(R.drawable.law_photo).into(((ImageView)findView(R.id.fingerprintUnlockAvatar)));
        }
        // The month uses an English abbreviation followed by a dot, e.g. "Mar."; the day is two
        // digits in the default locale, e.g. "07".
        setText(R.id.fingerprintUnlockMonth, new SimpleDateFormat("MMM.", Locale.ENGLISH).format(System.currentTimeMillis()));
        setText(R.id.fingerprintUnlockDay, new SimpleDateFormat("dd").format(System.currentTimeMillis()));
        loadSlogan();
        // The fingerprint prompt opens as soon as the views are set up; the unlock button opens it
        // again after it is dismissed.
        verifyFingerprint();
        formatMonth();
        progressDialog = new LoadingDialog(getActivity());
    }
    /**
     * 加载用户签名
     */
    private void loadSlogan() {
        // The fixed slogan is shown when the profile is null, when its motto is null or empty, or
        // when the request fails; otherwise the motto is shown.
        AccountService.fetchUserProfile(new ApiCallback<ProfileDetails>() {
            @Override
            public void onSuccess(ProfileDetails t) {
                if (t == null) {
                    setText(R.id.fingerprintUnlock, "重新发现,生活之美");
                } else if (t.motto == null || t.motto.isEmpty()) {
                    setText(R.id.fingerprintUnlock, "重新发现,生活之美");
                } else {
                    setText(R.id.fingerprintUnlock, t.motto);
                }
            }

            @Override
            public void onFailure(ServerResultCode serverCode, String message) {
                setText(R.id.fingerprintUnlock, "重新发现,生活之美");
            }
        });
    }


    private String formatMonth() {
        return new SimpleDateFormat("MMM.").format(System.currentTimeMillis());
    }

    @Override
    public void onClick(View v) {
        // Close routes to the home page before finishing this activity; the unlock button retries
        // the fingerprint prompt.
        int id = v.getId();
        if (R.id.fingerprintUnlockClose==id) {
            Router.from(getActivity()).to("law://main?page=home");
            getActivity().finish();
        } else if (R.id.fingerprintUnlockBtn==id) {
            verifyFingerprint();
        }
    }

    /**
     * 验证指纹(6.0以上的手机才支持指纹验证)
     */
    private void verifyFingerprint() {
        // Below API 23 no dialog is shown, so the page stays until it is closed or left with back
        // presses.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            FingerprintDialog fingerprintManage = new FingerprintDialog(getActivity(), 2, new FingerprintDialog.Callback() {
                @Override
                public void onSuccess() {
                    ToastUtils.showToast("解锁成功");
                    // Stores the unlock time, the same value verifyPassword stores after a
                    // successful password login.
                    UserConfig.setTimeGesture(System.currentTimeMillis());
                    getActivity().finish();
                }

                @Override
                public void onFailure(int errorCode) {
                    // Code 1 falls back to the password check with the mismatch header, and code 4
                    // falls back without it; any other code leaves the page as it is.
                    switch (errorCode) {
                        case 1:
                            ToastUtils.showToast("指纹不匹配,请输入登录密码验证");
                            checkAccountAndShowVerify(true);
                            break;
                        case 4:
                            checkAccountAndShowVerify(false);
                            break;
                    }
                }
            });
            fingerprintManage.show();
        }
    }

    /**
     * 查询是否设置过交易密码，再弹出密码验证或短信验证
     */
    private void checkAccountAndShowVerify(final boolean showDefaultHeader) {
        // A second fallback request while the status request is pending is ignored.
        if (verifying) {
            return;
        }
        verifying = true;
        progressDialog.show();
        RequestHelper.subscribe2(AccountApi.getPasswordStatus(UserConfig.getLoginAcctName()),new HttpCallback<PasswordStatusModel>() {
            @Override
            public void onSuccess(PasswordStatusModel data) {
                verifying = false;
                // A null body is reported as a busy server; verifying is already cleared, so the
                // user can trigger the check again.
                if (data == null) {
                    progressDialog.dismiss();
                    ToastUtils.showToast("服务器有点忙");
                    return;
                }
                //判断账户是否设置过交易密码(如果没有就走发送短信验证)
                 if (data.isSetPassword) {
                    progressDialog.dismiss();
                   //显示弹窗
                     if (fingerprintDialog == null) {
                         fingerprintDialog = new PasswordInputDialog(getActivity(), true);
                         fingerprintDialog.setListener(new PasswordInputDialog.Listener() {
                            @Override
                            public void onSubmit(String password) {
                                verifyPassword(password);
                            }
                            @Override
                            public void onCancel() {
                                fingerprintDialog.dismiss();
                            }
                        });
                    }
                    // showDefaultHeader is true only on the code 1 path.
                    fingerprintDialog.showWithTitle(showDefaultHeader ? "指纹不匹配,请输入登录密码" : "请输入登录密码");
                } else {
                    if (passwordDialog == null) {
                        passwordDialog = new SmsVerifyDialog(getActivity(), progressDialog);
                    }
                    // progressDialog is not dismissed on this branch; the SMS dialog was given it
                    // at construction.
                    passwordDialog.sendSmsCode();
                }
            }
            @Override
            public void onFailure(ServerResultCode code, String msg) {
                verifying = false;
                progressDialog.dismiss();
                ToastUtils.showToast(msg);
            }
        });
    }

    /**
     * 验证登录密码
     */
    private void verifyPassword(String password) {
        // Calls login with only the entered password; the callbacks decide whether the page
        // closes.
        progressDialog.show();
        AccountService.login(password, new ApiCallback<AccountInfo>() {
            @Override
            public void onSuccess(AccountInfo data) {
                // On success, the page closes both dialogs, stores the unlock time, broadcasts the
                // logged-in status, counts a login event in Umeng analytics, refreshes user info
                // and finishes.
                fingerprintDialog.dismiss();
                verifying = false;
                progressDialog.dismiss();
                //记录最近活动时间
                UserConfig.setTimeGesture(System.currentTimeMillis());
                LoginStatus.broadcastStatus(true);
                //友盟统计登录次数
                MobclickAgent.onEvent(getActivity(), "Login_count");
                UserInfoFetcher.fetchUserInfo();
                ToastUtils.showToast("登录密码验证成功");
                //销毁掉界面
                getActivity().finish();
            }
            @Override
            public void onFailure(ServerResultCode code, String msg) {
                // On failure, the password dialog stays open so the user can try again.
                verifying = false;
                ToastUtils.showToast(msg);
                progressDialog.dismiss();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the flag so that a later start() can open the lock page again.
        DialogBlocker.blocked = false;
    }

    @Override
    public boolean onBackPressed() {
        // A first press, or a press more than 2000 ms after the previous one, only shows a hint
        // and records the time. For example, presses at 0 and 1500 ms close the app, while presses
        // at 0 and 2500 ms show the hint twice.
        if (System.currentTimeMillis() - lastExitTime > 2000) {
            ToastUtils.showToast("再按一次退出程序");
            lastExitTime = System.currentTimeMillis();
        } else {
            FinishActivity.finishApp(getActivity());
        }
        // Returns true on both branches, so the host's default back handling never runs.
        return true;
    }
}
