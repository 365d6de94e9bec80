/*
 * Lets a user who arrived with an outside account link that account to a phone-number account
 * here. The number is logged in if it is already registered and registered otherwise. The phone
 * field's listener checks the number against a locally loaded profile list and the server, and
 * shows the invite-code and rules views only for numbers that need registering. Getting an SMS
 * code runs a server captcha-config request, then the Geetest slider, then the send request.
 * Submitting re-checks existence, calls login-or-register, then binds the outside account with the
 * token passed in arguments, finishing the activity on success. The loading dialog is shown at
 * submit and dismissed by whichever step ends that chain.
 */
package com.alrenix.account.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.alrenix.account.R;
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
import com.obveren.base.utils.ToolbarHelper;
import com.obveren.base.webnav.WebNavigator;
import com.obveren.base.widget.BaseSmsButton;
import com.obveren.base.widget.ClearEditText;
import com.obveren.core.http.ApiResponse;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.RetryAction;
import com.obveren.core.utils.ToastUtils;
import com.obveren.core.utils.ValueUtils;
import com.obveren.core.utils.image.ImageRequest;
import com.torlenex.android.common.loginstatus.LoginStatus;
import com.torlenex.android.common.util.AppInitializer;
import com.torlenex.android.router.Router;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 渠道导入注册登录
 */

public class AccountRelateFragment extends BaseFragment {

    /**
     * Bundle keys written by newInstance and read back in initViews and bindAccount.
     */
    private static final String ARG_IMAGE_URL = "imageUrl";
    private static final String ARG_ACCOUNT_ORIGIN = "accountOrigin";
    private static final String ARG_ACCOUNT_NAME = "accountName";
    private static final String ARG_TX_THIRD = "txThird";
    private ClearEditText phoneEdit, smsCodeEdit, inviteCodeEdit;
    private BaseSmsButton smsButton;
    private View submitBtn;
    private boolean phoneValid = false;
    private boolean smsCodeValid = false;
    private boolean agreementChecked = false;
    private Dialog loadingDialog;
    /**
     * Created in initViews with the host activity, so showCaptchaAndSend only works after the view
     * has been initialised.
     */
    private com.geetest.sdk.Bind.GT3GeetestUtilsBind captchaHelper;
    /**
     * Replaced as a whole by the AppInitializer callback; until that arrives it is empty and every
     * 11-character number goes to the server check.
     */
    private ArrayList<UserInfoModel> accountProfileList = new ArrayList<>();
    /**
     * Set as soon as requestSmsCode passes its empty-input check, before any request result;
     * verifyPhone(true) refuses to submit while it is false.
     */
    private boolean smsSent = false;// 是否发送过验证码
    /**
     * Default rules page, overwritten only by a non-empty URL from the rules config.
     */
    private String protocolUrl = "https://passport.group.example/appprotocol/service.html";

