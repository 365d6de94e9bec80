/*
 * Wraps a single BjcgLayerService client, created once at class load, and hands out its two
 * parameterless requests: the cover-layer data and a server status reply typed as NavigationUrls.
 * Neither method adds parameters or processing.
 */
package com.alrenix.finance.api;

import com.alrenix.finance.api.http.ApiClient;
import com.alrenix.finance.api.model.CoverInfo;
import com.alrenix.finance.api.model.NavigationUrls;
import com.alrenix.finance.api.service.BjcgLayerService;

import io.reactivex.Observable;

/**
 * File FinanceBjcgLayerApi
 * 北金存管的蒙层接口
 */

public class FinanceBjcgLayerApi {
    private static BjcgLayerService bjcgLayerClient = ApiClient.createServiceWithOutputResult(BjcgLayerService.class, "https://jrcg.finance.example/proxy/bjcg/");

    /**
     * 获取蒙层数据
     */
    public static Observable<CoverInfo> getActiveLayer() {
        return bjcgLayerClient.reqGetActiveLayer();
    }

    public static Observable<NavigationUrls> getServerStatus() {
        return bjcgLayerClient.reqGetServerStatus();
    }
}
