/*
 * Shows the account's password and linking settings: login password, QQ and WeChat binding, pay
 * password and fingerprint payment. When its view is built, it fetches the login password status
 * and the binding status to label the rows, and each resume refreshes which pay-password buttons
 * are visible. Clicks either route to another page or run a request-then-route flow. The binding
 * rows switch between starting a third-party login and confirming an unbind. EventBus actions,
 * registered from onCreate to onDestroy, let other code keep the loading dialog up, mark an
 * account bound, or close the hosting activity.
 */
package com.alrenix.finance.fragment.cunguan.beijing.other;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrenix.account.http.api.AccountApi;
import com.alrenix.account.http.model.PasswordStatusModel;
import com.alrenix.account.http.model.ThirdPartyBindModel;
import com.alrenix.account.thirdparty.ThirdPartyLogin;
import com.alrenix.finance.R;
import com.alrenix.finance.api.http.ApiResult;
import com.alrenix.finance.api.alrenix.AlrenixApi;
import com.alrenix.finance.api.alrenix.model.AccountInfoModel;
import com.alrenix.finance.api.alrenix.model.AccountSecurityModel;
import com.alrenix.finance.base.FingerprintUnlockPage;
import com.alrenix.finance.widget.LoadingDialog;
import com.brateria.android.common.widget.dialog.ConfirmDialog;
import com.obveren.base.common.base.FragmentHostActivity;
import com.obveren.base.common.config.UserConfig;
import com.obveren.base.utils.ToolbarHelper;
import com.obveren.core.eventbus.Action;
import com.obveren.core.eventbus.EventBus;
import com.obveren.core.http.ApiResponse;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.ToastUtils;
import com.torlenex.android.router.Router;

public class PwdManagerFragment extends FingerprintUnlockPage {

    /**
     * Label on the QQ row, switched between bind and unbind text and colour along with qqBound.
     */
    private TextView qqBindTv;
    private TextView wxBindTv;
    /**
     * Cached login password status; it stays null until the first successful fetch, after which
     * navigation uses it without another request.
     */
    private PasswordStatusModel loginPwdStatus;
    private LoadingDialog loadingDialog;

    /**
     * Red marks an unbound account offering to bind, and gray marks a bound one offering to
     * unbind.
     */
    private int redColor = Color.parseColor("#ff5555");
    private int grayColor = Color.parseColor("#808080");

    /**
     * These flags decide whether a click binds or unbinds. They are set from the server status and
     * from markBound, and cleared after a successful unbind.
     */
    private boolean qqBound = false;
    private boolean wxBound = false;
    /**
     * True while the unbind confirmation is open, so a second tap cannot stack another dialog.
     */
    private boolean unbinding = false;
    /**
     * Set through event 2002; while it is true, onResume leaves the loading dialog showing.
     */
    public boolean dialogSuppressed = false;
    private boolean dataLoaded = false;

    public static PwdManagerFragment newInstance() {
        return new PwdManagerFragment();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated and wired only once; later calls return the cached rootView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.finance_frg_pwd_manager, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View view) {
        ToolbarHelper.setupToolbar("密码管理", this);
        qqBindTv = (TextView) findView(R.id.pwdQQTv);
        wxBindTv = (TextView) findView(R.id.pwdWxTv);

        setClickListeners(this, new int[]{R.id.pwdLogin, R.id.pwdQQ, R.id.pwdWx});
        // Prefetches the login password status so the row shows set or change before any click;
        // with false nothing navigates and failures stay silent.
        navigateLoginPassword(false);

        setClickListeners(this, new int[]{R.id.setPayPwd, R.id.modPayPwd, R.id.resetPayPw, R.id.pwdFingerprintPay});

        loadingDialog = new LoadingDialog(getActivity());
        loadBindStatus();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so the Action methods receive events for the
        // fragment's whole lifetime, including while it is stopped.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to this page dismisses any loading dialog left by a click, unless event 2002
        // has asked to keep it.
        if (loadingDialog != null && !dialogSuppressed) {
            loadingDialog.dismiss();
        }
        // Runs on every resume so the buttons reflect a pay password set or reset on a page the
        // user just left.
        refreshPayPwdButtons();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (R.id.pwdLogin == id) {
            // Shown first because navigateLoginPassword may need a network round trip before it
            // can route; both of its routing paths dismiss it.
            loadingDialog.show();
            navigateLoginPassword(true);
        } else if (R.id.pwdQQ == id) {
            // A bound account goes to the unbind confirmation, and an unbound one starts a QQ
            // login that is handed the loading dialog.
            if (qqBound) confirmUnbind("qq");
            else ThirdPartyLogin.loginWithQq(loadingDialog, this, null);
        } else if (R.id.pwdWx == id) {
            if (wxBound) confirmUnbind("weixin");
            else ThirdPartyLogin.loginWithWeChat(loadingDialog, this, null);
        } else if (R.id.setPayPwd == id) {
            checkPayPwdStatus();
        } else if (R.id.modPayPwd == id) {
            Router.from(getActivity()).to("https://wx.finance.example/security/password/modify");
        } else if (R.id.resetPayPw == id) {
            Router.from(getActivity()).to("https://wx.finance.example/security/password/set/reset");
        } else if (R.id.pwdFingerprintPay == id) {
            FragmentHostActivity.launch(getActivity(), FingerprintPayFragment.newInstance());
        } else if (R.id.pwdUnlock == id) {
            // no action
        }
    }

