/*
 * Wraps a Retrofit account API in static helpers that start asynchronous login, logout, profile,
 * invite-code and scan-code-login requests, each handing its result to a caller-supplied callback.
 */
package com.alrenix.lawapp.module.account.api;

import com.alrenix.lawapp.model.InviteInfo2;
import com.alrenix.lawapp.model.profile.AccountInfo;
import com.alrenix.lawapp.model.profile.ProfileDetails;
import com.alrenix.lawapp.module.account.api.service.AccountApi;
import com.alrenix.lawapp.utils.http.ApiCallback;
import com.alrenix.lawapp.utils.http.HttpClient2;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * <p>
 * 个人信息相关
 */
public class AccountService {

    /**
     * Built once at class load and used by every helper except fetchInviteCode, so their paths
     * resolve against the account proxy base URL.
     */
    public static final AccountApi api = HttpClient2.createService("https://passport.example/proxy/account/", AccountApi.class);

    public static void login(String password, ApiCallback<AccountInfo> callback) {
        // enqueue returns at once; the AccountInfo or failure reaches callback later.
        api.tryLogin(password, true).enqueue(callback);
    }

    public static void logout() {
        // Callers get no signal here; the outcome is only printed to standard output.
        api.logout("logout").enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                System.out.println(">>>");
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                System.out.println("<<<");
            }
        });
    }

    public static void fetchUserProfile(ApiCallback<ProfileDetails> callback) {
        api.getUserProfile().enqueue(callback);
    }

    public static void fetchInviteCode(String inviteCodeMap, ApiCallback<InviteInfo2> callback) {
        // A new service is built on each call against the site root instead of reusing api, so
        // this path resolves from a different base URL.
        HttpClient2.createService("https://passport.example/", AccountApi.class).getInviteCode(inviteCodeMap).enqueue(callback);
    }

    ///////////////////////////////////////////  扫码登录 //////////////////////////////////////////////////

    /**
     * 校验扫码登录信息
     */
    public static void checkScanCode(String lgToken, retrofit2.Callback<Map> callback) {
        // The scan-code helpers deliver a raw Map through a plain Retrofit callback.
        api.checkScanCodeInfo(lgToken).enqueue(callback);
    }

    /**
     * 提交扫码登录的结果
     */
    public static void submitScanCode(String lgToken, retrofit2.Callback<Map> callback) {
        api.submitScanCodeInfo(lgToken).enqueue(callback);
    }

    /**
     * 取消扫码登录
     */
    public static void cancelScanCode(String lgToken, retrofit2.Callback<Map> callback) {
        api.cancelScanCodeInfo(lgToken).enqueue(callback);
    }
}
