/*
 * Gives JavaScript fingerprint checks under the module name TRCTouchIDUtil. isSupported reports
 * device support, and setEcardPayPassword stores a value through UserConfig. authenticateEcardPay
 * shows a fingerprint dialog on the UI thread and on success returns that stored value.
 * authenticate shows the same dialog but only signals success. Both authentication methods turn
 * the dialog's failure codes into the same three JS error codes.
 */
package com.alrenix.lawapp.component.rn.handler;

import android.text.TextUtils;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.alrenix.lawapp.component.rn.RnBundleLoader;
import com.obveren.base.common.config.UserConfig;
import com.obveren.base.fingerprint.FingerprintDialog;
import com.obveren.base.utils.FingerprintUtils;
import com.obveren.core.utils.exception.ExceptionLogger;

/**
 * <p>
 * isSupported             由 js 调用，判断是否支持指纹功能
 * authenticateEcardPay    由 js 调用，判断指纹或密码是否输入正确，是正确的调用 success
 * setEcardPayPassword     由 js 调用，存入用户密码
 * </p>
 */

public class Rn2NativeFingerHandler extends ReactContextBaseJavaModule {
    public Rn2NativeFingerHandler(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "TRCTouchIDUtil";
    }

    @ReactMethod
    public void isSupported(Callback callback) {
        try {
            // Any exception, including one thrown by the callback, is logged and JS gets no
            // answer.
            callback.invoke(FingerprintUtils.isSupported());
        } catch (Exception e) {
            ExceptionLogger.log(e);
        }
    }

    /**
     * 由 js 调用，存入用户密码
     */
    @ReactMethod
    public void setEcardPayPassword(String password) {
        try {
            // The value is stored without a null or empty check; authenticateEcardPay treats an
            // empty stored value as missing.
            UserConfig.setFingerprintPayEcard(password);
        } catch (Exception e) {
            ExceptionLogger.log(e);
        }
    }

    @ReactMethod
    public void authenticateEcardPay(String s, final Callback success, final Callback error) {
        RnBundleLoader.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Built and shown on the UI thread because it needs the current activity; its
                // Callback decides which of the two JS callbacks fires.
                new FingerprintDialog(getCurrentActivity(), 8, new FingerprintDialog.Callback() {
                    @Override
                    public void onSuccess() {
                        try {
                            // A fingerprint match alone is not enough: if nothing was stored
                            // through setEcardPayPassword, JS receives error code 3 instead of the
                            // value.
                            if (TextUtils.isEmpty(UserConfig.getFingerprintPayEcard())) {
                                error.invoke(3);
                            } else {
                                success.invoke(UserConfig.getFingerprintPayEcard());
                            }
                        } catch (Exception e) {
                            ExceptionLogger.log(e);
                        }
                    }

                    @Override
                    public void onFailure(int code) {
                        try {
                            // Dialog codes 1 and 2 both map to JS error 1, code 3 maps to 2, and
                            // every other code, such as 0 or 7, maps to 3.
                            switch (code) {
                                case 1:
                                case 2:
                                    error.invoke(1);
                                    break;
                                case 3:
                                    error.invoke(2);
                                    break;
                                default:
                                    error.invoke(3);
                                    break;
                            }
                        } catch (Exception e) {
                            ExceptionLogger.log(e);
                        }
                    }
                }).show();
            }
        });

    }

    @ReactMethod
    public void authenticate(String s, final Callback success, final Callback error) {
        RnBundleLoader.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new FingerprintDialog(getCurrentActivity(), 8, new FingerprintDialog.Callback() {
                    @Override
                    public void onSuccess() {
                        try {
                            // Invoked with no arguments; this method never reads the stored value.
                            success.invoke();
                        } catch (Exception e) {
                            ExceptionLogger.log(e);
                        }
                    }

                    @Override
                    public void onFailure(int code) {
                        try {
                            // Same mapping as in authenticateEcardPay; keep the two switches in
                            // step so JS sees the same codes from both methods.
                            switch (code) {
                                case 1:
                                case 2:
                                    error.invoke(1);
                                    break;
                                case 3:
                                    error.invoke(2);
                                    break;
                                default:
                                    error.invoke(3);
                                    break;
                            }
                        } catch (Exception e) {
                            ExceptionLogger.log(e);
                        }
                    }
                }).show();
            }
        });

    }
}
