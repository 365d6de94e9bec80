/*
 * Declares account endpoints as Retrofit calls, with paths resolved against the base URL of
 * whichever Retrofit instance creates them. They cover login and logout, the profile, third-party
 * binding, invite codes and QR-code login. Several replies arrive as a raw Map rather than a typed
 * model.
 */
package com.alrenix.lawapp.module.account.api.service;

import com.alrenix.lawapp.model.InviteInfo2;
import com.alrenix.lawapp.model.profile.AccountInfo;
import com.alrenix.lawapp.model.profile.ProfileDetails;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface AccountApi {

    /**
     * Form-encoded POST. Retrofit writes rememberMe as the text true or false, and the reply is
     * parsed into AccountInfo.
     */
    @FormUrlEncoded
    @POST("user/password/try_login_password")
    Call<AccountInfo> tryLogin(@Field("password") String password,
                               @Field("rememberMe") boolean rememberMe);

    /**
     * Call<Void> drops the response body, so callers learn only success or failure.
     */
    @FormUrlEncoded
    @POST("user/logout")
    Call<Void> logout(@Field("lgout") String lgout);

    @GET("user/profile")
    Call<ProfileDetails> getUserProfile();

    /**
     * 绑定微信
     */
    @GET("user/oauth/bind/weixin_app")
    Call<Map> bindWeChat(@Query("code") String code, @Query("state") String state);

    /**
     * 绑定QQ
     */
    @GET("user/oauth/bind/qq_app")
    Call<Map> bindQQ(@Query("access_token") String accessToken, @Query("expires_in") String expiresIn);


    /**
     * The argument replaces the {inviteCodeMap} segment. Retrofit URL-encodes it, so a slash in
     * the value adds no path level.
     */
    @GET("proxy/operation/map/code/{inviteCodeMap}")
    Call<InviteInfo2> getInviteCode(@Path("inviteCodeMap") String inviteCodeMap);


    ///////////////////////////////////////////  扫码登录 //////////////////////////////////////////////////

    /**
     * 校验扫码登录信息
     */
    @GET("user/qr_code_login/method_bind")
    Call<Map> checkScanCodeInfo(@Query("lgToken") String lgToken);

    /**
     * 提交扫码登录的结果
     */
    @GET("user/qr_code_login/method_commit")
    Call<Map> submitScanCodeInfo(@Query("lgToken") String lgToken);

    /**
     * 取消扫码登录
     */
    @GET("user/qr_code_login/method_cancel")
    Call<Map> cancelScanCodeInfo(
            @Query("lgToken") String lgToken
    );

}
