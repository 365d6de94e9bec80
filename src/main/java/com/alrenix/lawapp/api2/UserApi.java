/*
 * Retrofit calls for the user's page: order counts, skin and advert background info, and a form
 * POST that requests an openid code.
 */
package com.alrenix.lawapp.api2;

import com.alrenix.lawapp.model.CodeResponse;
import com.alrenix.lawapp.model.OrderStatistics;
import com.alrenix.lawapp.model.profile.SkinInfo;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface UserApi {

    /**
     * The leading slash makes Retrofit resolve this path from the host root, dropping any path
     * part of the base URL.
     */
    @GET("/user/order/count")
    Observable<OrderStatistics> reqMyPageInfo();

    @GET("proxy/operation/skin/getSkinInfoAndAdvert")
    Observable<SkinInfo> reqMyPageBgInfo();

    @FormUrlEncoded
    @POST("account/openApi/openid/code")
    Observable<CodeResponse> reqDoctorCode(@Field("app_package") String app_package,
                                @Field("app_sign") String app_sign,
                                @Field("appid") String appid,
                                @Field("response_type") String response_type,
                                @Field("scope") String scope

    );
}
