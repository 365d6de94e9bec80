/*
 * Decides whether a fingerprint prompt can be used and reports the outcome by posting one of two
 * Runnables to a Handler on the calling thread. Two static flags keep the last result for other
 * code: fingerprintEnabled records whether the prompt was offered, and fingerprintVerified is
 * rewritten on each failure callback.
 */
package com.alrenix.finance.flow;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.obveren.base.common.config.UserConfig;
import android.app.Dialog;
import com.obveren.base.fingerprint.FingerprintDialog;
import com.obveren.base.utils.FingerprintUtils;
import com.obveren.core.utils.ToastUtils;

public class FingerprintHelper {

    /**
     * 是否开启指纹认证
     */
    public static boolean fingerprintEnabled=false;
    /**
     * 是否通过指纹认证
     */
    public static boolean fingerprintVerified=false;
    /**
     * 指纹认证
    * */
    public static void verifyFingerprint(final Context context,
                                         final Dialog callback,
                                         final Runnable onSuccess,
                                         final Runnable onFailure){
        // The prompt is offered only when the device supports it and the stored fingerprint-pay
        // value is non-empty; otherwise onFailure is posted with no prompt.
        if (FingerprintUtils.isSupported()
                && !TextUtils.isEmpty(UserConfig.getFingerprintPayBjcg())
                ){
            fingerprintEnabled=true;
            showFingerprintDialog(context, callback, onSuccess, onFailure);
        }else{
            fingerprintEnabled=false;
            new Handler().post(onFailure);
        }
    }
    
    /**
     * 指纹认证窗口
    * */
    private static void showFingerprintDialog(Context context, Dialog callback, final Runnable onSuccess, final Runnable onFailure) {
        FingerprintDialog helper = new FingerprintDialog(context, 6, new FingerprintDialog.Callback() {
            @Override
            public void onSuccess() {
                new Handler().post(onSuccess);
            }

            @Override
            public void onFailure(int res) {
                // Codes 2 and 3 post onFailure directly, code 1 first shows a mismatch toast, and
                // any other code posts nothing.
                if (2 == res || 3 == res){
                    new Handler().post(onFailure);
                }else if (1 == res){
                    ToastUtils.showToast("指纹不匹配");
                    new Handler().post(onFailure);
                }

                // Set on every failure callback, and true only for code 3.
                fingerprintVerified = 3==res;
            }
        });
        helper.show();
    }
}
