/*
 * Retrofit GET that returns the tab bar styles as a list of TabConfig.TabStyle.
 */
package com.alrenix.lawapp.api2;

import com.alrenix.lawapp.model.profile.TabConfig;

import io.reactivex.Observable;

import java.util.ArrayList;

import retrofit2.http.GET;

public interface TabbarApi {

    @GET("operation/skin/getTabbarInfo")
    Observable<ArrayList<TabConfig.TabStyle>> reqTabbarConfig();

}
