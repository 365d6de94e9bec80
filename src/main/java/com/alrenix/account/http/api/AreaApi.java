/*
 * Retrofit definition of the area list call, which sends an etag query and emits the parsed
 * AreaListModel.
 */
package com.alrenix.account.http.api;

import com.alrenix.account.http.model.AreaListModel;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface AreaApi {
    /**
     * 获取省市区列表
     */
    @GET("/user/addr/area")
    Observable<AreaListModel> getProvinceList(@Query("etag") String etag);
}
