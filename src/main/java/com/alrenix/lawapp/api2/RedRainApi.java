/*
 * Retrofit calls for the red rain game: fetch difficulty info and the reward list, then post the
 * result as a form carrying amount, content and randCode.
 */
package com.alrenix.lawapp.api2;

import com.alrenix.lawapp.model.GameStartModel;
import com.alrenix.lawapp.model.InvestList;
import com.alrenix.lawapp.model.SignAmount;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface RedRainApi {
    /**
     * 获取游戏难度
     */
    @GET("redRain/conditionLevel/get")
    Observable<GameStartModel> reqGetGameInfo();

    /**
     * Returns the reward list, mapped onto the InvestList model.
     */
    @GET("redRain/getPriceList/get")
    Observable<InvestList> reqGetGameRewards();

    /**
     * 提交游戏结果
     */
    @POST("redRain/getPrice/get")
    @FormUrlEncoded
    Observable<SignAmount> reqPostResult(@Field("amount") int amount,
                                @Field("content") String content,
                                @Field("randCode") String randCode
    );


}
