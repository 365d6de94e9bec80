/*
 * Retrofit declarations for the gesture password: a GET that fetches the current settings as
 * PasswordParams and a form POST that submits a new pwd value.
 */
package com.alrenix.lawapp.api2;

import com.alrenix.lawapp.model.PasswordParams;
import com.obveren.core.http.ApiResponse;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface GesturePwdApi {
    //获取手势密码
    @GET("appCommon/gesturePassword")
    Observable<PasswordParams> reqGesturePwd();

    //修改手势密码
    @POST("appCommon/gesturePassword/modify")
    @FormUrlEncoded
    Observable<ApiResponse> reqModifyGesturePwd(@Field("pwd") String pwd);
}
