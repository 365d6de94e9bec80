/*
 * Holds one AreaApi proxy, built when the class loads with the plain Gson converter, and forwards
 * area list requests to it.
 */
package com.alrenix.account.http.api;

import com.alrenix.account.http.model.AreaListModel;

import io.reactivex.Observable;

public class AreaApiClient {
    private static final AreaApi areaApi = RetrofitFactory.createServiceWithGson(AreaApi.class, "https://appapi.service.example/");

    /**
     * 获取省市区列表
     */
    public static Observable<AreaListModel> fetchProvinceList(String etag) {
        return areaApi.getProvinceList(etag);
    }

}
