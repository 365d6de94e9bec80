/*
 * QR scanner screen that takes decoded text and shifts every character above 128 down by 128. It
 * then delivers the result twice, as EventBus event 2009 and as an OK activity result under
 * EXTRA_RESULT_KEY, and closes. Empty results restart scanning instead of closing.
 */
package com.alrenix.lawapp.module.trc.module.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.zxing.Result;
import com.obveren.core.eventbus.EventBus;
import com.obveren.support.zxing.CaptureActivity;

/**
 * @Description 二维码扫码
 */
public class QrCodeScanActivity extends CaptureActivity {

    public static final String EXTRA_RESULT_KEY = "result_key";

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, QrCodeScanActivity.class);
        return intent;
    }

    @Override
    protected void handleDecode(Result rawResult) {
        String resultString = rawResult.getText();
        if (TextUtils.isEmpty(resultString)) {
            // Keeps the scanner open and scanning rather than returning an empty result.
            restartScan();
            return;
        }
        // 字符大于128时减去128
        char[] s = resultString.toCharArray();
        for (int j = 0; j < s.length; j++) {
            // Code 128 is left unchanged. Code 129 becomes 1, and code 200 becomes 72.
            int offset = s[j] <= 128 ? 0 : 128;
            s[j] = (char) (s[j] - offset);
        }
        resultString = new String(s);
        EventBus.getDefault().post(2009, resultString);
        Intent intent = new Intent();
        intent.putExtra(QrCodeScanActivity.EXTRA_RESULT_KEY, resultString);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
