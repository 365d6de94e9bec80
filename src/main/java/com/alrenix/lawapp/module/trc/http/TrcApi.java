package com.alrenix.lawapp.module.trc.http;

import com.alrenix.lawapp.utils.http.HttpClient2;
import com.obveren.core.http.HttpCallback;

import java.io.File;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class TrcApi {

    /**
     * Every upload is labelled JPEG, whatever the file holds.
     */
    private static final MediaType IMAGE_MEDIA_TYPE = MediaType.parse("image/jpeg");

    /**
     * Uploads a local image as the multipart part "file" to the address the web page gave, on the
     * longer-timeout client; the callback gets the uploaded image's URL.
     */
    public static Call uploadImage(String postUrl, String filePath, HttpCallback<String> callback) {
        // The file is read only when the body is written, so a missing path fails once the request
        // is sent, not here.
        File file = new File(filePath);
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(IMAGE_MEDIA_TYPE, file))
                .build();
        return HttpClient2.getLongTimeoutInstance().post(postUrl, body, callback);
    }
}
