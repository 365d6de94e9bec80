/*
 * Shows short toasts from any thread, keeping one shared Toast so that a new message cancels the
 * one on screen.
 */
package com.obveren.core.utils;

import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.widget.Toast;

import com.torlenex.android.common.util.AppHolder;
import com.obveren.core.utils.exception.ExceptionLogger;

public class ToastUtils {
    /**
     * Read and replaced only on the main thread, through showToastOnUi.
     */
    private static Toast toast;

    public static void showToast(String msg) {
        if (TextUtils.isEmpty(msg)) return;
        // Empty or null text shows nothing. The <br> and </br> tags are removed before the text is
        // read as HTML.
        final String content = msg.replace("<br>", "").replace("</br>", "");
        //Looper.myLooper()为程序自己调用的线程的Looper
        //Looper.getMainLooper()为主线程Looper
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // On the main thread the toast is shown at once. From other threads it is posted to
            // the main looper, so the Toast is still created and shown on the UI thread.
            showToastOnUi(content);
        } else {
            new MainThreadHandler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showToastOnUi(content);
                }
            });
        }
    }

    private static void showToastOnUi(String content) {
        try {
            if (toast != null) toast.cancel();
            if (TextUtils.isEmpty(content)) return;
            toast = Toast.makeText(AppHolder.getApp(), Html.fromHtml(content), Toast.LENGTH_SHORT);
            toast.show();
        } catch (Exception e) {
            ExceptionLogger.log(e);
        }
    }

    public static void cancelToast() {
        if (toast != null) {
            toast.cancel();
        }
    }
}
