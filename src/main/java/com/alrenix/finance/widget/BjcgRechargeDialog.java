/*
 * Runs a recharge that needs an SMS code. open stores a trade id, shows the shared loading dialog
 * and calls requestSmsCode. requestSmsCode fetches the recharge routers, takes the first channel's
 * router id and posts the recharge to get a pay order. On success the order is kept for
 * submitRecharge, which sends the order id, the typed code, the trade number and the pay token.
 * The submitting flag is shared by open, submitRecharge and the result callbacks, and a successful
 * requestSmsCode has to come before submitRecharge because only it sets payOrder.
 */
package com.alrenix.finance.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.alrenix.finance.R;
import com.alrenix.finance.api.FinanceCapitalApi;
import com.alrenix.finance.api.model.PayOrderModel;
import com.alrenix.finance.api.model.PayTypeInfo;
import com.alrenix.finance.fragment.cunguan.beijing.authen.ResultFragment;
import com.obveren.base.common.base.FragmentHostActivity;
import com.obveren.base.common.config.UserConfig;
import com.obveren.core.utils.KeyboardUtils;
import com.obveren.base.widget.BaseSmsButton;
import com.obveren.base.widget.ClearEditText;
import com.obveren.core.http.ApiResponse;
import com.obveren.core.http.ErrorConvertor;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.RequestHelper;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.ClickUtils;
import com.obveren.core.utils.LogUtils;
import com.obveren.core.utils.ToastUtils;

import java.util.ArrayList;

public class BjcgRechargeDialog extends Dialog implements View.OnClickListener {
    private PayOrderModel payOrder;
    private BaseSmsButton smsButton;
    private String tradeId;
    private ClearEditText rechargeEdit;
    /**
     * Set inside the success consumer just before it throws. The error consumer shows this text
     * once and resets it to empty; when it is empty, the error consumer shows the converted
     * throwable's message instead.
     */
    private String errorMessage = "";
    /**
     * Set to true by open and by submitRecharge, and set back to false by each result callback.
     * While it is true, further open or submit calls return at once.
     */
    private boolean submitting = false;
    private Activity activity;
    private LoadingDialog loadingDialog;

    /**
     * Inflates no layout and leaves every view field null, so open, onClick and the overridden
     * dismiss depend on the two-argument constructor.
     */
    public BjcgRechargeDialog(Context context) {
        super(context);
    }

