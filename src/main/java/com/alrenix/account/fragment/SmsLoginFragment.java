/*
 * Runs a screen that logs in or registers with an SMS code. The phone watcher picks login or
 * register mode: a number found in the list from event 3001 switches to login mode locally, and
 * any other number is checked with the server through handleSubmit(false), which toggles the
 * invite field and rules link. Getting a code goes from sendSmsCode to a captcha parameter
 * request, then startCaptchaVerify opens the captcha dialog, and CaptchaVerifyCallback parses its
 * result and calls requestSmsCode after a delay. Submitting reruns the existence check and then
 * loginOrRegister, which saves the user, broadcasts the login and finishes the activity.
 */
package com.alrenix.account.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alrenix.account.R;
import com.alrenix.account.RegisterUriHandler;
import com.alrenix.account.http.api.AccountApi;
import com.alrenix.account.http.model.ExistenceModel;
import com.alrenix.account.http.model.GeetestValidateModel;
import com.alrenix.account.http.model.LoginModel;
import com.alrenix.account.http.model.RulesConfigModel;
import com.alrenix.account.http.model.UserInfoModel;
import com.alrenix.account.thirdparty.LoginHelper;
import com.obveren.base.common.base.BaseFragment;
import com.obveren.base.common.config.UserConfig;
import com.alrenix.finance.widget.LoadingDialog;
import com.obveren.core.utils.KeyboardUtils;
import com.obveren.base.webnav.WebNavigator;
import com.obveren.base.widget.BaseSmsButton;
import com.obveren.base.widget.ClearEditText;
import com.obveren.core.eventbus.Action;
import com.obveren.core.eventbus.EventBus;
import com.obveren.core.http.ApiResponse;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.RetryAction;
import com.obveren.core.utils.ToastUtils;
import com.obveren.core.utils.ValueUtils;
import com.torlenex.android.common.loginstatus.LoginStatus;
import com.torlenex.android.common.util.AppInitializer;
import com.torlenex.android.router.Router;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 短信验证码登录页面的布局
 */

public class SmsLoginFragment extends BaseFragment {

    private ClearEditText phoneInput;
    private ClearEditText smsCodeInput;
    private ClearEditText inviteCodeInput;
    private BaseSmsButton smsButton;
    private View submitButton;
    private Dialog loadingDialog;
    /**
     * Created in initViews; startCaptchaVerify opens the captcha dialog with it and
     * CaptchaVerifyCallback finishes or closes that dialog.
     */
    private com.geetest.sdk.Bind.GT3GeetestUtilsBind captchaManager;

    private boolean phoneValid = false;
    private boolean codeValid = false;
    /**
     * Set as soon as sendSmsCode passes its phone check, before any captcha or SMS request
     * succeeds, and never reset; handleSubmit(true) refuses to proceed while it is false.
     */
    private boolean codeSent = false;

    /**
     * Replaced by onPhoneUpdated and may become null from that event; the phone watcher handles
     * both null and empty.
     */
    private ArrayList<UserInfoModel> protocols = new ArrayList<>();
    /**
     * Overwritten by the loaded rules config when it supplies a non-empty URL; the rules link
     * opens whichever value is current.
     */
    private String protocolUrl = "https://passport.group.example/appprotocol/default_service.html"; // 注册协议的默认地址

