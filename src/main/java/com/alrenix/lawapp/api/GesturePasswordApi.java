/*
 * Static wrappers over one `GesturePwdApi` service that `ApiClient` builds for a fixed base URL.
 * Each method simply returns the service's `Observable`.
 */
package com.alrenix.lawapp.api;

import com.alrenix.finance.api.http.ApiClient;
import com.alrenix.lawapp.api2.GesturePwdApi;
import com.alrenix.lawapp.model.PasswordParams;
import com.obveren.core.http.ApiResponse;

import io.reactivex.Observable;

public class GesturePasswordApi {

    /**
     * Built once, when the class is first used, and shared by both methods.
     */
    private static GesturePwdApi apiService = ApiClient.createServiceWithOutputResult(GesturePwdApi.class, "https://app.finance.example/");

    public static Observable<ApiResponse> modifyGesturePwd(String password) {
        return apiService.reqModifyGesturePwd(password);
    }

    public static Observable<PasswordParams> getGesturePwd() {
        return apiService.reqGesturePwd();
    }
}
