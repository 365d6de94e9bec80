/*
 * Runs the SMS-code step of opening a Beijing bank account: it sends the user's name, ID, phone
 * and card details to request a code, then submits the six-digit code the user types. The order ID
 * that ties the two requests together comes first from the arguments and is replaced by the reply
 * to each successful code request. The code request and the code submission are dispatched from
 * one shared onClick by view ID. A parsed HTTP error reply picks between a result dialog and a
 * toast, while the submission result is always shown in a ResultDialog2.
 */
package com.alrenix.finance.fragment.cunguan.beijing.authen;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.alrenix.finance.R;
import com.alrenix.finance.api.FinanceCapitalApi;
import com.alrenix.finance.base.FingerprintUnlockPage;
import com.alrenix.finance.widget.LoadingDialog;
import com.alrenix.finance.widget.ResultDialog2;
import com.obveren.core.utils.KeyboardUtils;
import com.obveren.base.utils.ToolbarHelper;
import com.obveren.base.widget.BaseSmsButton;
import com.obveren.base.widget.ClearEditText;
import com.obveren.core.http.ApiResponse;
import com.obveren.core.http.ErrorCallback;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.http.mock.MockErrorBody;
import com.obveren.core.utils.ToastUtils;
import com.torlenex.android.router.annotation.uri.RouterUri;

import retrofit2.adapter.rxjava2.HttpException;

@RouterUri(value = "alrenix://to_bjcg_authenSms")
public class AuthenSmsFragment extends FingerprintUnlockPage {

    /**
     * newInstance stores its values under these keys by name, so its parameter order (name, phone,
     * idNo) differs from the key order without effect, but callers must pass phone before idNo.
     */
    private static final String KEY_AUTHEN_ORDER_ID = "authenOrderId";
    private static final String KEY_AUTHEN_NAME = "authenName";
    private static final String KEY_AUTHEN_ID_NO = "authenIdNo";
    private static final String KEY_AUTHEN_PHONE = "authenPhone";
    private static final String KEY_AUTHEN_CARD_NO = "authenCardNo";
    private static final String KEY_AUTHEN_BANK_CODE = "authenBankCode";
    private static final String KEY_AUTHEN_BANK_NAME = "authenBankName";
    private static final String KEY_AUTHEN_CARD_TYPE = "authenCardType";

    private ClearEditText codeInput;
    private BaseSmsButton smsButton;
    private View authenButton;
    /**
     * Sent with the typed code in submitCode; a later successful SMS request overwrites it, so the
     * most recent order is the one verified.
     */
    private String orderId;
    private String name;
    private String phone;
    private String idNo;
    private String cardNo;
    private String bankCode;
    private String bankName;
    private String cardType;

