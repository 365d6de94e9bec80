/*
 * Retrofit declaration of one GET that loads maintenance page data as TabTitles.
 */
package com.alrenix.lawapp.api2;

import com.alrenix.lawapp.model.profile.TabTitles;

import io.reactivex.Observable;

import retrofit2.http.GET;

/**
 * 维护页面接口
 */

public interface MaintainApi {

    @GET("proxy/operation/skin/getMaintainInfo")
    Observable<TabTitles> getMendingUrls();

}
