/*
 * Shows the user's name, ID number and a text block for a real-name authorisation step, then lets
 * them confirm once a five-second countdown on the submit button finishes. A confirm first asks
 * the server for the business authorisation status and, if no authorised date comes back, submits
 * the authorisation before going on. openNextPage then either activates an existing user or sends
 * the full bank-card details, depending on the isOldUser argument. Both end calls return a route
 * string that is opened before the hosting activity finishes. The submitting flag and the loading
 * dialog are shared by all three requests in the chain, and only a request's final callback clears
 * them.
 */
package com.alrenix.finance.fragment.cunguan.beijing.authen;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrenix.finance.R;
import com.alrenix.finance.api.FinanceCapitalApi;
import com.alrenix.finance.api.model.AuthorizationInfo;
import com.alrenix.finance.base.FingerprintUnlockPage;
import com.alrenix.finance.widget.LoadingDialog;
import com.obveren.base.utils.ToolbarHelper;
import com.obveren.core.http.ApiResponse;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.RetryAction;
import com.obveren.core.utils.ToastUtils;
import com.torlenex.android.router.Router;

public class AuthenConfirmFragment extends FingerprintUnlockPage {

    /**
     * Bundle keys written by the two factories and read back in initViews and openNextPage, so a
     * key renamed here must stay matched across both.
     */
    private static final String KEY_AUTHEN_CONTENT = "authenContent";
    private static final String KEY_AUTHEN_NAME = "authenName";
    private static final String KEY_AUTHEN_ID_NO = "authenIdNo";
    private static final String KEY_AUTHEN_PHONE = "authenPhone";
    private static final String KEY_AUTHEN_BANK_NO = "authenBankNo";
    private static final String KEY_AUTHEN_BANK_CODE = "authenBankCode";
    private static final String KEY_AUTHEN_BANK_NAME = "authenBankName";
    private static final String KEY_AUTHEN_CARD_TYPE = "authenCardType";
    private static final String KEY_CODE_CITY = "codeCity";
    private static final String KEY_CODE_PROVINCE = "codeProvince";
    private static final String KEY_IS_OLD_USER = "isOldUser";

    private int countdownMillis = 5000;
    private TextView submitButton;

    /**
     * Sets no city, province or isOldUser entry, so getString later gives null for both codes and
     * getBoolean gives false, which sends openNextPage down the new-user branch with null region
     * codes.
     */
    public static AuthenConfirmFragment newInstance(String authenContent,
            String authenName,
            String authenIdNo,
            String authenPhone,
            String authenBankNo,
            String authenBankCode,
            String authenBankName,
            String authenCardType) {
        Bundle args = new Bundle();
        args.putString(KEY_AUTHEN_CONTENT, authenContent);
        args.putString(KEY_AUTHEN_NAME, authenName);
        args.putString(KEY_AUTHEN_ID_NO, authenIdNo);
        args.putString(KEY_AUTHEN_PHONE, authenPhone);
        args.putString(KEY_AUTHEN_BANK_NO, authenBankNo);
        args.putString(KEY_AUTHEN_BANK_CODE, authenBankCode);
        args.putString(KEY_AUTHEN_BANK_NAME, authenBankName);
        args.putString(KEY_AUTHEN_CARD_TYPE, authenCardType);
        AuthenConfirmFragment authenConfirmFragment = new AuthenConfirmFragment();
        authenConfirmFragment.setArguments(args);
        return authenConfirmFragment;
    }

    /**
     * Full factory used when the region codes and the existing-user choice are known; isOldUser
     * picks which server call openNextPage makes.
     */
    public static AuthenConfirmFragment newInstance(String authenContent,
            String authenName,
            String authenIdNo,
            String authenPhone,
            String authenBankNo,
            String authenBankCode,
            String authenBankName,
            String authenCardType,
            String codeCity,
            String codeProvince, boolean isOldUser) {
        Bundle args = new Bundle();
        args.putString(KEY_AUTHEN_CONTENT, authenContent);
        args.putString(KEY_AUTHEN_NAME, authenName);
        args.putString(KEY_AUTHEN_ID_NO, authenIdNo);
        args.putString(KEY_AUTHEN_PHONE, authenPhone);
        args.putString(KEY_AUTHEN_BANK_NO, authenBankNo);
        args.putString(KEY_AUTHEN_BANK_CODE, authenBankCode);
        args.putString(KEY_AUTHEN_BANK_NAME, authenBankName);
        args.putString(KEY_AUTHEN_CARD_TYPE, authenCardType);
        args.putString(KEY_CODE_CITY, codeCity);
        args.putString(KEY_CODE_PROVINCE, codeProvince);
        args.putBoolean(KEY_IS_OLD_USER, isOldUser);
        AuthenConfirmFragment authenConfirmFragment = new AuthenConfirmFragment();
        authenConfirmFragment.setArguments(args);
        return authenConfirmFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept and reused, so initViews and its countdown run only once per
        // fragment instance even if the view is asked for again.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.finance_frg_bjcg_authen_next, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View rootView) {
        ToolbarHelper.setupToolbar("实名认证", this);
        // getArguments() is dereferenced without a check, so the fragment must be built through
        // one of the newInstance factories.
        setText(R.id.authenName, "姓名：" + getArguments().getString(KEY_AUTHEN_NAME));
        setText(R.id.authenIdNum, "身份证号码：" + getArguments().getString(KEY_AUTHEN_ID_NO));
        setText(R.id.authenContent, getArguments().getString(KEY_AUTHEN_CONTENT));

        submitButton = findView(R.id.authenSubmit);
        // Countdown starts one second after setup and reposts itself each second: 5000 becomes
        // 4000 and shows "(4s)", then 3s, 2s and 1s, and on the fifth tick the value reaches 0 and
        // the button is enabled.
        submitButton.postDelayed(new RetryAction() {
            @Override
            public void execute() throws Exception {
                countdownMillis = countdownMillis - 1000;
                if (countdownMillis > 0) {
                    setText(submitButton, "确认无误(" + countdownMillis / 1000 + "s)");
                    submitButton.postDelayed(this, 1000);
                } else {
                    setText(submitButton, "确认无误");
                    submitButton.setBackgroundResource(R.drawable.finance_btn_enable_bg);
                    submitButton.setEnabled(true);
                }
            }
        }, 1000);

        loadingDialog = new LoadingDialog(getActivity());
        // Clicks go to submitAuthen, whose submitting guard drops repeat taps while a request
        // chain is running.
        setClickListeners(this::submitAuthen, submitButton);
    }