    public static AccountRelateFragment newInstance(String imageUrl, String accountName, String accountOrigin, String txThird) {
        Bundle args = new Bundle();
        args.putString(ARG_IMAGE_URL, imageUrl);
        args.putString(ARG_ACCOUNT_ORIGIN, accountOrigin);
        args.putString(ARG_ACCOUNT_NAME, accountName);
        args.putString(ARG_TX_THIRD, txThird);
        AccountRelateFragment fragment = new AccountRelateFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept and reused, so initViews and its listeners run once per
        // fragment instance even if the view is requested again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.account_frg_related, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View rootView) {
        ToolbarHelper.setupToolbar("关联账号", this);
        phoneEdit = (ClearEditText) findView(R.id.accountRelatePhone);
        smsCodeEdit = (ClearEditText) findView(R.id.accountRelateSmsEditCode);
        inviteCodeEdit = (ClearEditText) findView(R.id.accountRelatedInviteEdit);
        smsButton = (BaseSmsButton) findView(R.id.accountRelateSmsBtnCode);
        submitBtn = findView(R.id.accountRelateSubmit);
        setClickListeners(this, smsButton, submitBtn);
        setClickListeners(this, R.id.accountRegistRules);
        phoneEdit.setAfterTextChangedListener(new ClearEditText.AfterTextChangedListener() {
            @Override
            public void afterTextChanged(String newText) {
                // Spaces are stripped because formatPhoneInput below inserts them; e.g. "138 0013
                // 8000" becomes 11 characters and is treated as valid.
                newText = newText.replace(" ", "");
                if (newText.length() == 11) {
                    phoneValid = true;
                    // With no cached profiles the server decides; a number matching a cached
                    // profile's phone skips the request and shows the invite and rules views
                    // directly.
                    if (accountProfileList == null || accountProfileList.size() == 0) {
                        verifyPhone(false);
                    } else {
                        boolean isPhoneUnique = true;
                        for (int i = 0; i < accountProfileList.size(); i++) {
                            UserInfoModel accountProfile = accountProfileList.get(i);

                            if (ValueUtils.isEqual(newText, accountProfile.phone)) {
                                isPhoneUnique = false;
                                break;
                            }
                        }
                        if (isPhoneUnique) {
                            verifyPhone(false);
                        } else {
                            showViews(R.id.accountRelatedInviteView);
                            showViews(R.id.accountRegistRules);
                        }
                    }
                } else {
                    phoneValid = false;
                }
                // Reformatting runs after validation on every change, so the next callback again
                // receives spaced text.
                KeyboardUtils.formatPhoneInput(phoneEdit);
                updateSubmitButton();
            }
        });
        smsCodeEdit.setAfterTextChangedListener(new ClearEditText.AfterTextChangedListener() {
            @Override
            public void afterTextChanged(String newText) {
                // Exactly 4 characters counts; 3 or 5 both leave submit disabled.
                smsCodeValid = newText.length() == 4;
                updateSubmitButton();
            }
        });
        String gravatarUrl = getArguments().getString(ARG_IMAGE_URL);
        ImageView accountImg = (ImageView) findView(R.id.accountRelateImg);
        ImageRequest.loadUrlInto(gravatarUrl, accountImg);
        setText(R.id.accountRelateOrigin, "亲爱的" + getArguments().getString(ARG_ACCOUNT_ORIGIN) + "用户：");
        setText(R.id.accountRelateName, getArguments().getString(ARG_ACCOUNT_NAME));

        loadingDialog = new LoadingDialog(this.getActivity());
        loadingDialog.setCancelable(false);
        captchaHelper = new com.geetest.sdk.Bind.GT3GeetestUtilsBind(getActivity());
        // Results arrive through callbacks keyed by name, possibly after the user has started
        // typing.
        AppInitializer.load(new AppInitializer.Callback<ArrayList<UserInfoModel>>() {
            @Override
            public void onResult(ArrayList<UserInfoModel> data) {
                accountProfileList = data;
            }
        }, "ACCOUNT_USER_PROFILE_LIST");
        AppInitializer.load(new AppInitializer.Callback<RulesConfigModel>() {
            @Override
            public void onResult(RulesConfigModel model) {
                // A null model or empty fields leave the layout text and the default URL in place.
                if (model != null) {
                    if (!TextUtils.isEmpty(model.registRulesTitle)) {
                        setText(R.id.accountRegistRules, "注册即表示您已阅读并同意" + model.registRulesTitle);
                    }
                    if (!TextUtils.isEmpty(model.registRulesUrl)) {
                        protocolUrl = model.registRulesUrl;
                    }
                }
            }
        }, "FINANCE_PTOTOCOL_MODEL");
    }

