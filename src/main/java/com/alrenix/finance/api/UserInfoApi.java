/*
 * Fetches current account details by posting {"method":"getUserInfo"} as JSON through a shared
 * UserInfoService; OutputResult checks RESPONSECODE and hands back the OUTPUT field as UserInfo2.
 */
package com.alrenix.finance.api;

import com.alrenix.finance.api.http.ApiClient;
import com.alrenix.finance.api.model.UserInfo2;
import com.alrenix.finance.api.service.UserInfoService;

import io.reactivex.Observable;

import okhttp3.RequestBody;

public class UserInfoApi {
    private static UserInfoService userInfoApi =
            ApiClient.createServiceWithOutputResult(UserInfoService.class,
                    "https://jrm.finance.example/");

    //享贷，获取账户当前详情
    public static Observable<UserInfo2> getUserInfo() {
        RequestBody params = ApiClient.newRequestBuilder("method", "getUserInfo").toRequestBody();
        return userInfoApi.reqUserInfo(params);
    }
}
