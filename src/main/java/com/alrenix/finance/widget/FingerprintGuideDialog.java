/*
 * Offers the user the option to turn on fingerprint payment and walks them through it.
 * showIfNeeded shows the dialog only when FingerprintUtils reports support, no password is stored
 * through UserConfig.getFingerprintPayBjcg, and the guide flag is on. Tapping open runs a
 * FingerprintDialog scan. A successful scan leads to enableFingerprintPay, which asks for the pay
 * password, checks it with FinanceCapitalApi.verifyPayPwd and, when it is verified, stores it in
 * UserConfig and closes this dialog. A stored password makes showIfNeeded skip the dialog, so a
 * successful run also stops later prompts.
 */
package com.alrenix.finance.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrenix.finance.api.FinanceCapitalApi;
import com.alrenix.finance.api.model.VerifyResult;
import com.obveren.base.R;
import com.obveren.base.common.config.UserConfig;
import com.obveren.base.fingerprint.FingerprintDialog;
import com.obveren.base.utils.FingerprintUtils;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.RequestHelper;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.ToastUtils;

public class FingerprintGuideDialog extends Dialog implements View.OnClickListener {

    /**
     * Kept so that the fingerprint, password and loading dialogs opened later are built on the
     * same context.
     */
    private Context         context;
    private ImageView       noticeView;

    public FingerprintGuideDialog(@NonNull Context context) {
        super(context, R.style.CommonLoadingDialogStyle);
        // A colour of 0 is fully transparent, so only the layout's own drawing shows around the
        // content.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        this.context = context;
        setContentView(R.layout.dialog_for_fingerprint_guide);
        noticeView = (ImageView) findViewById(R.id.fingerprintGuideNotice);
        findViewById(R.id.fingerprintGuideClose).setOnClickListener(this);
        findViewById(R.id.fingerprintGuideNotice).setOnClickListener(this);
        findViewById(R.id.fingerprintGuideNoticeContent).setOnClickListener(this);
        findViewById(R.id.fingerprintGuideOpen).setOnClickListener(this);
        ((TextView) findViewById(R.id.fingerprintGuideTitle)).setText("开启存管指纹支付，轻松一键下单");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.fingerprintGuideClose == id) {
            dismiss();
        }else  if (R.id.fingerprintGuideNotice == id || R.id.fingerprintGuideNoticeContent == id) {
            // The notice icon and its text act as one toggle. Selecting it clears the guide flag,
            // so showIfNeeded skips this dialog next time. Unselecting it sets the flag again.
            if (noticeView.isSelected()) {
                noticeView.setSelected(false);
                UserConfig.setFingerprintPayGuide(true);
            } else {
                noticeView.setSelected(true);
                UserConfig.setFingerprintPayGuide(false);
            }
        }else  if (R.id.fingerprintGuideOpen == id) {
            new FingerprintDialog(context, 5, new FingerprintDialog.Callback() {
                @Override
                public void onSuccess() {
                    enableFingerprintPay();
                }

                @Override
                public void onFailure(int index) {
                    // Only failure index 1 is reported to the user. Any other index is ignored
                    // here.
                    if(1==index){
                        ToastUtils.showToast("第三方指纹支付开启失败");
                    }
                }
            }).show();
        }
    }

    private void enableFingerprintPay(){
        PasswordInputDialog passwordDialog=new PasswordInputDialog(context,false,false,true);
        passwordDialog.setListener(new PasswordInputDialog.Listener() {
            @Override
            public void onSubmit(String password) {
                // The password dialog closes before the request, so only the loading dialog is on
                // screen while verification runs.
                passwordDialog.dismiss();
                final LoadingDialog loadingDialog=new LoadingDialog(context);
                loadingDialog.show();
                RequestHelper.subscribe2(FinanceCapitalApi.verifyPayPwd(password), new HttpCallback<VerifyResult>() {
                    @Override
                    public void onSuccess(VerifyResult result) {
                        // A null body is routed through onFailure, which also dismisses the
                        // loading dialog, so returning before the dismiss below leaves nothing
                        // spinning.
                        if(result==null){
                            onFailure(ServerResultCode.UNKNOWN_ERROR,"服务器有点忙");
                            return;
                        }
                        loadingDialog.dismiss();
                        if(result.verified){
                            // Storing the password is what later makes showIfNeeded find a
                            // non-empty value and stop offering the guide.
                            UserConfig.setFingerprintPayBjcg(password);
                            ToastUtils.showToast("存管指纹支付开启成功");
                            FingerprintGuideDialog.this.dismiss();
                        }else {
                            // When the password is not verified, the guide stays open with the
                            // server's message, so the user can tap open and try again.
                            ToastUtils.showToast(result.msg);
                        }
                    }

                    @Override
                    public void onFailure(ServerResultCode errCode, String errMsg) {
                        loadingDialog.dismiss();
                        ToastUtils.showToast(errMsg);
                    }
                });
            }

            @Override
            public void onCancel() {
                passwordDialog.dismiss();
                // Cancelling the password entry leaves this guide dialog open.
                ToastUtils.showToast("存管指纹支付开启失败");
            }
        });
        passwordDialog.showWithTitle("请输入存管支付密码");
    }

    /**
     * All three conditions must hold. For example, a supported device with no stored password but
     * with the guide flag turned off shows nothing.
     */
    public static void showIfNeeded(Context context){
        if(FingerprintUtils.isSupported()&& TextUtils.isEmpty(UserConfig.getFingerprintPayBjcg())){
            if(UserConfig.isFingerprintPayGuide()){
                new FingerprintGuideDialog(context).show();
            }
        }
    }
}