    public static AuthenSmsFragment newInstance(String orderId,
            String name,
            String phone,
            String idNo,
            String cardNo,
            String bankCode,
            String bankName,
            String cardType) {
        Bundle args = new Bundle();
        args.putString(KEY_AUTHEN_ORDER_ID, orderId);
        args.putString(KEY_AUTHEN_NAME, name);
        args.putString(KEY_AUTHEN_ID_NO, idNo);
        args.putString(KEY_AUTHEN_PHONE, phone);
        args.putString(KEY_AUTHEN_CARD_NO, cardNo);
        args.putString(KEY_AUTHEN_BANK_CODE, bankCode);
        args.putString(KEY_AUTHEN_BANK_NAME, bankName);
        args.putString(KEY_AUTHEN_CARD_TYPE, cardType);
        AuthenSmsFragment authenSmsFragment = new AuthenSmsFragment();
        authenSmsFragment.setArguments(args);
        return authenSmsFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.finance_frg_bjcg_authen_sms, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View rootView) {
        ToolbarHelper.setupToolbar("北京银行开户", this);
        codeInput = findView(R.id.financialAuthenCode);
        smsButton = findView(R.id.financialSmsCodeBtn);
        authenButton = findView(R.id.financialAuthenBtn);
        codeInput.setClearIconVisible(true);

        Bundle arguments = getArguments();
        // With no arguments every field stays null and the phone label is never filled in, yet the
        // click handlers are still set up.
        if (arguments != null) {
            orderId = arguments.getString(KEY_AUTHEN_ORDER_ID);
            phone = arguments.getString(KEY_AUTHEN_PHONE);
            idNo = arguments.getString(KEY_AUTHEN_ID_NO);
            name = arguments.getString(KEY_AUTHEN_NAME);
            cardNo = arguments.getString(KEY_AUTHEN_CARD_NO);
            bankCode = arguments.getString(KEY_AUTHEN_BANK_CODE);
            bankName = arguments.getString(KEY_AUTHEN_BANK_NAME);
            cardType = arguments.getString(KEY_AUTHEN_CARD_TYPE);
            setText(findView(R.id.financialAuthenPhone), KeyboardUtils.formatPhone(phone));
        }
        codeInput.setAfterTextChangedListener(new ClearEditText.AfterTextChangedListener() {
            @Override
            public void afterTextChanged(String text) {
                // Only a code of exactly six characters enables the submit button; 5 or 7
                // characters disable it.
                if (text.length() == 6) {
                    authenButton.setEnabled(true);
                } else {
                    authenButton.setEnabled(false);
                }
            }
        });


        // One listener serves both buttons; onClick tells them apart by view ID.
        setClickListeners(this, authenButton, smsButton);
        loadingDialog = new LoadingDialog(getActivity());
        // The SMS button is left disabled at the end of setup.
        smsButton.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.financialSmsCodeBtn) {
            sendSmsCode();
        } else if (id == R.id.financialAuthenBtn) {
            submitCode();
        }
    }

    /**
     * Disables the button before sending so the user cannot fire a second request while this one
     * is pending.
     */
    private void sendSmsCode() {
        smsButton.setEnabled(false);
        request(FinanceCapitalApi.requestAuthenSmsCode(name,
                idNo,
                phone,
                cardNo,
                bankCode,
                bankName,
                cardType), new ErrorCallback<String>() {
            @Override
            public void onSuccess(String data) {
                ToastUtils.showToast("验证码已发送至手机" + phone + "，请注意查收");
                // The reply string is taken as the new order ID for submitCode.
                orderId = data;
            }

            @Override
            public void onError(Throwable e) {
                // Runs before the error body is read, so the button state is updated even when
                // parsing then fails.
                smsButton.setSmsCodeFailed(false);
                // Any error that is not an HttpException, or has an unreadable body, throws inside
                // this block and is only logged, with no message shown.
                try {
                    HttpException he = (HttpException) e;
                    Gson gson = new Gson();
                    MockErrorBody errorBody = gson.fromJson(he.response().errorBody().string(), MockErrorBody.class);
                    // Only a 400 status with the body code "518001" opens the result dialog; any
                    // other parsed error shows the body's message as a toast.
                    if (he.code() == 400 && "518001".equals(errorBody.code)) {
                        submitting = false;
                        loadingDialog.dismiss();
                        new ResultDialog2(getActivity(), true, errorBody.message).show();
                    } else {
                        ToastUtils.showToast(errorBody.message);
                    }
                } catch (Exception e1) {
                    com.obveren.core.utils.LogUtils.error(e1);
                }
            }
        });
    }

    /**
     * Guards submitCode against repeat taps until its callback resets it.
     */
    private boolean submitting = false;
    private LoadingDialog loadingDialog;

    /**
     * Sends the stored order ID and the typed code; both outcomes clear the guard and dismiss the
     * dialog before showing a ResultDialog2.
     */
    private void submitCode() {
        if (submitting) {
            return;
        }
        submitting = true;
        loadingDialog.show();
        request(FinanceCapitalApi.submitAuthenSmsCode(orderId, codeInput.getText().toString()), new HttpCallback<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse data) {
                submitting = false;
                loadingDialog.dismiss();
                // A successful submission opens the dialog with false and an empty message; a
                // failure passes the server's message instead.
                new ResultDialog2(getActivity(), false, "").show();
            }

            @Override
            public void onFailure(ServerResultCode resultCode, String message) {
                submitting = false;
                loadingDialog.dismiss();
                new ResultDialog2(getActivity(), message).show();
            }
        });
    }
}
