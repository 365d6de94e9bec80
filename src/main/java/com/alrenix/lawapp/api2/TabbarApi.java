package com.alrenix.lawapp.api2;

import com.alrenix.lawapp.model.profile.TabConfig;

import io.reactivex.w;

import java.util.ArrayList;

import retrofit2.http.GET;

public interface TabbarApi {

    @GET("operation/skin/getTabbarInfo")
    w<ArrayList<TabConfig.TabStyle>> reqTabbarConfig();

}
