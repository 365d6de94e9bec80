/*
 * Asks for the SMS code sent while binding a bank card, and submits it with bankCardId through
 * FinanceCapitalApi.submitBindBankCard. The three-argument constructor inflates the layout, wires
 * the cancel and submit buttons and builds a phone hint with a tappable span. onClick checks the
 * input, blocks repeat submits through the submitting flag and shows a LoadingDialog until the
 * request answers. On success the host Activity is finished; on failure the server message is
 * shown and this dialog closes.
 */
package com.alrenix.finance.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alrenix.finance.R;
import com.alrenix.finance.api.FinanceCapitalApi;
import com.obveren.base.widget.ClearEditText;
import com.obveren.base.webnav.WebNavigator;
import com.obveren.core.http.ApiResponse;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.RequestHelper;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.ToastUtils;

public class BindCardSmsDialog extends Dialog implements View.OnClickListener {

    private String bankCardId;

    private ClearEditText smsInput;

    private Context context;

    /**
     * Applies only the theme and sets no layout, listeners or fields; onClick relies on what the
     * three-argument constructor prepares.
     */
    public BindCardSmsDialog(@NonNull Context context) {
        super(context, R.style.FinanceDialogTransletTheme);
    }


    public BindCardSmsDialog(Context context, String number, String bankCardId) {
        super(context, R.style.FinanceDialogTransletTheme);
        setCancelable(false);
        this.bankCardId = bankCardId;
        this.context = context;
        View v = LayoutInflater.from(context).inflate(R.layout.finance_dialog_bind_card_sms, null);
        setContentView(v);
        TextView phone = (TextView) findViewById(R.id.dialogBindPhone);
        smsInput = (ClearEditText) findViewById(R.id.dialogBindSms);
        findViewById(R.id.dialogBindCancle).setOnClickListener(this);
        findViewById(R.id.dialogBindSumit).setOnClickListener(this);
        // setSpan below uses fixed offsets 8 to 15 of this text, whose length is 13 plus the
        // length of number. So number needs at least two characters, or setSpan throws; with four
        // characters the span starts at the number's last character.
        String smsTips = "正在向尾号" + number + "的手机发送验证码";
        SpannableStringBuilder spannable = new SpannableStringBuilder(smsTips);
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
            WebNavigator.openRoute(context,"https://portal.example/app/protocol/purchase");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#27a1e5"));
            }
        }, 8, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpan.
        phone.setMovementMethod(LinkMovementMethod.getInstance());
        phone.setText(spannable);
    }

    /**
     * True while a submit request is in flight, and reset in both callbacks so a later tap can
     * submit again.
     */
    private boolean submitting = false;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.dialogBindCancle == id) {
            dismiss();
        } else if (R.id.dialogBindSumit == id) {
            // Spaces are stripped before the last check, so input made only of spaces fails it and
            // gets the prompt toast instead of a request.
            if (!TextUtils.isEmpty(smsInput.getText()) && !TextUtils.isEmpty(smsInput.getText()
                    .toString()) && !TextUtils.isEmpty(smsInput.getText().toString().replace(" ",
                    ""))) {
                if (submitting){
                    return;
                }
                submitting = true;
                LoadingDialog loadingDialog = new LoadingDialog(getContext());
                loadingDialog.show();
                RequestHelper.subscribe2(FinanceCapitalApi.submitBindBankCard(smsInput.getText()
                        .toString(), this.bankCardId), new HttpCallback<ApiResponse>() {
                    @Override
                    public void onSuccess(ApiResponse apiResponse) {
                        submitting = false;
                        loadingDialog.dismiss();
                        BindCardSmsDialog.this.dismiss();
                        // The context given to the constructor must be an Activity, since it is
                        // cast and finished right after this toast.
                        ToastUtils.showToast("银行卡变更成功!");
                        ((Activity) context).finish();
                    }

                    @Override
                    public void onFailure(ServerResultCode serverResultCode, String msg) {
                        submitting = false;
                        loadingDialog.dismiss();
                        ToastUtils.showToast(msg);
                        // The dialog closes on failure too, so another attempt needs a new dialog.
                        BindCardSmsDialog.this.dismiss();
                    }
                });
            } else {
                ToastUtils.showToast("请输入短信验证码");
            }
        }
    }
}
