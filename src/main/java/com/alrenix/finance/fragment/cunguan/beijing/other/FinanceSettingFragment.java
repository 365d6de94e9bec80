/*
 * Drives the logged-in account settings page. The layout is inflated once. On each resume with a
 * user logged in, it fires independent requests for the profile, real-name status, risk level and
 * institution authorization. Each callback shows, fills and makes clickable only its own rows, and
 * onClick routes the taps on them. The cache-clear and logout confirmations share actionPending,
 * so only one confirm dialog opens at a time. The fragment stays registered with the EventBus for
 * its lifetime, so posted actions can close the host activity.
 */
package com.alrenix.finance.fragment.cunguan.beijing.other;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alrenix.account.http.api.AccountApi;
import com.alrenix.account.http.api.QiniuUploader;
import com.alrenix.account.http.api.RetrofitFactory;
import com.alrenix.account.http.model.UserInfoModel;
import com.alrenix.account.thirdparty.LoginHelper;
import com.alrenix.finance.R;
import com.alrenix.finance.api.FinanceCapitalApi;
import com.alrenix.finance.api.FinanceRiskApi;
import com.alrenix.finance.api.http.ApiResult;
import com.alrenix.finance.api.alrenix.AlrenixApi;
import com.alrenix.finance.api.alrenix.model.AccountInfoModel;
import com.alrenix.finance.api.model.AuthorizationInfo;
import com.alrenix.finance.api.model.RiskLevelModel;
import com.alrenix.finance.api.model.SubscriptionItem;
import com.alrenix.finance.base.FingerprintUnlockPage;
import com.alrenix.finance.widget.LoadingDialog;
import com.brateria.android.common.widget.dialog.ConfirmDialog;
import com.obveren.base.activity.PicturesActivity;
import com.obveren.base.common.base.FragmentHostActivity;
import com.obveren.base.common.config.UserConfig;
import com.obveren.base.utils.CacheManager;
import com.obveren.base.utils.ToolbarHelper;
import com.obveren.base.webnav.WebNavigator;
import com.obveren.core.eventbus.Action;
import com.obveren.core.eventbus.EventBus;
import com.obveren.core.http.ApiResponse;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.LogUtils;
import com.obveren.core.utils.ToastUtils;
import com.obveren.core.utils.image.ImageRequest;
import com.torlenex.android.common.loginstatus.LoginStatus;
import com.torlenex.android.router.Router;
import com.torlenex.android.router.annotation.uri.RouterUri;

import java.io.File;

/**
 * 存管 --- 个人中心设置页面、
 *
 */
@RouterUri(value = "alrenix://financeSetting")
public class FinanceSettingFragment extends FingerprintUnlockPage {
    /**
     * True while a cache-clear or logout confirm dialog from this page is open. It is set before
     * the dialog shows and reset by each of the dialog's buttons, so repeated taps cannot stack
     * dialogs.
     */
    private boolean actionPending = false;
    /**
     * Written by refreshRiskLevel, and blanked when no user is logged in.
     */
    private TextView riskLevelView;
    /**
     * Written only when loadAuthenStatus receives status "2".
     */
    private TextView authenView;
    /**
     * Created in initViews and shared by logoutAccount and refreshRiskLevel. Taps show it, and the
     * request callbacks dismiss it.
     */
    private LoadingDialog loadingDialog;
    /**
     * Stays null until a real-name load succeeds. It is then sent as JSON to the bank card route.
     */
    private AccountInfoModel accountInfo;

