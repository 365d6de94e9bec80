package com.alrenix.lawapp.config.api.remote;

import com.alrenix.finance.api.http.ApiClient;
import com.alrenix.lawapp.api2.TabbarApi;
import com.alrenix.lawapp.model.profile.TabConfig;

import io.reactivex.Observable;

import java.util.ArrayList;

/**
 * 服务端配置: the tab-bar styles, served by the passport proxy's operation service.
 */
public class ConfigApi {

    /**
     * Created once when the class loads and shared by every call.
     */
    private static TabbarApi tabbarApi = ApiClient.createServiceWithOutputResult(TabbarApi.class, "https://passport.example/proxy/");

    /**
     * 获取底部 tab 样式列表
     */
    public static Observable<ArrayList<TabConfig.TabStyle>> getTabBarModels() {
        return tabbarApi.reqTabbarConfig();
    }
}
