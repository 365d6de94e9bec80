/*
 * Fetches user info by POSTing a JSON body {"method":"getUserInfo"} through HttpClient2's default
 * client. The reply is handed to the HttpCallback as UserInfo2.
 */
package com.alrenix.lawapp.module.account.api;

import com.google.gson.Gson;
import com.alrenix.finance.api.model.UserInfo2;
import com.alrenix.lawapp.utils.http.HttpClient2;
import com.obveren.core.http.HttpCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class UserInfoService {
    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");


    /**
     * Returns the OkHttp Call so the caller can cancel the request while it is still running.
     */
    public static Call getUserInfo(HttpCallback<UserInfo2> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("method", "getUserInfo");
        RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, new Gson().toJson(map));
        return HttpClient2.getDefaultInstance().post("https://finance.example/clientInterface.do", body, callback);
    }

}
