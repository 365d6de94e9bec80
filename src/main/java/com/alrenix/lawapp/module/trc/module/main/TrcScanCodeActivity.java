/*
 * Handles the text decoded from a scanned code by its prefix: finance web links, app-scheme links,
 * scan-login codes, and a fallback for anything else. Finance links are routed directly, with a
 * newUser variant that leads to registration through an invite code; other web links need
 * confirmation in a dialog. Scan-login codes store a token in loginToken; if the user is logged
 * out, the login screen starts with request code 100 and onActivityResult continues with
 * loginWithToken. loginWithToken checks the token on the server and, on success, opens
 * TrcScanCodeLoginActivity with it; on failure it shows the server message and restarts scanning.
 */
package com.alrenix.lawapp.module.trc.module.main;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.View;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.alrenix.account.StandLoginActivity;
import com.alrenix.lawapp.model.InviteInfo2;
import com.alrenix.lawapp.module.account.api.AccountService;
import com.alrenix.lawapp.module.trc.module.main.home.TrcScanCodeLoginActivity;
import com.alrenix.lawapp.utils.http.ApiCallback;
import com.alrenix.finance.widget.LoadingDialog;
import com.obveren.base.common.config.UserConfig;
import com.obveren.core.http.ErrorResponse;
import com.obveren.core.http.ErrorInfo;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.LogUtils;
import com.obveren.core.utils.ToastUtils;
import com.obveren.support.zxing.CaptureActivity;
import com.obveren.support.zxing.decoding.DecodeCallback;
import com.brateria.android.common.widget.dialog.ConfirmDialog;
import com.torlenex.android.router.Router;
import com.torlenex.android.router.annotation.uri.RouterUri;

import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.adapter.rxjava2.HttpException;

/**
 * 扫码
 */
@RouterUri(value = "law://scan_code")
public class TrcScanCodeActivity extends CaptureActivity implements SurfaceHolder.Callback, DecodeCallback {
    private String scannedText;
    private String loginToken;

    public static Intent createIntent(Context context) {
        return new Intent(context,TrcScanCodeActivity.class);
    }

    public static void start(Router router) {
        Intent intent = createIntent(router.getContext());
        // FLAG_ACTIVITY_NEW_TASK lets the Router start this activity from a context that is not an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        router.getContext().startActivity(intent);
    }

