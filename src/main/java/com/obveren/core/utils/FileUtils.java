/*
 * Manages files in the app's cache subfolder "open": it finds that folder, turns files into
 * shareable URIs and back, downloads URLs, measures and deletes trees and unpacks zip archives.
 * Each download runs on its own thread under a lock keyed by the interned target path. It streams
 * the body into a sibling ".tmp" file and renames that onto the target only after the stream is
 * closed. A redirect starts a fresh download for the same target. Every listener callback is
 * posted to the main thread, and download failures are reported to MobclickAgent. getFileSize,
 * deleteRecursively and unzipFile catch their errors and return 0 or false.
 */
package com.obveren.core.utils;

import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.torlenex.android.common.util.AppHolder;
import com.obveren.core.utils.exception.ExceptionLogger;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class FileUtils {
    /**
     * Returns a File under the "open" cache folder, which getCacheDir2 creates if needed; the file
     * itself is not created.
     */
    public static File getCacheFileByName(String filename) {
        return new File(getCacheDir2(), filename);
    }

    /**
     * From API 24 (N) this returns a content URI from FileProvider with the authority
     * "<package>.fileprovider"; earlier versions get a plain file URI.
     */
    public static Uri getUriForFile(File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(AppHolder.getApp(), AppHolder.getApp().getPackageName() + ".fileprovider", file);
        } else {
            return Uri.fromFile(file);
        }
    }

    public static Uri getUriByName(String filename) {
        return getUriForFile(getCacheFileByName(filename));
    }

    public static File getFileFromUri(Uri uri) {
        String path = uri.toString().replace("content://" + AppHolder.getApp().getPackageName() + ".fileprovider",
                AppHolder.getApp().getExternalCacheDir().getAbsolutePath());
        return new File(path);
    }

    /**
     * When external storage is mounted, prefers the first entry of getExternalCacheDirs and falls
     * back to getExternalCacheDir; otherwise uses the internal cache. The "open" subfolder is
     * created on demand.
     */
    public static File getCacheDir2() {
        File cacheDir;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File[] list = ContextCompat.getExternalCacheDirs(AppHolder.getApp());
            if (list.length > 0) {
                cacheDir = list[0];
            } else {
                cacheDir = AppHolder.getApp().getExternalCacheDir();
            }
        } else {
            cacheDir = AppHolder.getApp().getCacheDir();
        }
        File file = new File(cacheDir, "open");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * Callbacks run on the main thread. One of onSuccess or onFailure is posted per download, by
     * the last request after any redirects.
     */
    public interface DownloadCallback {
        void onSuccess();

        void onFailure();
    }

    /**
     * onProgress receives the percent done and the content-length header value, which is -1 when
     * unknown.
     */
    public interface ProgressCallback extends DownloadCallback {
        void onProgress(int progress, long total);
    }

    /**
     * Returns at once. Each call starts a new thread, and results arrive through the listener on
     * the main thread.
     */
    public static void downloadFile(final String url, final Map<String, String> requestHeaders, final File target, final DownloadCallback listener) {
        new Thread(new Runnable() {
            // Built on the caller's thread when the Runnable is created, and bound to the main
            // looper so callbacks run on the UI thread.
            private Handler mainHandler = new Handler(Looper.getMainLooper());
            DownloadCallback callback = listener;

            @Override
            public void run() {
                // Interning makes equal path strings the same object, so two calls for one target
                // in this process run one after the other. The second call then finds the file and
                // reports success without downloading.
                synchronized (target.getPath().intern()) {
                    // An existing target counts as done; onSuccess is posted to the main thread
                    // like the callbacks below.
                    if (target.exists()) {
                        notifySuccess();
                        return;
                    }
                    // The body goes to a sibling "name.tmp" first so the target only appears once
                    // it is complete; a leftover temp file from an earlier attempt is deleted
                    // before writing.
                    File temp = new File(target.getParentFile(), target.getName() + ".tmp");
                    boolean success = false;
                    FileOutputStream outputStream = null;
                    HttpURLConnection connection = null;
                    try {
                        if (temp.exists()) {
                            temp.delete();
                        }
                        connection = (HttpURLConnection) new URL(url).openConnection();
                        // Headers must be set before connect(), which sends the request.
                        if (requestHeaders != null && !requestHeaders.isEmpty()) {
                            for (Map.Entry<String, String> entry : requestHeaders.entrySet()) {
                                connection.setRequestProperty(entry.getKey(), entry.getValue());
                            }
                        }

                        connection.connect();
                        int responseCode = connection.getResponseCode();
                        // Only codes 301 to 399 with a Location header are followed; the recursive
                        // call keeps requestHeaders and starts a new thread under a fresh lock.
                        if (responseCode > 300 && responseCode < 400) {
                            String location = connection.getHeaderField("Location");
                            if (location != null) {
                                downloadFile(location, requestHeaders, target, callback);
                                return;
                            }
                        }
                        // a redirect without a Location header falls through and reads the body
                        if (responseCode == 200 || responseCode < 400) {
                            // Reached for 200 and for every other code below 400; 400 and above go
                            // to the else branch and report failure.
                            outputStream = new FileOutputStream(temp, false);
                            InputStream in = connection.getInputStream();
                            int count = 0;
                            byte[] buffer = new byte[1024 * 20];
                            // A one-element holder that stays null unless the listener also
                            // implements ProgressCallback; when set, progress is posted after
                            // every read.
                            ProgressCallback[] progressCallback = new ProgressCallback[1];
                            if (callback instanceof ProgressCallback) {
                                progressCallback[0] = (ProgressCallback) callback;
                            }
                            long total = 0;
                            // -1 when the header is missing or not a number, which makes the
                            // percent 0.
                            long currContentLength = parseContentLength(connection.getHeaderField("content-length"));
                            // the end-of-stream read (-1) is still added and reported before the loop ends
                            do {
                                // The first pass writes zero bytes, because count starts at 0
                                // before any read.
                                outputStream.write(buffer, 0, count);
                                count = in.read(buffer);
                                total += count;
                                if (progressCallback[0] != null) {
                                    mainHandler.removeCallbacks(null);
                                    // Percent divides by the header length and is 0 when the
                                    // length is unknown or zero; e.g. 40960 of 102400
                                    // bytes gives 40.
                                    notifyProgress(progressCallback, currContentLength, currContentLength > 0 ? (int) (total * 100 / currContentLength) : 0);
                                }
                            } while (count != -1);
                            // The stream is closed in finally before the rename below, so the
                            // renamed file holds every byte written.
                            outputStream.flush();
                            success = true;
                        } else {
                            MobclickAgent.reportError(AppHolder.getApp(), "FileUtil：服务器响应错误");
                            notifyFailure();
                            return;
                        }
                    } catch (Throwable e) {
                        // Any Throwable, such as an I/O error or a malformed URL, is reported with
                        // its stack trace and fails the download; finally still closes the stream
                        // and disconnects.
                        MobclickAgent.reportError(AppHolder.getApp(), "FileUtil：下载异常" + Log.getStackTraceString(e));
                        notifyFailure();
                        return;
                    } finally {
                        if (outputStream != null) {
                            try {
                                outputStream.close();
                            } catch (IOException e) {
                                ExceptionLogger.log(e);
                            }
                        }
                        if (connection != null) {
                            connection.disconnect();
                        }
                    }

                    if (success) {
                        // On failure the temp file is removed and a toast is shown through
                        // ToastUtils, which posts to the main thread itself. The error is then
                        // reported before the failure is notified.
                        if (temp.renameTo(target)) {
                            notifySuccess();
                        } else {
                            temp.delete();
                            ToastUtils.showToast("FileUtil：文件夹重命名失败");
                            MobclickAgent.reportError(AppHolder.getApp(), "FileUtil：文件夹重命名失败");
                            notifyFailure();
                        }
                    }
                }
            }

            private void notifyFailure() {
                // The notify methods post to the main looper, and the call methods catch and log
                // any exception the listener throws, so it does not escape into the main thread's
                // loop.
                mainHandler.post(() -> callFailure());
            }

            private void callFailure() {
                try {
                    callback.onFailure();
                } catch (Exception ex) {
                    ExceptionLogger.log(ex);
                }
            }

            private void notifySuccess() {
                mainHandler.post(() -> callSuccess());
            }

            private void callSuccess() {
                try {
                    callback.onSuccess();
                } catch (Exception ex) {
                    ExceptionLogger.log(ex);
                }
            }

            // Takes (length, percent) while callProgress takes (percent, length); the lambda swaps
            // them into the order onProgress expects.
            private void notifyProgress(ProgressCallback[] callbackArgs, long totalLength, int percent) {
                mainHandler.post(() -> callProgress(callbackArgs, percent, totalLength));
            }

            private void callProgress(ProgressCallback[] callbackArgs, int percent, long totalLength) {
                try {
                    callbackArgs[0].onProgress(percent, totalLength);
                } catch (Exception ex) {
                    ExceptionLogger.log(ex);
                }
            }
        }).start();
    }

    /**
     * A null or non-numeric value, as from a missing header, is logged and gives -1; "102400"
     * gives 102400.
     */
    private static long parseContentLength(String value) {
        try {
            return Long.parseLong(value);
        } catch (Throwable ex) {
            ExceptionLogger.log(ex);
            return -1;
        }
    }

    /**
     * The same download without extra request headers.
     */
    public static void downloadFile(String url, File target, DownloadCallback callback) {
        downloadFile(url, null, target, callback);
    }

    /**
     * Sums file lengths depth-first, and each level catches its own errors. A directory whose
     * listFiles returns null therefore counts as 0, and a path that does not exist gives 0.
     */
    public static long getFileSize(File file) {
        try {
            long sum = 0;
            if (file.isFile()) {
                return file.length();
            } else {
                for (File child : file.listFiles()) {
                    sum += getFileSize(child);
                }
            }
            return sum;
        } catch (Exception ex) {
            return 0;
        }
    }

    /**
     * Deletes children before their directory and stops at the first child that cannot be deleted,
     * returning false with the rest left in place. A missing target counts as already deleted.
     */
    public static boolean deleteRecursively(File target) {
        try {
            if (!target.exists()) {
                return true;
            }
            if (target.isFile()) {
                return target.delete();
            } else {
                for (File child : target.listFiles()) {
                    if (!deleteRecursively(child)) {
                        return false;
                    }
                }
                return target.delete();
            }
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Writes each file entry under folder, creating parent directories from the entry path because
     * directory entries are skipped. Returns false without touching folder when source is missing.
     * On any error it deletes the whole folder, including files that were there before the call.
     */
    public static boolean unzipFile(File source, File folder) {
        try {
            if (source.exists()) {
                ZipFile mZipFile = new ZipFile(source);
                //获得zip里包含的文件条目
                Enumeration<? extends ZipEntry> entries = mZipFile.entries();
                ZipEntry entry;
                //循环读取条目
                while (entries.hasMoreElements()) {
                    entry = entries.nextElement();
                    // 如果是个子目录，跳过
                    if (entry.isDirectory()) {
                        continue;
                    }

                    InputStream is = mZipFile.getInputStream(entry);
                    // 判断保存的文件的父文件夹是否存在，不存在的话创建一个，要不然会抛异常的
                    File file = new File(folder + "/" + entry.getName());
                    // reject entries that would be written outside the target folder
                    if (!file.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator)) {
                        is.close();
                        throw new IOException("Illegal zip entry: " + entry.getName());
                    }
                    File parentFile = file.getParentFile();
                    if (!parentFile.exists()) {
                        parentFile.mkdirs();
                    }
                    // 创建文件输出流
                    FileOutputStream fos = new FileOutputStream(file);
                    int len;
                    byte[] buf = new byte[8 * 1024];
                    while ((len = is.read(buf, 0, buf.length)) != -1) {
                        fos.write(buf, 0, len);
                    }
                    fos.close();
                    is.close();
                }
                // The archive is closed only after every entry is written.
                mZipFile.close();
                return true;
            }
        } catch (Throwable ex) {
            deleteRecursively(folder);
            ExceptionLogger.log(ex);
        }
        return false;
    }
}
