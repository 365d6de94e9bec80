/*
 * Static entry point for the OAuth code request. OauthApi is built once, at class load, against a
 * fixed base URL. requestOauthCode enqueues the call, so the result reaches the ApiCallback
 * asynchronously.
 */
package com.alrenix.lawapp.module.account.api;

import com.alrenix.lawapp.model.CodeResponse;
import com.alrenix.lawapp.module.account.api.service.OauthApi;
import com.alrenix.lawapp.utils.http.ApiCallback;
import com.alrenix.lawapp.utils.http.HttpClient2;

public class OauthService {

    public static OauthApi api = HttpClient2.createService("https://passport.example/proxy/account/", OauthApi.class);

    public static void requestOauthCode(String appId, String signature, String packageName, String scope,
                                        String responseType, ApiCallback<CodeResponse> callback) {
        OauthService.api.aouth(appId, signature, packageName, scope, responseType).enqueue(callback);
    }
}