    public static SmsLoginFragment newInstance() {
        return new SmsLoginFragment();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.account_frg_login_sms, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initViews(View contentView) {
        phoneInput = (ClearEditText) findView(R.id.accountLoginSmsPhone);
        smsCodeInput = (ClearEditText) findView(R.id.accountLoginSmsEditCode);
        inviteCodeInput = (ClearEditText) findView(R.id.accountLoginSmsInviteEdit);
        smsButton = (BaseSmsButton) findView(R.id.accountLoginSmsBtnCode);
        submitButton = findView(R.id.accountLoginSmsSubmit);
        // Pre-fills the invite code from the host activity's intent extra, which gives null when
        // the extra is absent.
        inviteCodeInput.setText(getActivity().getIntent().getStringExtra(RegisterUriHandler.EXTRA_INVITE_CODE));

        setClickListeners(this, new View[]{phoneInput, smsCodeInput, smsButton, submitButton});
        setClickListeners(SmsLoginFragment.this, new int[]{R.id.accountRegistRules});

        phoneInput.setAfterTextChangedListener(new ClearEditText.AfterTextChangedListener() {
            @Override
            public void afterTextChanged(String text) {
                // With spaces removed, e.g. "139 1234 5678" gives 11 characters. At 11, an empty
                // or null list goes to the server check. Otherwise the list is scanned, and a
                // matching phone sets isHaveAccount to false and switches to login mode with no
                // request. No match also goes to the server check.
                text = text.replace(" ", "");
                if (text.length() == 11) {
                    phoneValid = true;
                    if (protocols == null || protocols.size() == 0) { // 布尔判断，从而确定是否为已有账号登录，弹出输入邀请码界面
                        handleSubmit(false);
                    } else {
                        boolean isHaveAccount = true;
                        for (int i = 0, len = protocols.size(); i < len; i++) {
                            if (ValueUtils.isEqual((Object) text, (Object) protocols.get(i).phone)) {
                                isHaveAccount = false;
                                break;
                            }
                        }
                        if (isHaveAccount) {
                            handleSubmit(false);
                        } else {
                            hideViews(new int[]{R.id.accountLoginSmsInviteView});
                            ((TextView) findView(R.id.accountLoginSmsSubmit)).setText("登录");
                            hideViews(new int[]{R.id.accountRegistRules});
                        }
                    }
                } else {
                    // Any other length only marks the phone invalid; the current login or register
                    // labels stay as they were.
                    phoneValid = false;
                }

                KeyboardUtils.formatPhoneInput(phoneInput);
                updateSubmitState();
            }
        });

        smsCodeInput.setAfterTextChangedListener(new ClearEditText.AfterTextChangedListener() {
            @Override
            public void afterTextChanged(String text) {
                // The code is valid only at exactly 4 characters.
                codeValid = text.length() == 4;
                updateSubmitState();
            }
        });

        smsCodeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Fires on any editor action id, whatever the submit button's enabled state;
                // handleSubmit still requires codeSent.
                handleSubmit(true);
                return false;
            }
        });

        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setCancelable(false);

        // 极验移动
        captchaManager = new com.geetest.sdk.Bind.GT3GeetestUtilsBind(getActivity());

        // 注册协议
        AppInitializer.load(new AppInitializer.Callback<RulesConfigModel>() {
            @Override
            public void onResult(RulesConfigModel rulesConfigModel) {
                if (rulesConfigModel != null) {
                    if (!TextUtils.isEmpty(rulesConfigModel.registRulesTitle))
                        setText(R.id.accountRegistRules,"注册即表示您已阅读并同意" + rulesConfigModel.registRulesTitle);
                    if (!TextUtils.isEmpty(rulesConfigModel.registRulesUrl)) {
                        protocolUrl = rulesConfigModel.registRulesUrl;
                    }
                }
            }
        }, "FINANCE_PTOTOCOL_MODEL"); // APP配置信息，金融服务类
    }

    private void updateSubmitState() {
        if (phoneValid && codeValid) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Posted before dispatching, so every click sends event 3000, including taps on the input
        // fields.
        EventBus.getDefault().post(3000);

        final int id = v.getId();
        if (id == R.id.accountLoginSmsBtnCode) {
            sendSmsCode();
        } else if (id == R.id.accountLoginSmsSubmit) {
            handleSubmit(true);
        } else if (R.id.accountRegistRules == id) {
            WebNavigator.openWebPageWithTitle(getActivity(), "", protocolUrl);
        }
    }

    /**
     * With submit true it needs codeSent and shows the loading dialog; with false it needs a
     * non-empty phone and shows nothing. Both then ask whether the phone has an account. For a
     * submit, a null answer is turned into an UNKNOWN_ERROR failure, which dismisses and toasts,
     * and a real answer leads to loginOrRegister. A check without submit only switches the labels
     * and views, and its failures stay silent.
     */
    private void handleSubmit(final boolean submit) {
        if (submit) {
            if (!codeSent) {
                ToastUtils.showToast("请先获取短信验证码");
                return;
            }
            loadingDialog.show();
        } else {
            if (TextUtils.isEmpty(phoneInput.getText()) || TextUtils.isEmpty(phoneInput.getText().toString()
                    .replace(" ", ""))) {
                ToastUtils.showToast("请先输入手机号");
                return;
            }
        }

        final String phone = phoneInput.getText().toString().replace(" ", "");
        request(AccountApi.checkExistence(phone), new HttpCallback<ExistenceModel>() {
            @Override
            public void onSuccess(ExistenceModel existenceModel) {
                if (existenceModel == null) {
                    if (submit) {
                        onFailure(ServerResultCode.UNKNOWN_ERROR, "服务器有点忙");
                    }
                } else {
                    if (submit) {
                        loginOrRegister(phone, existenceModel.have);
                    } else {
                        if (existenceModel.have) {
                            ((TextView) findView(R.id.accountLoginSmsSubmit)).setText("登录");
                            hideViews(new int[]{R.id.accountLoginSmsInviteView});
                            hideViews(new int[]{R.id.accountRegistRules});
                        } else {
                            ((TextView) findView(R.id.accountLoginSmsSubmit)).setText("注册");
                            showViews(new int[]{R.id.accountLoginSmsInviteView});
                            showViews(new int[]{R.id.accountRegistRules});
                        }
                    }
                }
            }

            @Override
            public void onFailure(ServerResultCode code, String message) {
                if(submit) {
                    loadingDialog.dismiss();
                    ToastUtils.showToast(message);
                }
            }
        });
    }

    /**
     * Only checks that the phone is non-empty before marking the code as sent. It then fetches
     * captcha parameters and starts captcha verification with the stripped phone and the returned
     * server status. A failure calls setSmsCodeFailed(false) on the button and shows the message.
     */
    private void sendSmsCode() {
        if (TextUtils.isEmpty(phoneInput.getText()) || TextUtils.isEmpty(phoneInput.getText().toString()
                .replace(" ", ""))) {
            ToastUtils.showToast("请先输入手机号");
            return;
        }
        codeSent = true;

        request(AccountApi.requestCaptcha(), new HttpCallback<GeetestValidateModel>() {
            @Override
            public void onSuccess(GeetestValidateModel geetestValidateModel) {

                phoneInput.getText().toString().replaceAll(" ", "");
                startCaptchaVerify(phoneInput.getText().toString().replace(" ", ""), geetestValidateModel
                        .gtServerStatus);
            }

            @Override
            public void onFailure(ServerResultCode code, String message) {
                smsButton.setSmsCodeFailed(false);
                ToastUtils.showToast(message);
            }
        });
    }

    private void startCaptchaVerify(String phone, int gtServerStatus) {
        // The two endpoint URLs and an empty string go to the captcha SDK; the callback keeps the
        // phone and server status for the SMS request.
        captchaManager.getGeetest(getActivity(), "https://passport.account.example/proxy/account/captcha/slip/",
                "https://passport.account.example/proxy/account/validate/login/", "",
                new CaptchaVerifyCallback(phone, gtServerStatus));
    }

    /**
     * Receives the captcha dialog result and keeps the phone and server status; the status is
     * later sent as the SMS request's type.
     */
    private class CaptchaVerifyCallback extends com.geetest.sdk.Bind.GT3GeetestBindListener {
        private String phone;
        private int type;

        CaptchaVerifyCallback(String phone, int type) {
            this.phone = phone;
            this.type = type;
        }

        @Override
        public void gt3GetDialogResult(boolean isSuccess, final String result) {
            // Only success with a non-empty result finishes the dialog and, after 1520 ms, parses
            // the result JSON for the challenge, validate and seccode values to request the SMS.
            // An empty result or a failure calls setSmsCodeFailed(false) and closes the dialog.
            if (isSuccess) {
                if (TextUtils.isEmpty(result)) {
                    smsButton.setSmsCodeFailed(false);
                    captchaManager.gt3TestClose();
                } else {
                    captchaManager.gt3TestFinish();
                    smsButton.postDelayed(new RetryAction() {
                        @Override
                        public void execute() throws Exception {
                            GeetestValidateModel validate = new Gson()
                                    .fromJson(result, GeetestValidateModel.class);
                            requestSmsCode(phone, validate.geetest_challenge, validate.geetest_validate,
                                    validate.geetest_seccode, type);
                        }
                    }, 1520L);
                }
            } else {
                smsButton.setSmsCodeFailed(false);
                captchaManager.gt3TestClose();
            }
        }

        @Override
        public boolean gt3SetIsCustom() {
            return true;
        }
    }

    private void requestSmsCode(final String phone, String challenge, String validate, String seccode,
                                int type) {
        // The SMS button is disabled before the request; a failure calls setSmsCodeFailed(false)
        // on it and shows the server message.
        smsButton.setEnabled(false);

        request(AccountApi.sendSmsCode(phone, challenge, validate, seccode, type),
                new HttpCallback<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse response) {
                // %1$s is filled with the phone the code was sent to.
                ToastUtils.showToast(String.format("验证码已发送至手机%1$s，请注意查收", phone));
            }

            @Override
            public void onFailure(ServerResultCode code, String message) {
                smsButton.setSmsCodeFailed(false);
                ToastUtils.showToast(message);
            }
        });
    }

    private void loginOrRegister(final String phone, final boolean isRegisted) {
        // An invite code is sent only for a new account with a non-empty invite field; otherwise
        // it is null.
        String inviteCode = null;
        if (!isRegisted && !TextUtils.isEmpty(inviteCodeInput.getText()))
            inviteCode = inviteCodeInput.getText().toString();
        request(AccountApi.loginOrRegister(phone, smsCodeInput.getText().toString(), inviteCode),
                new HttpCallback<LoginModel>() {
            @Override
            public void onSuccess(final LoginModel loginModel) {
                // On success the phone and user id are saved and logged-in is broadcast. An
                // existing account counts a login and runs the post-login helper. A new account
                // opens the set-password route, counts a registration and runs the post-register
                // helper with empty extra values. Both return RESULT_OK and finish the activity.
                loadingDialog.dismiss();
                UserConfig.setLoginAcctName(phone);
                UserConfig.setUserId(loginModel.userId);
                LoginStatus.broadcastStatus(true);

                if (isRegisted) {
                    ToastUtils.showToast("登录成功");
                    MobclickAgent.onEvent(getActivity(), "Login_count");

                    LoginHelper.afterLogin();
                } else {
                    ToastUtils.showToast("注册成功");
                    Router.from(getActivity()).to("alrenix://to_setLoginPassword?fromSettingPage=false");
                    MobclickAgent.onEvent(getActivity(), "Register_count");

                    LoginHelper.afterRegister(phone, "", "");
                }

                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }

            @Override
            public void onFailure(ServerResultCode code, String message) {
                loadingDialog.dismiss();
                ToastUtils.showToast(message);
            }
        });
    }

    @Action(value = 3001)
    public void onPhoneUpdated(String phone, ArrayList<UserInfoModel> protocols) {
        // Assigned before setting the phone so that, if setting the text runs the phone watcher,
        // its scan uses the new list.
        this.protocols = protocols;
        KeyboardUtils.setPhoneText(phoneInput, phone);
    }
}
