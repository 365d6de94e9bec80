/*
 * Lets a web page choose a picture, shrinks it to a size limit and uploads it, passing the
 * server's reply to the page's onImageSelected JavaScript function. start parses maxSize, size and
 * crop from the URI and picks either a crop-to-size picker or a plain picker. Both picker
 * callbacks lead to compressAndUpload, which compresses on a new thread and posts the upload back
 * to the main looper. Cancelling the picker does nothing.
 */
package com.alrenix.lawapp.service.hanlder.jsbridge;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.alrenix.lawapp.module.trc.http.TrcApi;
import com.obveren.base.activity.PicturesActivity;
import com.obveren.base.utils.FileSizeUtils;
import com.obveren.base.utils.ImageCompressUtils;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.RetryAction;
import com.obveren.core.utils.ToastUtils;
import com.obveren.core.utils.exception.ExceptionLogger;
import com.tencent.smtt.sdk.WebView;
import com.torlenex.android.common.h5.UriParamUtils;
import com.torlenex.android.router.Router;
import com.torlenex.android.router.annotation.uri.RouterUri;

import java.io.File;

@RouterUri(value = "jsbridge://choosePic")
public class UploadPicUriHandler {

    public static void start(Router router) {
        final WebView webView = (WebView) router.getExtra("webView");
        if (webView != null) {
            Uri uri = router.getUri();
            String maxSizeStr = uri.getQueryParameter("maxSize");
            String sizeStr = uri.getQueryParameter("size");
            String cropStr = uri.getQueryParameter("crop");
            final String postUrl = UriParamUtils.getParam(uri, "postUrl");
            boolean crop = false;
            int size = 0;
            int maxSize = 0;
            // Parsing stops at the first bad number. A missing or invalid maxSize leaves size and
            // crop at their defaults too, because the later assignments are skipped.
            try {
                maxSize = Integer.parseInt(maxSizeStr);
                size = Integer.parseInt(sizeStr);
                crop = Boolean.parseBoolean(cropStr);
            } catch (NumberFormatException e) {
                ExceptionLogger.log(e);
            }

            final int finalMaxSize = maxSize;
            Activity activity = (Activity) webView.getContext();
            // The crop-to-size picker needs both crop=true and a non-zero size; otherwise the
            // plain picker is used and is still passed the crop flag.
            if (crop && size != 0) {
                PicturesActivity.pickAndCrop(activity, crop, size, new PicturesActivity.Callback() {
                    @Override
                    public void onPicked(File file) {
                        compressAndUpload(webView, postUrl, finalMaxSize, file);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            } else {
                PicturesActivity.pick(activity, crop, new PicturesActivity.Callback() {
                    @Override
                    public void onPicked(File file) {
                        compressAndUpload(webView, postUrl, finalMaxSize, file);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            }
        }
    }

    /**
     * Compression runs on its own thread because it may repeat several times. The anonymous
     * RetryAction's fields carry the latest compressed file and its size in MB over to the upload
     * step.
     */
    private static void compressAndUpload(final WebView webView, final String postUrl, final int maxSize, final File file) {
        new Thread(new RetryAction() {

            File file1 = file;

            double preFileSizeMb;

            @Override
            public void execute() {
                // Each pass compresses the original file, not the previous result, with a startPxs
                // value cut to 64% every time. The float product is truncated back to int:
                // 1000000, 640000, 409600, 262144 and so on, until the size in MB is no more than
                // maxSize.
                int startPxs = 1000000;
                do {
                    file1 = ImageCompressUtils.compress(file, 50, startPxs);
                    try {
                        preFileSizeMb = Double
                                .parseDouble(FileSizeUtils.getSizeInMb(file1));
                    } catch (NumberFormatException e) {
                        ExceptionLogger.log(e);
                    }

                    startPxs *= 0.64f;
                } while (maxSize < preFileSizeMb);

                // Posting to a Handler on the main looper makes the upload call run on the main
                // thread rather than on the compression thread.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new RetryAction() {
                    @Override
                    public void execute() throws Exception {
                        // A size of 0, as left when parsing failed, skips the upload without
                        // telling the page.
                        if (preFileSizeMb != 0
                                && preFileSizeMb <= maxSize) {

                            TrcApi.uploadImage(
                                    postUrl,
                                    file1.getPath(), new HttpCallback<String>() {

                                        @Override
                                        public void onSuccess(String t) {
                                            String url = "javascript:onImageSelected(\'" + t + "\')";
                                            webView.loadUrl(url);
                                        }

                                        @Override
                                        public void onFailure(ServerResultCode result,
                                                      String error) {
                                            // On failure only the error text is shown as a toast;
                                            // the page's JavaScript callback is not called.
                                            ToastUtils.showToast(error);
                                        }

                                    });
                        }
                    }
                });
            }
        }).start();
    }
}