    @Override
    protected void onCodeScanned(Result result) {
        scannedText = result.getText();
        // The check is a plain prefix, so https texts also take this branch.
        if (scannedText.startsWith("http")) {
            if (isFinanceLink(Uri.parse(scannedText))) {
                // newUser is matched anywhere in the text, whether in the path or the query.
                if (scannedText.contains("newUser")) {
                    if (UserConfig.isLoggedIn()) {
                        Router.from(TrcScanCodeActivity.this).to("https://jr.invest.example/thapp/marketing/inventment_app");
                        finish();
                    } else {
                        // 用户没有登录，需要解析邀请码!
                        String inviteCode = Uri.parse(scannedText).getQueryParameter("r");
                        // On failure the server message is shown and scanning restarts, leaving
                        // the user on this screen.
                        AccountService.fetchInviteCode(inviteCode, new ApiCallback<InviteInfo2>() {
                            @Override
                            public void onSuccess(InviteInfo2 data) {
                                Router.from(TrcScanCodeActivity.this).to("alrenix://to_register?inviteCode=" + data.inviteCode);
                                finish();
                            }

                            @Override
                            public void onFailure(ServerResultCode code, String serverMsg) {
                                ToastUtils.showToast(serverMsg);
                                restartScan();
                            }
                        });
                    }
                } else {
                    Router.from(TrcScanCodeActivity.this).to(scannedText);
                    finish();
                }
            } else {
                // A web link outside the finance domain needs confirmation. Cancel restarts
                // scanning, while confirm routes the link but keeps this activity open. Both clear
                // the shared ConfirmDialog.dialog field after dismissing it.
                ConfirmDialog.show(TrcScanCodeActivity.this, "提示", "跳转的链接不是示例理财链接，\n可能存在安全隐患，确认跳转吗？", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        restartScan();
                        ConfirmDialog.dialog.dismiss();
                        ConfirmDialog.dialog = null;
                    }
                }, "确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Router.from(TrcScanCodeActivity.this).to(scannedText);
                            ConfirmDialog.dialog.dismiss();
                            ConfirmDialog.dialog = null;
                        } catch (Exception e) {
                            LogUtils.error(e);
                        }
                    }
                });
            }
        } else if (scannedText.startsWith("law://") || scannedText.startsWith("alrenix://")) {
            Router.from(TrcScanCodeActivity.this).to(scannedText);
            finish();
        } else if (scannedText.startsWith("xtuniform://") || scannedText.startsWith("xt://")) {
            Uri uri = Uri.parse(scannedText);
            if ("to_qrlogin".equals(uri.getHost())) {
                // xt://to_qrlogin?lgToken=...
                loginToken = uri.getQueryParameter("lgToken");
            } else if ("ql".equals(uri.getHost())) {
                // xtuniform://ql?t=...
                loginToken = uri.getQueryParameter("t");
            }

            // A missing or empty token parameter ends here with a toast and a fresh scan.
            if (TextUtils.isEmpty(loginToken)) {
                ToastUtils.showToast("扫码解析出现错误，请重新扫描");
                resumeScan();
                restartScan();
                return;
            }

            if (!UserConfig.isLoggedIn()) {
                //跳转登录页，登录成功后回登录接口
                StandLoginActivity.launchForResult(TrcScanCodeActivity.this, 100);
                return;
            }

            loginWithToken();
        } else if (scannedText.length() == 20 || scannedText.length() == 22) {

            ToastUtils.showToast("很抱歉，您扫码的内容无法打开，建议前往示例理财使用");
        } else {
            // The dialog appears only for QR codes; other barcode formats show nothing.
            if (result.getBarcodeFormat() == BarcodeFormat.QR_CODE) {
                ConfirmDialog.show(TrcScanCodeActivity.this, "提示", "对不起，示例理财无法打开扫出的内容", "关闭", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        resumeScan();
                        restartScan();
                        ConfirmDialog.dialog.dismiss();
                        ConfirmDialog.dialog = null;
                    }
                });
            }
        }
    }

    private static boolean isFinanceLink(Uri uri) {
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (scheme == null || host == null) {
            return false;
        }
        scheme = scheme.toLowerCase(Locale.ROOT);
        if (!"http".equals(scheme) && !"https".equals(scheme)) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        return host.equals("finance.example") || host.endsWith(".finance.example");
    }

    public void openEcardBinding() {
        char[] chars = scannedText.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] - (chars[i] > 128 ? 128 : 0));
        }
        String ecardNo = new String(chars);
        String url = "law://bind_ecard?ecardNo=" + ecardNo;

        Router.from(TrcScanCodeActivity.this).to(url);
        finish();
    }

    private void loginWithToken() {
        LoadingDialog loadingDialog = new LoadingDialog(TrcScanCodeActivity.this);
        // The dialog is cancelable, so the user can dismiss it while the request runs.
        loadingDialog.setCancelable(true);
        loadingDialog.show();
        AccountService.checkScanCode(loginToken, new retrofit2.Callback<Map>() {
            @Override
            public void onResponse(Call<Map> call, Response<Map> response) {
                loadingDialog.dismiss();
                if (response.isSuccessful()) {
                    startActivity(TrcScanCodeLoginActivity.createIntent(TrcScanCodeActivity.this, loginToken));
                    finish();
                } else {
                    // A non-2xx response is wrapped in an HttpException so both kinds of failure
                    // share onFailure.
                    onFailure(call, new HttpException(response));
                }
            }

            @Override
            public void onFailure(Call<Map> call, Throwable t) {
                try {
                    loadingDialog.dismiss();
                    // Only an HttpException carries an error body; any other throwable fails this
                    // cast and is logged by the catch. The body is parsed as JSON into
                    // ErrorResponse, and an empty message falls back to a generic toast.
                    HttpException httpException = (HttpException) t;
                    String errorStr = httpException.response().errorBody().string();
                    ErrorInfo serverError = new Gson().fromJson(errorStr, ErrorResponse.class).getError();

                    if (!TextUtils.isEmpty(serverError.getMessage())) {
                        ToastUtils.showToast(serverError.getMessage());
                    } else {
                        ToastUtils.showToast("扫码登录发生错误，请重试");
                    }
                } catch (Exception e) {
                    LogUtils.error(e);
                } finally {
                    // Scanning restarts on every failure path, whether or not the error body could
                    // be read.
                    resumeScan();
                    restartScan();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are acted on only if the user is logged in afterwards; otherwise nothing is done
        // here.
        if (UserConfig.isLoggedIn()) {
            // Code 100 comes from the logged-out path of the scan-login branch and resumes it with
            // the stored loginToken; 101 only closes the screen.
            switch (requestCode) {
                case 100:
                    //登录成功
                    loginWithToken();
                    finish();
                    break;
                case 101:
                    finish();
                    break;
            }
        }
    }
}