    public BjcgRechargeDialog(final LoadingDialog loadingDialog, final Activity activity) {
        super(activity, R.style.FinanceDialogTransletTheme);
        setCancelable(false);
        this.activity = activity;
        this.loadingDialog = loadingDialog;
        // Resize mode shrinks the window when the soft keyboard opens, so the code field and
        // buttons stay on screen.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        final View view = LayoutInflater.from(activity).inflate(R.layout.finance_dialog_bjcg_recharge, null);
        rechargeEdit = (ClearEditText) view.findViewById(R.id.financialDialogRechargeEdit);

        rechargeEdit.setClearIconVisible(true);
        smsButton = (BaseSmsButton) view.findViewById(R.id.financialDialogSmsCodeBtn);
        rechargeEdit.setAfterTextChangedListener(new ClearEditText.AfterTextChangedListener() {
            @Override
            public void afterTextChanged(String s) {
                // Submit is enabled only at exactly six characters; five or seven both leave it
                // disabled.
                if (s.length() == 6) {
                    view.findViewById(R.id.financialDialogRechargeSubmit).setEnabled(true);
                } else {
                    view.findViewById(R.id.financialDialogRechargeSubmit).setEnabled(false);
                }
            }
        });
        ((TextView) view.findViewById(R.id.financialDialogRechargePhone)).setText(Html.fromHtml("<font color=\"#353535\">本次交易需要短信验证码，校验码已发送至您的手机</font>" +
                "<font color=\"#f25a2b\">" + KeyboardUtils.formatPhone(UserConfig.getAuthenName()) + "</font>"));
        // Cancel and submit share this dialog as their listener, and onClick tells them apart by
        // view id.
        ClickUtils.setOnClickListener(this, new View[]{view.findViewById(R.id.financialDialogRechargeCancle),
                view.findViewById(R.id.financialDialogRechargeSubmit)});
        ClickUtils.setOnClickListener(this, new View[]{smsButton});

        setContentView(view);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.financialDialogRechargeCancle) {
            dismiss();
        } else if (id == R.id.financialDialogRechargeSubmit) {
            submitRecharge();
        } else if (id == R.id.financialDialogSmsCodeBtn) {
            // The button is disabled before the request starts, so a second tap can't fire while
            // it is pending.
            smsButton.setEnabled(false);
            requestSmsCode();
        }
    }

    private void requestSmsCode() {
        // Chains two calls: the router list is fetched, then postRecharge runs with the first
        // channel's router id. Both calls run on the io scheduler and their results come back on
        // the main thread.
        FinanceCapitalApi.getRechargeRouters()
                .flatMap(new io.reactivex.functions.Function<ArrayList<PayTypeInfo>, io.reactivex.ObservableSource<PayOrderModel>>() {
                    @Override
                    public io.reactivex.ObservableSource<PayOrderModel> apply(@io.reactivex.annotations.NonNull ArrayList<PayTypeInfo> payTypeInfos) throws Exception {
                        // A null or empty link anywhere from the list down to the router id aborts
                        // the chain. The error consumer then finds errorMessage empty and toasts
                        // the converted throwable's message.
                        if (payTypeInfos == null
                                || payTypeInfos.size() == 0
                                || payTypeInfos.get(0) == null
                                || payTypeInfos.get(0).payChannels == null
                                || payTypeInfos.get(0).payChannels.size() == 0
                                || payTypeInfos.get(0).payChannels.get(0) == null
                                || TextUtils.isEmpty(payTypeInfos.get(0).payChannels.get(0).routerId)) {
                            LogUtils.error("Bjcg--recharge--getRouterId is null");
                            throw new Exception();
                        }
                        // tradeId is the value stored by the last open call, and SMS-button
                        // resends reuse it.
                        return FinanceCapitalApi.postRecharge(tradeId, payTypeInfos.get(0).payChannels.get(0).routerId);
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<PayOrderModel>() {
                    @Override
                    public void accept(PayOrderModel payOrderModel) throws Exception {
                        // A null order becomes an error: errorMessage is set and an exception is
                        // thrown. RxJava 2 routes an exception thrown in the success consumer to
                        // the error consumer, which shows that message.
                        if (payOrderModel == null) {
                            errorMessage = "服务器有点忙，请稍后再试";
                            throw new Exception();
                        }
                        loadingDialog.dismiss();
                        submitting = false;
                        payOrder = payOrderModel;
                        // If the dialog is already visible, only a toast confirms the code was
                        // sent. Otherwise this is the first successful request, and the dialog is
                        // shown with the SMS button disabled.
                        if (isShowing()) {
                            ToastUtils.showToast("校验码已发送至您的手机" + KeyboardUtils.formatPhone(UserConfig.getAuthenName()) + "，请注意查收");
                        } else {
                            smsButton.setEnabled(false);
                            show();
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                        loadingDialog.dismiss();
                        submitting = false;
                        // When the request from open fails, the dialog has not been shown, so the
                        // user sees only the toast after the loading dialog closes.
                        if (isShowing()) {
                            smsButton.setSmsCodeFailed(false);
                        }
                        if (TextUtils.isEmpty(errorMessage)) {
                            ToastUtils.showToast(ErrorConvertor.convert(throwable).message);
                        } else {
                            ToastUtils.showToast(errorMessage);
                            errorMessage = "";
                        }
                    }
                });
    }

    private void submitRecharge() {
        // Ignores a second submit while one is pending; both submit callbacks clear the flag.
        if (submitting) {
            return;
        }
        submitting = true;
        String code = rechargeEdit.getText().toString();
        // The code is read before dismiss because the overridden dismiss clears the edit field.
        dismiss();
        loadingDialog.show();
        // payOrder must have been set by a successful requestSmsCode before this runs.
        RequestHelper.subscribe2(FinanceCapitalApi.submitRecharge(payOrder.orderId, code, payOrder.tradeNo, payOrder.payToken), new HttpCallback<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse apiResponse) {
                loadingDialog.dismiss();
                submitting = false;
                // On success the result fragment is launched, and then the host activity is
                // finished.
                FragmentHostActivity.launch(activity, ResultFragment.newInstanceByType(4133));
                dismiss();
                activity.finish();
            }

            @Override
            public void onFailure(ServerResultCode serverResultCode, String s) {
                loadingDialog.dismiss();
                submitting = false;
                // On failure the dialog stays closed with its code already cleared, and only the
                // server message is shown.
                ToastUtils.showToast(s);
            }
        });
    }

    /**
     * Ignored while a request is pending. Otherwise it records tradeId, which requestSmsCode and
     * later SMS-button requests use.
     */
    public void open(String tradeId) {
        if (submitting) {
            return;
        }
        submitting = true;
        loadingDialog.show();
        this.tradeId = tradeId;
        requestSmsCode();
    }

    @Override
    public void dismiss() {
        // Every dismissal, whether from cancel, the submit path or a success, empties the code
        // field and resets the SMS button, so a reopened dialog starts blank.
        rechargeEdit.setText("");
        rechargeEdit.clearFocus();
        smsButton.setSmsCodeFailed(false);
        super.dismiss();
    }
}