    /**
     * Routes to changing the login password if one is set, or to setting one otherwise. With a
     * cached status it decides at once; otherwise it fetches the status, caches it, updates the
     * row label, then routes when startNav is true. With startNav false the call only fills the
     * cache and the label.
     */
    private void navigateLoginPassword(boolean startNav) {
        if (loginPwdStatus != null) {
            if (startNav) {
                loadingDialog.dismiss();
                if (loginPwdStatus.isSetPassword) {
                    Router.from(getActivity()).to("alrenix://to_changeLoginPassword");
                } else {
                    Router.from(getActivity()).to("alrenix://to_setLoginPassword?fromSettingPage=true");
                }
            }
        } else {
            request(AccountApi.getPasswordStatus(UserConfig.getLoginAcctName()),
                    new HttpCallback<PasswordStatusModel>() {
                        @Override
                        public void onSuccess(PasswordStatusModel passwordStatusModel) {
                            if (passwordStatusModel != null) {
                                loginPwdStatus = passwordStatusModel;
                                if (passwordStatusModel.isSetPassword) {
                                    setText(R.id.pwdLoginTv, "修改");
                                } else {
                                    setText(R.id.pwdLoginTv, "设置");
                                }
                                if (startNav) {
                                    loadingDialog.dismiss();
                                    if (passwordStatusModel.isSetPassword) {
                                        Router.from(getActivity()).to("alrenix://to_changeLoginPassword");
                                    } else {
                                        Router.from(getActivity()).to("alrenix://to_setLoginPassword?fromSettingPage=true");
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(ServerResultCode resultCode, String message) {
                            // The message is shown only for a user-triggered call, so the prefetch
                            // fails silently and the next click retries, because the cache is
                            // still null.
                            if (startNav) {
                                loadingDialog.dismiss();
                                ToastUtils.showToast(message);
                            }
                        }
                    });
        }
    }

    private void loadBindStatus() {
        request(AccountApi.getBindStatus(),
                new HttpCallback<ThirdPartyBindModel>() {
                    @Override
                    public void onSuccess(ThirdPartyBindModel thirdPartyBindModel) {
                        // A null model leaves both flags false and the labels as laid out.
                        if (thirdPartyBindModel == null) return;
                        qqBound = thirdPartyBindModel.qq;
                        if (qqBound) {
                            qqBindTv.setText("解除绑定");
                            qqBindTv.setTextColor(grayColor);
                        } else {
                            qqBindTv.setText("立即绑定");
                            qqBindTv.setTextColor(redColor);
                        }
                        wxBound = thirdPartyBindModel.weixin;
                        if (wxBound) {
                            wxBindTv.setText("解除绑定");
                            wxBindTv.setTextColor(grayColor);
                        } else {
                            wxBindTv.setText("立即绑定");
                            wxBindTv.setTextColor(redColor);
                        }
                    }

                    @Override
                    public void onFailure(ServerResultCode resultCode, String message) {
                        ToastUtils.showToast(message);
                    }
                });
    }

    private void confirmUnbind(final String platform) {
        // A second tap while the confirmation is open returns here without showing another dialog.
        if (unbinding) return;
        unbinding = true;
        ConfirmDialog.show(getActivity(), "确定要解除绑定吗?", "取消",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        unbinding = false;
                        ConfirmDialog.dialog.dismiss();
                    }
                }, "确定",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cleared before the request so the rows accept taps again once the dialog
                        // closes; only the request result changes the bound flags.
                        unbinding = false;
                        loadingDialog.show();
                        request(AccountApi.unbind(platform),
                                new HttpCallback<ApiResponse>() {
                                    @Override
                                    public void onSuccess(ApiResponse object) {
                                        loadingDialog.dismiss();
                                        // Any platform other than "qq" is treated as WeChat, which
                                        // covers the two values onClick passes in.
                                        if ("qq".equals(platform)) {
                                            ToastUtils.showToast("QQ账号解绑成功");
                                            qqBindTv.setText("立即绑定");
                                            qqBindTv.setTextColor(redColor);
                                            qqBound = false;
                                        } else {
                                            ToastUtils.showToast("微信账号解绑成功");
                                            wxBindTv.setText("立即绑定");
                                            wxBindTv.setTextColor(redColor);
                                            wxBound = false;
                                        }
                                    }

                                    @Override
                                    public void onFailure(ServerResultCode resultCode, String message) {
                                        loadingDialog.dismiss();
                                        ToastUtils.showToast(message);
                                    }
                                });
                        // Dismissed right away; the request carries on and its callbacks update
                        // the row later.
                        ConfirmDialog.dialog.dismiss();
                    }
                });
    }

