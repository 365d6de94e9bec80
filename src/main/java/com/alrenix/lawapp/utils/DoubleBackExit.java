/*
 * Implements press-back-twice-to-exit. The first press shows a toast and records the time, and a
 * second press within interval finishes the activity. The timestamp is static, so every caller
 * shares it.
 */
package com.alrenix.lawapp.utils;

import android.app.Activity;
import android.os.Handler;

import com.obveren.core.utils.ToastUtils;

public class DoubleBackExit {

    static long lastBackPressTime;

    public static void exitOnDoubleBack(long interval, Activity activity) {
        // 点击间隔小于 interval 即退出
        if (System.currentTimeMillis() - lastBackPressTime < interval) {
            // 关闭 Toast
            ToastUtils.cancelToast();
            activity.finish();
        } else {
            ToastUtils.showToast("双击退出星河理财!!!");
            lastBackPressTime = System.currentTimeMillis();

            // 延时 interval 时间将 lastBackPressTime 置 0
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    lastBackPressTime = 0;
                }
            }, interval);
        }
    }
}
