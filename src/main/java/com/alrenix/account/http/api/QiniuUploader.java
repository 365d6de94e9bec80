/*
 * Uploads a local file to Qiniu storage in two steps: fetch an upload token from the proxy
 * service, then hand the file and token to the Qiniu SDK's UploadManager. On success the caller's
 * callback gets the token model's prefix joined to the stored key. Token failures are forwarded
 * with their own code and message, while upload failures and unreadable replies become
 * UNKNOWN_ERROR.
 */
package com.alrenix.account.http.api;

import com.alrenix.account.http.model.UploadTokenModel;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.RequestHelper;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.exception.ExceptionLogger;
import com.torlenex.android.common.preferences.DevConfig;

import io.reactivex.Observable;

import java.io.File;

import org.json.JSONObject;

/**
 * 用于上传文件到七牛
 */
public class QiniuUploader {

    /**
     * Built once with the plain Gson converter, so the token reply is read directly as
     * UploadTokenModel with no envelope check.
     */
    private static final ProxyApi tokenService = RetrofitFactory
            .createServiceWithGson(ProxyApi.class, "https://passport.service.example/proxy/");

    /**
     * The storage's upload host. When a server setting covers it (DevConfig.serverUrl), uploads go
     * there; otherwise the SDK finds the bucket's region itself.
     */
    private static final String UPLOAD_HOST = "upload.qiniup.com";

    /**
     * A URL that DevConfig.serverUrl returns unchanged means no override, so the SDK's default
     * configuration is used; otherwise the manager is pinned to UPLOAD_HOST and the SDK passes its
     * URLs through serverUrl. A new manager is made for each upload.
     */
    private static UploadManager newUploadManager() {
        String url = "https://" + UPLOAD_HOST;
        if (url.equals(DevConfig.serverUrl(url))) {
            return new UploadManager();
        }
        return new UploadManager(new Configuration.Builder().zone(new FixedZone(new String[]{UPLOAD_HOST}))
                .urlConverter(DevConfig::serverUrl).build());
    }

    public static Observable<UploadTokenModel> fetchQiniuToken() {
        return tokenService.getQiqiuToken();
    }

    public static void upload(final File file, final HttpCallback<String> callback) {
        RequestHelper.subscribe2(
                fetchQiniuToken(), new HttpCallback<UploadTokenModel>() {
                    @Override
                    public void onSuccess(final UploadTokenModel model) {
                        UploadManager uploadManager = newUploadManager();
                        // No key is passed, so the stored key is not chosen here and is instead
                        // read back from the reply JSON.
                        uploadManager.put(file, null, model.uptoken,
                                new UpCompletionHandler() {
                                    @Override
                                    public void complete(String key, ResponseInfo info, JSONObject jsonRes) {
                                        if (info.isOK()) {
                                            try {
                                                // With prefix "img" and key "abc.jpg" the callback
                                                // gets "img/abc.jpg"; a missing key or a null reply
                                                // JSON lands in the catch and is logged.
                                                String pathKey = jsonRes.getString("key");
                                                callback.onSuccess(model.prefix + "/" + pathKey);
                                            } catch (Exception e) {
                                                ExceptionLogger.log(e);
                                                callback.onFailure(ServerResultCode.UNKNOWN_ERROR, "七牛服务器返回参数出错");
                                            }
                                        } else {
                                            callback.onFailure(ServerResultCode.UNKNOWN_ERROR, info.error);
                                        }

                                    }
                                }, null);
                    }

                    @Override
                    public void onFailure(ServerResultCode code, String message) {
                        callback.onFailure(code, message);
                    }
                });
    }
}