    private void updateSubmitButton() {
        // Only phone length and code length gate the button; whether a code was requested and
        // whether the account exists are checked at submit time.
        submitBtn.setEnabled(phoneValid && smsCodeValid);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.accountRelateSmsBtnCode) {
            requestSmsCode();
        } else if (id == R.id.accountRelateSubmit) {
            verifyPhone(true);
        } else if (R.id.accountRegistRules == id) {
            WebNavigator.openWebPageWithTitle(getActivity(), "", protocolUrl);
        }
    }

    /**
     * With submit false this is the silent lookup from the phone listener: it only toggles the
     * registration views and ignores errors. With submit true it is the submit button: it needs
     * smsSent, shows the dialog and on success passes the server's answer to loginOrRegister.
     */
    private void verifyPhone(final boolean submit) {
        if (submit) {
            if (!smsSent) {
                ToastUtils.showToast("请先获取短信验证码");
                return;
            }
            loadingDialog.show();
        } else {
            if (TextUtils.isEmpty(phoneEdit.getText())) {
                ToastUtils.showToast("请先输入手机号");
                return;
            }
        }
        final String phone = phoneEdit.getText().toString().replace(" ", "");
        showRequest(AccountApi.checkExistence(phone), new HttpCallback<ExistenceModel>() {
            @Override
            public void onSuccess(ExistenceModel model) {
                // On submit a null body is routed through onFailure, so the dialog is dismissed
                // and a busy message shown; the silent lookup just ends.
                if (model == null) {
                    if (submit) {
                        onFailure(ServerResultCode.UNKNOWN_ERROR, "服务器有点忙");
                        return;
                    }
                    return;
                }
                if (submit) {
                    loginOrRegister(phone, model.have);
                } else {
                    if (!model.have) {
                        showViews(R.id.accountRelatedInviteView);
                        showViews(R.id.accountRegistRules);
                    } else {
                        hideViews(R.id.accountRelatedInviteView);
                        hideViews(R.id.accountRegistRules);
                    }
                }
            }

            @Override
            public void onFailure(ServerResultCode errorCode, String errorMsg) {
                if (submit) {
                    loadingDialog.dismiss();
                    ToastUtils.showToast(errorMsg);
                }
            }
        });
    }

    private void loginOrRegister(final String phone, final boolean isLogin) {
        // Existing accounts send no invite code; new ones send it only when something was typed.
        String inviteCode = isLogin ? null : (TextUtils.isEmpty(inviteCodeEdit.getText()) ? null : inviteCodeEdit.getText().toString());
        showRequest(AccountApi.loginOrRegister(phone, smsCodeEdit.getText().toString(), inviteCode), new HttpCallback<LoginModel>() {
            @Override
            public void onSuccess(LoginModel model) {
                // Login state is saved and broadcast before the bind request, so the user remains
                // logged in even if binding then fails.
                UserConfig.setLoginAcctName(phone);
                UserConfig.setUserId(model.userId);
                LoginStatus.broadcastStatus(true);
                if (isLogin) {
                    ToastUtils.showToast("登录成功");
                    MobclickAgent.onEvent(AccountRelateFragment.this.getActivity(), "Login_count");
                    LoginHelper.onLogin();
                } else {
                    ToastUtils.showToast("注册成功");
                    MobclickAgent.onEvent(AccountRelateFragment.this.getActivity(), "Register_count");
                    LoginHelper.onRegister(phone, "", "");
                }
                // The dialog stays up through bindAccount, which dismisses it on both outcomes.
                bindAccount(isLogin);
            }

            @Override
            public void onFailure(ServerResultCode errorCode, String errorMsg) {
                //登录或注册失败
                loadingDialog.dismiss();
                ToastUtils.showToast(errorMsg);
            }
        });

    }

    private void requestSmsCode() {
        // The second check rejects input made only of spaces.
        if (TextUtils.isEmpty(phoneEdit.getText()) || TextUtils.isEmpty(phoneEdit.getText().toString().replace(" ", ""))) {
            ToastUtils.showToast("请先输入手机号");
            return;
        }
        smsSent = true;
        showRequest(AccountApi.requestCaptcha(), new HttpCallback<GeetestValidateModel>() {
            @Override
            public void onSuccess(GeetestValidateModel model) {
                phoneEdit.getText().toString().replaceAll(" ", "");
                // The phone is read again when the captcha config returns, so edits made meanwhile
                // are used; gtServerStatus travels on as freeGateway to sendSmsCode.
                showCaptchaAndSend(phoneEdit.getText().toString().replace(" ", ""), model.gtServerStatus);
            }

            @Override
            public void onFailure(ServerResultCode errorCode, String errorMsg) {
                // setSmsCodeFailed(false) is called on each failure path of the code flow so the
                // button can be used again.
                smsButton.setSmsCodeFailed(false);
                ToastUtils.showToast(errorMsg);
            }
        });
    }

    private void showCaptchaAndSend(final String phone, final int freeGateway) {
        captchaHelper.getGeetest(getActivity(), "https://passport.company.example/proxy/account/captcha/slip/", "https://passport.company.example/proxy/account/validate/login/", "", new com.geetest.sdk.Bind.GT3GeetestBindListener() {
            @Override
            public void gt3GetDialogResult(boolean result, final String jsonGtDataOrErrorInfo) {
                // A true result with empty data, or a false result, closes the slider and resets
                // the button; only non-empty data is parsed as the validation JSON.
                if (result) {
                    if (TextUtils.isEmpty(jsonGtDataOrErrorInfo)) {
                        smsButton.setSmsCodeFailed(false);
                        captchaHelper.gt3TestClose();
                    } else {
                        captchaHelper.gt3TestFinish();
                        // The send is posted 1520 ms later through the button after gt3TestFinish;
                        // the JSON is parsed into the challenge, validate and seccode fields
                        // inside execute.
                        smsButton.postDelayed(new RetryAction() {
                            @Override
                            public void execute() throws Exception {
                                Gson g = new Gson();
                                GeetestValidateModel model = g.fromJson(jsonGtDataOrErrorInfo, GeetestValidateModel.class);
                                sendSmsCode(phone, model.geetest_challenge, model.geetest_validate, model.geetest_seccode, freeGateway);
                            }
                        }, 1520L);
                    }
                } else {
                    smsButton.setSmsCodeFailed(false);
                    captchaHelper.gt3TestClose();
                }

            }

            @Override
            public boolean gt3SetIsCustom() {
                return true;
            }
        });
    }

    private void sendSmsCode(final String phone, String challenge, String validate, String seccode, int freeGateway) {
        // Disabled before the request; on this path only a failure re-enables it through
        // setSmsCodeFailed.
        smsButton.setEnabled(false);
        showRequest(AccountApi.sendSmsCode(phone, challenge, validate, seccode, freeGateway), new HttpCallback<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse model) {
                ToastUtils.showToast(String.format("验证码已发送至手机%1$s，请注意查收", phone));
            }

            @Override
            public void onFailure(ServerResultCode errorCode, String errorMsg) {
                smsButton.setSmsCodeFailed(false);
                ToastUtils.showToast(errorMsg);
            }
        });
    }

    private void bindAccount(final boolean isLogin) {
        // Runs only after login or registration succeeded, sending the outside-account token given
        // to newInstance.
        showRequest(AccountApi.bindAccount(getArguments().getString(ARG_TX_THIRD)), new HttpCallback<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse model) {
                loadingDialog.dismiss();
                ToastUtils.showToast("恭喜，账号绑定成功！");
                // New registrations are routed to set a login password before this screen closes;
                // logins just close.
                if (!isLogin) {
                    Router.from(getActivity()).to("alrenix://to_setLoginPassword?fromSettingPage=false");
                }
                getActivity().finish();
            }

            @Override
            public void onFailure(ServerResultCode errorCode, String errorMsg) {
                loadingDialog.dismiss();
                ToastUtils.showToast(errorMsg);
            }
        });
    }
}
