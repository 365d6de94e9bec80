/*
 * Retrofit declaration of the form-encoded POST that exchanges app identity (appid, app_sign,
 * app_package), scope and response_type for a CodeResponse. OauthService supplies the base URL,
 * and Retrofit leaves out any field whose argument is null.
 */
package com.alrenix.lawapp.module.account.api.service;

import com.alrenix.lawapp.model.CodeResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface OauthApi {

    /**
     * 授权拿 code
     */
    @FormUrlEncoded
    @POST("openApi/openid/code")
    Call<CodeResponse> aouth(@Field("appid") String appid,
                             @Field("app_sign") String appSign,
                             @Field("app_package") String appPackage,
                             @Field("scope") String scope,
                             @Field("response_type") String responseType);
}