    public static FinanceSettingFragment newInstance() {
        return new FinanceSettingFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated and wired only the first time. Later calls return the same
        // rootView, so initViews does not run again and no listener is attached twice.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.finance_frg_setting, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy. Without this call, onFinishEvent would receive
        // no actions.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initViews(View rootView) {
        ToolbarHelper.setupToolbar("\u8bbe\u7f6e", this);
        riskLevelView = findView(R.id.settingRiskLevel);
        authenView = findView(R.id.tv_Authen);
        // Only rows that work without login get listeners here. Account rows get theirs in
        // onResume or in request callbacks.
        setClickListeners(this, R.id.setttingAboutTrc, R.id.settingReback, R.id.settingCache);
        // Shows the cache size on first inflation. confirmCacheClear overwrites it after a
        // successful clear.
        setText(R.id.settingCacheTv, CacheManager.getCacheSize(getActivity()));
        loadingDialog = new LoadingDialog(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // When no user is logged in, nothing is requested or revealed here.
        if (UserConfig.isLoggedIn()) {
            showViews(R.id.settingPwdMangerCutView, R.id.settingPwdManger, R.id.settingLogout);
            setClickListeners(this, R.id.settingPwdManger, R.id.settingLogout, R.id.settingRisk);
            // Draws the cached avatar at once. loadAccountInfo redraws it if the server returns a
            // non-empty avatar.
            if (!TextUtils.isEmpty(UserConfig.getAvatar())) {
                ImageRequest.loadUrl(UserConfig.getAvatar()).error(R.drawable.law_photo).into((ImageView) findView(R.id.settingAvater));
            }
            // These four requests are independent, and each writes to its own rows when it
            // returns.
            loadAccountInfo();
            //获取认证状态和实名信息
            loadAuthenStatus();
            // Passing false runs the check silently: no loading dialog, no toasts and no
            // navigation.
            refreshRiskLevel(false);
            loadBusinessInfo();
        }
    }

    @Override
    public void onClick(View v) {
        // The avatar, QR code, bank, unauthenticated and business rows get listeners only inside
        // request callbacks. Their branches can therefore fire only after the matching data has
        // arrived.
        int i = v.getId();
        if (R.id.settingAvater == i) {
            pickAvatar();
        } else if (R.id.settingQrcode == i) {
            Router.from(getActivity()).to("law://my_qrcode");
        } else if (R.id.settingUnAuthen == i) {
            Router.from(getActivity()).to("https://finance.example/security/realname/authorize");
        } else if (R.id.settingBank == i) {
            // This check also covers a tap before the real-name data arrives. The model travels as
            // JSON in the model query parameter.
            if (accountInfo != null) {
                Router.from(getActivity()).to("alrenix://to_bjcg_BankCardInfo?model=" + new Gson().toJson(accountInfo));
            }
        } else if (R.id.settingPwdManger == i) {
            WebNavigator.openRoute(getActivity(), "alrenix://passwordManager");
        } else if (R.id.settingLogout == i) {
            showLogoutConfirm();
        } else if (R.id.setttingAboutTrc == i) {
            Router.from(getActivity()).to("alrenix://aboutFinance");
        } else if (R.id.settingCache == i) {
            // Drops the tap while a confirm dialog from this page is already open.
            if (actionPending) {
                return;
            }
            actionPending = true;
            ConfirmDialog.show(getActivity(), "\u60a8\u786e\u5b9a\u8981\u6e05\u9664\u7f13\u5b58\u5417\uff1f", "\u53d6\u6d88", (View v1) -> cancelCacheClear(v1), "\u786e\u5b9a", (View v1) -> confirmCacheClear(v1));
        } else if (R.id.settingRisk == i) {
            refreshRiskLevel(true);
        } else if (R.id.settingBusiness == i) {
            // The business row, shown only while authorizedDate is empty, starts logoutAccount.
            logoutAccount();
        }
    }

    /**
     * Releases the actionPending guard and closes the dialog held in ConfirmDialog's static field,
     * without clearing anything.
     */
    private void cancelCacheClear(View v) {
        actionPending = false;
        ConfirmDialog.dialog.dismiss();
    }

    private void confirmCacheClear(View v) {
        actionPending = false;
        ConfirmDialog.dialog.dismiss();
        // The size label is reset only when clearCache2 reports success. On false, the old size
        // stays shown.
        if (CacheManager.clearCache2(getActivity())) {
            setText(R.id.settingCacheTv, "0M");
        }
    }

    /**
     * 加载账户信息
     */
    private void loadAccountInfo() {
        // On success, shows the masked phone and reveals the info block. Only then do the avatar
        // and QR rows respond to taps. Failures are ignored.
        request(AccountApi.fetchUserInfo(), new HttpCallback<UserInfoModel>() {
            @Override
            public void onSuccess(UserInfoModel userInfo) {
                if (userInfo != null) {
                    String phone = userInfo.phone;
                    if (!TextUtils.isEmpty(userInfo.phone)) {
                        // Keeps the first three characters and everything from index 7 on. For
                        // example, 13812345678 becomes 138****5678.
                        String startStr = userInfo.phone.substring(0, 3) + "****";
                        phone = startStr + userInfo.phone.substring(7, userInfo.phone.length());
                    }
                    LogUtils.debug("test\uff1a", phone);
                    setText(R.id.settingPhone,  phone);
                    showViews(R.id.settingInfo);
                    setClickListeners(FinanceSettingFragment.this, R.id.settingAvater, R.id.settingQrcode);
                    if (!TextUtils.isEmpty(userInfo.avatar)) {
                        ImageRequest.loadUrl(userInfo.avatar).error(R.drawable.law_photo).into((ImageView) findView(R.id.settingAvater));
                        // Saves the avatar in UserConfig so the next onResume can draw it before
                        // this request returns. Phone, avatar and nickname also go to
                        // LoginHelper.saveUserInfo.
                        UserConfig.setAvatar(userInfo.avatar);
                        LoginHelper.saveUserInfo(userInfo.phone, userInfo.avatar, userInfo.nickName);
                    }
                }
            }

            @Override
            public void onFailure(ServerResultCode resultCode, String msg) {
            }
        });
    }

    /**
     * 加载实名信息
     */
    private void loadRealNameInfo() {
        // Called by loadAuthenStatus only for status "0". A null data payload shows the
        // unauthenticated row instead. Otherwise the name and ID are masked, the model is kept for
        // the bank row, and the bank and ID rows are revealed.
        request(AlrenixApi.getAccountInfo(), new HttpCallback<ApiResult<AccountInfoModel>>() {
            @Override
            public void onSuccess(ApiResult<AccountInfoModel> apiResult) {
                if (apiResult != null) {
                    if (apiResult.data == null) {
                        showViews(R.id.settingUnAuthen);
                        setClickListeners(FinanceSettingFragment.this, R.id.settingUnAuthen);
                    } else {
                        hideViews(R.id.settingUnAuthen);
                        accountInfo = apiResult.data;
                        String showUserName = accountInfo.userName;
                        if (!TextUtils.isEmpty(showUserName)) {
                            // Each pass replaces every occurrence of the character at i with '*'.
                            // For example, "ABC" becomes "A*C", then "A**", leaving the first
                            // character visible.
                            for (int i = 1; i < showUserName.length(); i++) {
                                showUserName = showUserName.replace(showUserName.charAt(i), '*');
                            }
                        }
                        setText(R.id.settingName, showUserName);
                        setText(R.id.settingIdNumTv, maskIdNumber(accountInfo.idCard));
                        showViews(R.id.settingBank, R.id.settingId);
                        setClickListeners(FinanceSettingFragment.this, R.id.settingBank);
                        setText(R.id.settingBankNumTv, accountInfo.bankName);
                    }
                }
            }

            @Override
            public void onFailure(ServerResultCode resultCode, String msg) {
            }
        });
    }

    /**
     * 持牌机构授权信息
     */
    private void loadBusinessInfo() {
        // Shows the business row and its listener only when authorizedDate is empty. A non-empty
        // date hides the row; a null body or a failure changes nothing.
        request(FinanceCapitalApi.getPersonalOauthStatus(), new HttpCallback<AuthorizationInfo>() {
            @Override
            public void onSuccess(AuthorizationInfo authorizationInfo) {
                if (authorizationInfo != null) {
                    if (TextUtils.isEmpty(authorizationInfo.authorizedDate)) {
                        showViews(R.id.settingBusiness);
                        setClickListeners(FinanceSettingFragment.this, R.id.settingBusiness);
                    } else {
                        hideViews(R.id.settingBusiness);
                    }
                }
            }

            @Override
            public void onFailure(ServerResultCode resultCode, String msg) {

            }
        });
    }

    private void logoutAccount() {
        // The loading dialog is dismissed in both callbacks. On success, the returned string is
        // opened as a route and the host activity finishes. On failure, the server message is
        // toasted and the page stays.
        loadingDialog.show();
        request(FinanceCapitalApi.submitBusinessOauth(), new HttpCallback<String>() {
            @Override
            public void onSuccess(String url) {
                loadingDialog.dismiss();
                WebNavigator.openRoute(getActivity(), url);
                getActivity().finish();
            }

            @Override
            public void onFailure(ServerResultCode resultCode, String msg) {
                loadingDialog.dismiss();
                ToastUtils.showToast(msg);
            }
        });
    }

    /**
     * 账户退出确认
     */
    private void showLogoutConfirm() {
        // Shares actionPending with the cache dialog, so a second tap while either dialog is open
        // does nothing.
        if (actionPending) {
            return;
        }
        actionPending = true;
        ConfirmDialog.show(getActivity(),
                "\u786e\u5b9a\u9000\u51fa\u767b\u5f55?",
                "\u53d6\u6d88",
                (View v) -> cancelLogout(v),
                "\u786e\u5b9a",
                (View v) -> confirmLogout(v));
    }

    private void cancelLogout(View v) {
        actionPending = false;
        ConfirmDialog.dialog.dismiss();

    }

    private void confirmLogout(View v) {
        actionPending = false;
        ConfirmDialog.dialog.dismiss();
        // Hides the account rows before the session is dropped.
        hideViews(R.id.settingInfo, R.id.settingUnAuthen, R.id.settingId, R.id.settingBank,
                R.id.settingPwdMangerCutView, R.id.settingPwdManger, R.id.settingLogout);
        // The server logout takes the token first; the logged-out broadcast then clears the session.
        AccountApi.logout();
        LoginStatus.broadcastStatus(false);
        getActivity().finish();
    }

    /**
     * Chains three async steps: pick an image, upload it to get a URL, then send that URL as the
     * avatar parameter. Success reloads the profile through loadAccountInfo, which redraws and
     * saves the avatar. A failure at either network step is toasted; cancelling the picker does
     * nothing.
     */
    private void pickAvatar() {
        PicturesActivity.launch(getActivity(), true, new PicturesActivity.PictureCallback() {
            @Override
            public void onPicked(File file) {
                QiniuUploader.upload(file, new HttpCallback<String>() {
                    @Override
                    public void onSuccess(String url) {
                        request(AccountApi.updateAvatar(RetrofitFactory.newParams("avatar", url).toRequestBody()),
                                new HttpCallback<ApiResponse>() {
                                    @Override
                                    public void onSuccess(ApiResponse response) {
                                        loadAccountInfo();
                                    }

                                    @Override
                                    public void onFailure(ServerResultCode resultCode, String msg) {
                                        ToastUtils.showToast(msg);
                                    }
                                });
                    }

                    @Override
                    public void onFailure(ServerResultCode resultCode, String msg) {
                        ToastUtils.showToast(msg);
                    }
                });
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * 身份证号脱敏，保留前4位和后4位
     */
    private String maskIdNumber(String info) {
        try {
            // Input shorter than four characters, or null, throws here, and the catch returns info
            // unchanged.
            String startStr = info.substring(0, 4);
            // The loop runs length minus 7 times. An 18-character number gives its first 4
            // characters, 11 asterisks and its last 4.
            for (int i = 0; i <= info.length() - 8; i++) {
                startStr = startStr + "*";
            }
            String endStr = info.substring(info.length() - 4, info.length());
            startStr = startStr + endStr;
            return startStr;
        } catch (Exception err) {
            LogUtils.error(err);
        }
        return info;
    }

    /**
     * clickCheck separates a tap on the risk row from the silent refresh in onResume. A tap brings
     * the loading dialog, toasts, the login redirect and survey navigation.
     */
    private void refreshRiskLevel(boolean clickCheck) {
        // When logged out, the label is cleared, and a tap routes to login instead.
        if (!UserConfig.isLoggedIn()) {
            setText(riskLevelView, "");
            if (clickCheck) {
                Router.from(getActivity()).to("alrenix://to_login");
            }
            return;
        }
        if (clickCheck) {
            loadingDialog.show();
        }
        request(FinanceRiskApi.getQuestionSurveyFrequency(), new HttpCallback<SubscriptionItem>() {
            @Override
            public void onSuccess(SubscriptionItem subscriptionItem) {
                // Dismissed unconditionally. In silent mode the dialog was never shown.
                loadingDialog.dismiss();
                if (subscriptionItem == null) {
                    if (clickCheck) {
                        ToastUtils.showToast("\u670d\u52a1\u5668\u6709\u70b9\u5fd9");
                    }
                    return;
                }
                // A frequency of 0 sets the label and its colour directly. Any other value fetches
                // the level name in a second request, which updates the label only if the name is
                // non-empty.
                if (subscriptionItem.frequency == 0) {
                    //未测评
                    setText(riskLevelView, "\u672a\u8bc4\u6d4b");
                    riskLevelView.setTextColor(getResources().getColor(R.color.green_only));
                } else {
                    request(FinanceRiskApi.getRiskLevel(), new HttpCallback<RiskLevelModel>() {
                        @Override
                        public void onSuccess(RiskLevelModel riskLevel) {
                            if (riskLevel != null && !TextUtils.isEmpty(riskLevel.levelName)) {
                                setText(riskLevelView, riskLevel.levelName);
                                riskLevelView.setTextColor(getResources().getColor(R.color.trc_font_support_second));
                            }
                        }

                        @Override
                        public void onFailure(ServerResultCode resultCode, String msg) {

                        }
                    });
                }
                // In tap mode, the survey URL opens whether or not an assessment exists. An empty
                // URL only toasts.
                if (clickCheck) {
                    if (TextUtils.isEmpty(subscriptionItem.url)) {
                        ToastUtils.showToast("\u83b7\u53d6\u95ee\u5377\u8c03\u67e5\u5730\u5740\u5931\u8d25");
                    } else {
                        Router.from(getActivity()).to(subscriptionItem.url);
                    }
                }
            }

            @Override
            public void onFailure(ServerResultCode resultCode, String msg) {
                // Silent refreshes swallow failures.
                if (clickCheck) {
                    loadingDialog.dismiss();
                    ToastUtils.showToast(msg);
                }
            }
        });
    }

    /**
     * Router entry point: hosts a new instance in FragmentHostActivity using the router's context.
     */
    public static void start(Router router) {
        FragmentHostActivity.launch(router.getContext(), FinanceSettingFragment.newInstance());
    }

    /**
     * Finishes the host activity when any listed action is posted on the EventBus this fragment
     * joined in onCreate.
     */
    @Action(value = {1022, 2005, 3004})
    public void onFinishEvent() {
        getActivity().finish();
    }

    public void loadAuthenStatus() {
        request(AlrenixApi.getAuthenStatus(), new HttpCallback<ApiResult<AccountInfoModel>>() {
            @Override
            public void onSuccess(ApiResult<AccountInfoModel> accountInfoModelApiResult) {
                // Status "0" hands off to loadRealNameInfo. Status "2" shows the unauthenticated
                // row with its own label colour and a tap target. Any other value changes nothing.
                // Unlike the other loaders, this one toasts failures.
                if (accountInfoModelApiResult.data != null) {
                    switch (accountInfoModelApiResult.data.authenStatus) {
                        case "0":
//                                已实名
                            loadRealNameInfo();
                            break;
                        case "2":
//                                未实名
                            showViews(R.id.settingUnAuthen);
                            setText(authenView, "\u672a\u5b9e\u540d");
                            authenView.setTextColor(getResources().getColor(R.color.trc_red));
                            setClickListeners(FinanceSettingFragment.this, R.id.settingUnAuthen);
                            break;

                    }
                }
            }

            @Override
            public void onFailure(ServerResultCode resultCode, String msg) {
                ToastUtils.showToast(msg);
            }
        });
    }

}
