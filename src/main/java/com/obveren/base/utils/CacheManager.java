/*
 * Measures and deletes the app's four storage directories: external cache, external files,
 * internal cache and internal files. getCacheSize sums their sizes and renders the total with
 * formatFileSize. clearCache2 deletes the directories in that same order and then clears the
 * WebView cache. Both methods report any Throwable to CrashHandler instead of propagating it.
 */
package com.obveren.base.utils;

import android.annotation.SuppressLint;
import android.content.Context;

import com.obveren.core.utils.FileUtils;
import com.tencent.smtt.sdk.WebView;
import com.torlenex.android.common.crash.CrashHandler;

public class CacheManager {
    public static String getCacheSize(Context context) {
        String cacheSize = "unknown";
        try {
            long fileSize = 0;
            fileSize += FileUtils.getFileSize(context.getExternalCacheDir());
            fileSize += FileUtils.getFileSize(context.getExternalFilesDir(null));
            fileSize += FileUtils.getFileSize(context.getCacheDir());
            fileSize += FileUtils.getFileSize(context.getFilesDir());
            cacheSize = formatFileSize(fileSize);
        } catch (Throwable e) {
            CrashHandler.report(e);
        }
        // Stays "unknown" when any step throws, so callers get text rather than an exception.
        return cacheSize;
    }

    /**
     * 字节转换文件大小
     */
    @SuppressLint("DefaultLocale")
    public static String formatFileSize(long fileSize) {
        if (fileSize <= 0) {
            return "0B";
        }
        float value = fileSize;
        String unit = "B";
        // Units step by 1000, not 1024, and a larger unit is taken only once the value passes 900:
        // 950 bytes gives 0.95KB, 1,500,000 gives 1.50MB, and 900 stays 900.00B.
        if (value > 900) {
            unit = "KB";
            value = value / 1000;
        }
        if (value > 900) {
            unit = "MB";
            value = value / 1000;
        }
        if (value > 900) {
            unit = "GB";
            value = value / 1000;
        }
        if (value > 900) {
            unit = "TB";
            value = value / 1000;
        }
        if (value > 900) {
            unit = "PB";
            value = value / 1000;
        }
        return String.format("%.2f", value) + unit;
    }

    public static boolean clearCache2(Context context) {
        try {
            boolean flag = true;
            // 某个目录删除失败后不再删除后面的目录
            flag = flag && FileUtils.deleteRecursively(context.getExternalCacheDir());
            flag = flag && FileUtils.deleteRecursively(context.getExternalFilesDir(null));
            flag = flag && FileUtils.deleteRecursively(context.getCacheDir());
            flag = flag && FileUtils.deleteRecursively(context.getFilesDir());
            // Runs even after a failed directory delete. clearCache(true) also removes the
            // WebView's disk cache files, and the return value reflects only the directory
            // deletes.
            WebView webView = new WebView(context);
            webView.clearCache(true);
            return flag;
        } catch (Throwable e) {
            CrashHandler.report(e);
            return false;
        }
    }


}