    /**
     * True from the first tap until a final callback in submitAuthen, confirmAuthen or
     * openNextPage resets it.
     */
    private boolean submitting = false;
    private LoadingDialog loadingDialog;

    /**
     * First step of the chain: the status reply decides whether the authorisation still has to be
     * submitted before moving on.
     */
    private void submitAuthen(View v) {
        if (submitting) {
            return;
        }
        submitting = true;
        loadingDialog.show();
        request(FinanceCapitalApi.getBusinessOauthStatus(), new HttpCallback<AuthorizationInfo>() {
            @Override
            public void onSuccess(AuthorizationInfo data) {
                // A null body ends the chain here, so the flag and the dialog are reset and a
                // server-busy toast is shown.
                if (data == null) {
                    submitting = false;
                    loadingDialog.dismiss();
                    ToastUtils.showToast("服务器繁忙");
                } else if (TextUtils.isEmpty(data.authorizedDate)) {
                    confirmAuthen();
                } else {
                    openNextPage();
                }

            }

            @Override
            public void onFailure(ServerResultCode resultCode, String message) {
                submitting = false;
                loadingDialog.dismiss();
                ToastUtils.showToast(message);
            }
        });

    }

    /**
     * The reply body is not read; any success goes on to openNextPage with the dialog still shown
     * and submitting still true.
     */
    private void confirmAuthen() {
        request(FinanceCapitalApi.submitAuthenOauth(), new HttpCallback<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse data) {
                openNextPage();
            }

            @Override
            public void onFailure(ServerResultCode resultCode, String message) {
                submitting = false;
                loadingDialog.dismiss();
                ToastUtils.showToast(message);
            }
        });
    }

    /**
     * Last step of the chain; both branches reset the flag and dialog in every callback, and both
     * treat an empty reply string as failure.
     */
    private void openNextPage() {
        String codeProvince = getArguments().getString(KEY_CODE_PROVINCE);
        String codeCity = getArguments().getString(KEY_CODE_CITY);
        // Existing users are activated with just the province and city codes; everyone else sends
        // all stored name, ID, phone and bank fields.
        if (getArguments().getBoolean(KEY_IS_OLD_USER)) {
            request(FinanceCapitalApi.activateUser(codeProvince, codeCity), new HttpCallback<String>() {
                @Override
                public void onSuccess(String data) {
                    submitting = false;
                    loadingDialog.dismiss();
                    // An empty route leaves the page open with a toast, so the user can tap
                    // confirm again.
                    if (TextUtils.isEmpty(data)) {
                        ToastUtils.showToast("跳转地址为空，请重试");
                    } else {
                        // The reply is used directly as a router target and the activity is then
                        // closed, leaving the confirm page off the back stack.
                        Router.from(getActivity()).to(data);
                        getActivity().finish();
                    }
                }

                @Override
                public void onFailure(ServerResultCode resultCode, String message) {
                    submitting = false;
                    loadingDialog.dismiss();
                    ToastUtils.showToast(message);
                }
            });
        } else {
            // The arguments are passed in this exact order, with province before city, to match
            // the server call's parameter list.
            request(FinanceCapitalApi.submitAuthenInfoForRules(getArguments().getString(KEY_AUTHEN_NAME),
                    getArguments().getString(KEY_AUTHEN_ID_NO),
                    getArguments().getString(KEY_AUTHEN_PHONE),
                    getArguments().getString(KEY_AUTHEN_BANK_NO),
                    getArguments().getString(KEY_AUTHEN_BANK_CODE),
                    getArguments().getString(KEY_AUTHEN_BANK_NAME),
                    getArguments().getString(KEY_AUTHEN_CARD_TYPE),
                    codeProvince, codeCity), new HttpCallback<String>() {
                @Override
                public void onSuccess(String data) {
                    submitting = false;
                    loadingDialog.dismiss();
                    if (TextUtils.isEmpty(data)) {
                        ToastUtils.showToast("跳转地址为空，请重试");
                    } else {
                        Router.from(getActivity()).to(data);
                        getActivity().finish();
                    }
                }

                @Override
                public void onFailure(ServerResultCode resultCode, String message) {
                    submitting = false;
                    loadingDialog.dismiss();
                    ToastUtils.showToast(message);
                }
            });
        }
    }


}
