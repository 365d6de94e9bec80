/*
 * Exposes to React Native JavaScript a captcha check for the pay and login flows, a cache size
 * query and a cache clear that asks for confirmation first. Both captcha methods post their work
 * to the UI thread through RnBundleLoader.runSafelyOnUiThread. They share one GT3GeetestUtilsBind
 * field that is created lazily, so it is built with the activity of whichever captcha method runs
 * first. The cache clear keeps a boolean flag so that a second call does nothing while the
 * confirmation dialog is open.
 */
package com.alrenix.lawapp.component.rn.handler;

import android.text.TextUtils;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.geetest.sdk.Bind.GT3GeetestBindListener;
import com.geetest.sdk.Bind.GT3GeetestUtilsBind;
import com.google.gson.Gson;
import com.alrenix.finance.api.model.DataResponse;
import com.alrenix.lawapp.component.rn.RnBundleLoader;
import com.brateria.android.common.widget.dialog.ConfirmDialog;
import com.obveren.base.utils.CacheManager;
import com.obveren.core.utils.LogUtils;
import com.obveren.core.utils.RetryAction;
import com.obveren.core.utils.ToastUtils;
import com.torlenex.android.common.crash.CrashHandler;

public class Rn2NativeCommonUtilHandler extends ReactContextBaseJavaModule {

    public Rn2NativeCommonUtilHandler(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // JavaScript looks the module up by this exact string, so renaming it breaks the JS side.
        return "Rn2NativeCommonUtilHandler";
    }

    @ReactMethod
    public void geeForPay(final String gt, final String challenge, final Callback callback) {
        RnBundleLoader.runSafelyOnUiThread(new RetryAction() {
            @Override
            public void execute() throws Exception {
                // Created only once; later calls reuse this instance even if the current activity
                // has changed since.
                if (gt3GeetestUtilsBind == null) {
                    gt3GeetestUtilsBind = new GT3GeetestUtilsBind(getCurrentActivity());
                }
                gt3GeetestUtilsBind.getGeetest(getCurrentActivity(), gt, challenge, "", new GT3GeetestBindListener() {
                    @Override
                    public void gt3GetDialogResult(String jsonResult) {
                        // An empty result closes the dialog and the JS callback is never invoked,
                        // so JS gets no answer for that attempt.
                        if (TextUtils.isEmpty(jsonResult)) {
                            gt3GeetestUtilsBind.gt3TestClose();
                        } else {
                            try {
                                DataResponse result = new Gson().fromJson(jsonResult, DataResponse.class);
                                // Only a "success" status finishes the dialog and reports code,
                                // status and version. Any other status closes the dialog silently.
                                // If parsing or field access throws, the error is logged, a toast
                                // is shown and the callback is again not called.
                                if ("success".equals(result.data.status)) {
                                    gt3GeetestUtilsBind.gt3TestFinish();
                                    WritableMap geeResult = new WritableNativeMap();
                                    geeResult.putString("code", result.data.code);
                                    geeResult.putString("status", result.data.status);
                                    geeResult.putString("version", result.data.version);
                                    callback.invoke(geeResult);
                                } else {
                                    gt3GeetestUtilsBind.gt3TestClose();
                                }
                            } catch (Exception e) {
                                LogUtils.error(e);
                                ToastUtils.showToast("数据解析异常");
                            }
                        }
                    }
                });
            }
        });
    }

    @ReactMethod
    public void geeForLogin(final String gt, final String challenge, final Callback callback) {
        RnBundleLoader.runSafelyOnUiThread(new RetryAction() {
            @Override
            public void execute() throws Exception {
                if (gt3GeetestUtilsBind == null) {
                    gt3GeetestUtilsBind = new GT3GeetestUtilsBind(getCurrentActivity());
                }
                gt3GeetestUtilsBind.getGeetest(getCurrentActivity(), gt, challenge, "", new GT3GeetestBindListener() {
                    @Override
                    public boolean gt3SetIsCustom() {
                        return true;
                    }

                    @Override
                    public void gt3GetDialogResult(boolean isDrop, String jsonResult) {
                        // Unlike geeForPay, every result closes the dialog and forwards the drop
                        // flag and the raw JSON string to JS, without parsing it or checking its
                        // status.
                        gt3GeetestUtilsBind.gt3TestClose();
                        callback.invoke(isDrop, jsonResult);
                    }
                });
            }
        });
    }

    @ReactMethod
    public void getCacheTotal(Callback callback) {
        // Answers synchronously on the calling thread with whatever CacheManager reports for the
        // current activity.
        callback.invoke(CacheManager.getCacheSize(getCurrentActivity()));
    }

    @ReactMethod
    public void clearCache(final Callback callback) {
        // Guards against stacking dialogs: while one is showing, repeat calls return without
        // invoking their callback.
        if (isDialogBtnClicked) {
            return;
        }
        isDialogBtnClicked = true;
        ConfirmDialog.show(getCurrentActivity(), "您确定要清除缓存吗？", "取消", v -> {
            // Both buttons must clear the flag, otherwise clearCache would ignore every later
            // call.
            isDialogBtnClicked = false;
            ConfirmDialog.dialog.dismiss();
        }, "确定", v -> {
            try {
                isDialogBtnClicked = false;
                ConfirmDialog.dialog.dismiss();
                // The callback receives the return value of clearCache2. If this throws, the error
                // goes to the crash handler and JS gets no answer.
                callback.invoke(CacheManager.clearCache2(getCurrentActivity()));
            } catch (Throwable e) {
                CrashHandler.report(e);
            }
        });
    }

    /**
     * Shared by both captcha methods; null until the first of them runs.
     */
    private GT3GeetestUtilsBind gt3GeetestUtilsBind;
    /**
     * True from the moment a confirmation dialog is shown until one of its two buttons is pressed.
     */
    private boolean isDialogBtnClicked = false;
}
