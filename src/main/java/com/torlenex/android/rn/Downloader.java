/*
 * Downloads a URL to a file on a background thread and reports the outcome on the main thread, and
 * offers helpers to delete directory trees and extract zip archives. Each download holds a lock on
 * the interned target path, writes to a ".tmp" sibling and renames it to the target only after the
 * stream is fully copied. A caller whose callback also implements ProgressCallback receives
 * percentage updates. unzip calls deleteRecursively to clear the target directory when extraction
 * fails.
 */
package com.torlenex.android.rn;

import android.os.Handler;
import android.os.Looper;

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

public class Downloader {

    public static void download(final String url, final Map<String, String> headers, final File file, final DownloadCallback downloadCallback) {
        new Thread(new Runnable() {
            // Created on the worker thread but bound to the main looper, so every post runs the
            // callback on the UI thread.
            private Handler handler = new Handler(Looper.getMainLooper());
            DownloadCallback callback = downloadCallback;

            @Override
            public void run() {
                // Interning makes equal paths share one lock, so two downloads to the same file
                // run one after another and the second finds the file present; that early success
                // is reported directly on the worker thread, not posted.
                synchronized (file.getPath().intern()) {
                    if (file.exists()) {
                        callback.onSuccess();
                        return;
                    }
                    HttpURLConnection conn = null;
                    FileOutputStream out = null;
                    boolean success = false;
                    try {
                        // A leftover partial file from an earlier failed attempt is removed before
                        // writing.
                        File tmp = new File(file.getParentFile(), file.getName() + ".tmp");
                        if (tmp.exists()) {
                            tmp.delete();
                        }
                        /**
                         *  step 1.connect to server and get other http headers,then connect to server
                         */
                        URL requestUrl = new URL(url);
                        conn = (HttpURLConnection) requestUrl.openConnection();
                        if (null != headers && !headers.isEmpty()) {
                            for (Map.Entry<String, String> entry : headers.entrySet()) {
                                conn.setRequestProperty(entry.getKey(), entry.getValue());
                            }
                        }
                        conn.connect();
                        /**
                         * step2 :
                         * if the source file has moved, follow the redirect to the new url
                         */
                        int responseCode = conn.getResponseCode();
                        // A 3xx response with a Location header restarts the download on a new
                        // thread through the overload without headers; this thread returns,
                        // releasing the lock, and the finally block disconnects.
                        if (responseCode > 300 && responseCode < 400) {
                            String location = conn.getHeaderField("Location");
                            if (location != null) {
                                download(location, file, callback);
                                return;
                            }
                        }
                        // Codes 400 and above fail; any other code, including a 3xx without
                        // Location, falls through and its body is saved.
                        if (responseCode != 200 && responseCode >= 400) {
                            postFailure();
                            return;
                        }

                        // step 3: get inputstream from connection
                        out = new FileOutputStream(tmp, false);
                        InputStream inputStream = conn.getInputStream();
                        int length = 20480;//读取的最大流byte
                        byte[] buffer = new byte[length];
                        // Stays null unless the callback is a ProgressCallback, which turns
                        // progress posting off for plain callbacks.
                        ProgressCallback[] progressCallback = new ProgressCallback[1];
                        if (callback instanceof ProgressCallback) {
                            progressCallback[0] = (ProgressCallback) callback;
                        }
                        int bufferLength = 0;
                        long downloadAll = 0;//已经读取流的大小byte
                        long contentLength = Downloader.parseContentLength(conn.getHeaderField("content-length"));
                        // Each pass writes the chunk read on the previous pass, so the first write
                        // is empty, and the loop stops once read returns -1.
                        do {
                            out.write(buffer, 0, bufferLength);// out put stream to the file
                            bufferLength = inputStream.read(buffer);
                            downloadAll += bufferLength;
                            if (progressCallback[0] != null) {
                                handler.removeCallbacks(null);
                                // Percent of the reported length, e.g. 10240 of 40960 bytes gives
                                // 25; the parsed header value is passed alongside as the total
                                // size.
                                int progress = (int) (downloadAll * 100 / conn.getContentLength());
                                postProgress(progressCallback, contentLength, progress);
                            }
                        } while (bufferLength != -1);
                        out.flush();
                        success = true;
                    } catch (Throwable throwable) {
                        // Any exception leaves success false, so no rename happens; the .tmp file
                        // is cleared by the next attempt.
                        postFailure();
                    } finally {
                        if (out != null) {
                            try {
                                out.close();  //close file contecnt
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        if (conn != null) {
                            conn.disconnect();
                        }
                    }
                    if (success) {
                        File tmp = new File(file.getParentFile(), file.getName() + ".tmp");
                        // A failed rename deletes the temporary copy and reports failure, leaving
                        // no target file.
                        if (tmp.renameTo(file)) {
                            postSuccess();
                        } else {
                            tmp.delete();
                            postFailure();
                        }
                    }
                }
            }

            private void postFailure() {
                // Exceptions thrown by the callback are caught and printed in the notify methods
                // rather than propagated to the main looper.
                handler.post(() -> notifyFailure());
            }

            private void notifyFailure() {
                try {
                    callback.onFailure();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            private void postSuccess() {
                handler.post(() -> notifySuccess());
            }

            private void notifySuccess() {
                try {
                    callback.onSuccess();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            private void postProgress(final ProgressCallback[] progressCallback, final long finalContentLength, final int progress) {
                handler.post(() -> notifyProgress(progressCallback, progress, finalContentLength));
            }

            private void notifyProgress(ProgressCallback[] progressCallback, int progress, long finalContentLength) {
                try {
                    progressCallback[0].onProgress(progress, finalContentLength);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * A missing or non-numeric header gives -1; e.g. null makes parseLong throw and the catch
     * returns -1.
     */
    private static long parseContentLength(String contentLength) {
        try {
            return Long.parseLong(contentLength);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return -1;
    }

    /**
     * Overload with no extra request headers; redirects also go through it.
     */
    public static void download(String url, File file, DownloadCallback callback) {
        download(url, null, file, callback);
    }

    public interface DownloadCallback {
        void onSuccess();

        void onFailure();
    }

    public interface ProgressCallback extends DownloadCallback {
        void onProgress(int progress, long finalContentLength);
    }

    /**
     * Returns true when nothing is left at the path, so a missing path counts as success. Children
     * go first, since a directory is deleted only when empty; the first failed child stops the
     * walk with false, and any exception, such as one from listFiles returning null, also yields
     * false.
     */
    public static boolean deleteRecursively(File dir) {
        try {
            if (!dir.exists()) {
                return true;
            } else if (dir.isFile()) {
                return dir.delete();
            }
            File[] files = dir.listFiles();
            for (File file : files) {
                if (!deleteRecursively(file)) {
                    return false;
                }
            }
            return dir.delete();
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * @param zipFile   压缩文件
     * @param targetDir 解压到目录目录
     * @return true if the archive was extracted
     */
    public static boolean unzip(File zipFile, File targetDir) {
        try {
            if (zipFile.exists()) {
                try (ZipFile zip = new ZipFile(zipFile)) {
                    Enumeration<? extends ZipEntry> entries = zip.entries();
                    // The trailing separator keeps a sibling like "/data/out2" from passing as
                    // inside "/data/out".
                    String targetPath = targetDir.getCanonicalPath() + File.separator;
                    while (entries.hasMoreElements()) {
                        ZipEntry entry = entries.nextElement();
                        // Directory entries are skipped; the needed folders are created from each
                        // file's parent instead.
                        if (entry.isDirectory()) {
                            continue;
                        }

                        File absFile = new File(targetDir + "/" + entry.getName());
                        // An entry like "../a.js" resolves outside targetDir and aborts the whole
                        // extraction through the catch below.
                        if (!absFile.getCanonicalPath().startsWith(targetPath)) {
                            throw new IOException("Zip entry outside target directory: " + entry.getName());
                        }
                        File parent = absFile.getParentFile();
                        if (!parent.exists()) {
                            parent.mkdirs();
                        }
                        try (InputStream entryStream = zip.getInputStream(entry);
                             FileOutputStream formatFileOutputStream = new FileOutputStream(absFile)) {
                            int len;
                            // Copies in 8 KiB chunks; an existing file at that path is
                            // overwritten.
                            byte[] data = new byte[8 * 1024];
                            while ((len = entryStream.read(data, 0, data.length)) != -1) {
                                formatFileOutputStream.write(data, 0, len);
                            }
                            formatFileOutputStream.flush();
                        }
                    }
                }
                // Reached only when every entry was written; a missing zip skips straight to false
                // without touching targetDir.
                return true;
            }
        } catch (Throwable throwable) {
            // Any failure removes targetDir entirely, including files that were there before
            // extraction began.
            deleteRecursively(targetDir);
            throwable.printStackTrace();
        }
        return false;
    }


}