    @Action(value = 2002)
    public void setDialogSuppressed(boolean suppressDialog) {
        dialogSuppressed = suppressDialog;
    }

    @Action(value = 2003)
    public void markBound(boolean isQQ) {
        if (isQQ) {
            qqBound = true;
            qqBindTv.setText("解除绑定");
            qqBindTv.setTextColor(grayColor);
        } else {
            wxBound = true;
            wxBindTv.setText("解除绑定");
            wxBindTv.setTextColor(grayColor);
        }
    }

    /**
     * Fetches account info and routes by its status: "0" and "2" each open a web page, while any
     * other status, or missing data, does nothing on success.
     */
    private void checkPayPwdStatus() {
        request(AlrenixApi.getAccountInfo(),
                new HttpCallback<ApiResult<AccountInfoModel>>() {
                    @Override
                    public void onSuccess(ApiResult<AccountInfoModel> accountInfo) {
                        if (accountInfo.data != null) {
                            String kickoffStatus = accountInfo.data.status;
                            switch (kickoffStatus) {
                                case "0":
                                    Router.from(getActivity()).to("https://wx.finance.example/security/password/set/firstSet");
                                    return;
                                case "2":
                                    Router.from(getActivity()).to("https://wx.finance.example/security/realname/authorize");
                                    return;
                            }
                        }
                    }

                    @Override
                    public void onFailure(ServerResultCode resultCode, String message) {
                        ToastUtils.showToast(message);
                    }
                });
    }

    public void refreshPayPwdButtons() {
        request(AlrenixApi.getAccountSecurity(), new HttpCallback<ApiResult<AccountSecurityModel>>() {
            @Override
            public void onSuccess(ApiResult<AccountSecurityModel> apiResult) {
                // A null result leaves button visibility unchanged, while null data falls to the
                // else branch and shows the modify and reset buttons.
                if (apiResult != null) {
                    AccountSecurityModel accountSecurityModel = apiResult.data;
                    if (accountSecurityModel != null && "400404".equals(accountSecurityModel.code)) { // "400404": offer setting the pay password instead of changing it
                        showViews(new int[]{R.id.setPayPwd});
                        hideViews(new int[]{R.id.modPayPwd, R.id.resetPayPw});
                    } else {
                        hideViews(new int[]{R.id.setPayPwd});
                        showViews(new int[]{R.id.modPayPwd, R.id.resetPayPw});
                    }
                }
            }

            @Override
            public void onFailure(ServerResultCode resultCode, String message) {
                ToastUtils.showToast(message);
            }
        });
    }

    @Action(value = 3004)
    public void closeActivity() {
        // Finishing the hosting activity also removes this fragment along with it.
        getActivity().finish();
    }
}
