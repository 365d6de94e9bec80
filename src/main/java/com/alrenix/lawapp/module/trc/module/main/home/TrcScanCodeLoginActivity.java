/*
 * Confirm-or-cancel screen for a scanned login code, whose token arrives as an intent extra from
 * createIntent. Confirming submits the token behind a non-cancelable loading dialog. Cancel, close
 * and back all send a cancel request instead. Every path finishes the activity, whatever the
 * outcome. On failure it shows the server's error message or a generic one.
 */
package com.alrenix.lawapp.module.trc.module.main.home;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.alrenix.lawapp.R;
import com.alrenix.lawapp.base.activity.BaseActivity;
import com.alrenix.lawapp.module.account.api.AccountService;
import com.alrenix.lawapp.utils.annotation.ClickBinding;
import com.alrenix.lawapp.utils.annotation.LayoutBinding;
import com.alrenix.finance.widget.LoadingDialog;
import com.obveren.core.http.ErrorInfo;
import com.obveren.core.http.ErrorResponse;
import com.obveren.core.utils.LogUtils;
import com.obveren.core.utils.ToastUtils;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.adapter.rxjava2.HttpException;

/**
 * @Description 扫描登录界面
 */
@LayoutBinding(value = R.layout.app_activity_scan_code_login)
public class TrcScanCodeLoginActivity extends BaseActivity {

    private static final String EXTRA_LG_TOKEN = "lgToken";

    /**
     * 创建意图
     */
    public static Intent createIntent(Activity context, String lgToken) {
        Intent intent = new Intent(context, TrcScanCodeLoginActivity.class);
        intent.putExtra(EXTRA_LG_TOKEN, lgToken);
        return intent;
    }

    /**
     * 取消授权
     */
    @ClickBinding(value = {R.id.activity_trc_scan_qr_code_cancel, R.id.activity_trc_scan_qr_code_close})
    public void onCloseClick() {
        // Both buttons share the back-key path, so each one also sends the cancel request.
        onBackPressed();
    }

    /**
     * 确认授权
     */
    @ClickBinding(value = R.id.activity_trc_scan_qr_code_confirm)
    public void onConfirmClick() {

        final LoadingDialog dialog = new LoadingDialog(this);
        // Without this, the back key would dismiss the dialog while the submit is still in flight.
        dialog.setCancelable(false);
        dialog.show();

        AccountService.submitScanCode(getIntent().getStringExtra(EXTRA_LG_TOKEN), new Callback<Map>() {

            @Override
            public void onResponse(Call<Map> call, Response<Map> response) {
                dialog.dismiss();
                // Non-2xx responses are wrapped in HttpException and handed to onFailure, so
                // server errors and transport errors share one reporting path.
                if (!response.isSuccessful()) {
                    onFailure(call, new HttpException(response));
                } else {
                    finish();
                }
            }

            @Override
            public void onFailure(Call<Map> call, Throwable ex) {
                try {
                    dialog.dismiss();
                    // A transport failure is not an HttpException, so the cast throws. So does a
                    // missing error body or error object, and each of these ends at the generic
                    // toast below.
                    HttpException hex = (HttpException) ex;
                    String errString = hex.response().errorBody().string();
                    // The error body is read as ErrorResponse JSON, and only its inner error
                    // message is shown.
                    ErrorInfo error = new Gson().fromJson(errString, ErrorResponse.class).getError();
                    if (!TextUtils.isEmpty(error.getMessage())) {
                        ToastUtils.showToast(error.getMessage());
                    } else {
                        ToastUtils.showToast("扫码登录发生错误，请重试");
                    }
                } catch (Exception ex2) {
                    ToastUtils.showToast("扫码登录发生错误，请重试");
                    LogUtils.error(ex2);
                } finally {
                    // The screen closes after every failure as well, so a failed confirm cannot be
                    // retried here.
                    finish();
                }

            }
        });
    }

    @Override
    public void onBackPressed() {
        // The cancel request is not awaited and its result is ignored. The activity finishes at
        // once.
        AccountService.cancelScanCode(getIntent().getStringExtra(EXTRA_LG_TOKEN), new Callback<Map>() {
            @Override
            public void onResponse(Call<Map> call, Response<Map> response) {

            }

            @Override
            public void onFailure(Call<Map> call, Throwable t) {

            }
        });
        finish();
    }
}
