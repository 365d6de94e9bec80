package com.alrenix.lawapp.module.finance.invest;

import com.alrenix.finance.api.http.ApiClient;
import com.alrenix.lawapp.model.InvestIcAndUxListModel;
import com.alrenix.lawapp.model.InvestLzDetailModel;
import com.alrenix.lawapp.model.InvestSbItemDetailModel;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.RequestHelper;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 标的详情. Each call starts the request at once; the returned Disposable cancels it.
 */
public class InvestDetailApi {

    /**
     * All three post to the same endpoint; only the body's "method" value tells them apart, and
     * each return type sets the model the answer is parsed into.
     */
    interface DetailService {
        @POST("clientInterface.do")
        Observable<InvestIcAndUxListModel> reqIcAndUxDetail(@Body RequestBody body);

        @POST("clientInterface.do")
        Observable<InvestSbItemDetailModel> reqSbItemDetail(@Body RequestBody body);

        @POST("clientInterface.do")
        Observable<InvestLzDetailModel> reqLzDetail(@Body RequestBody body);
    }

    /**
     * Created once, when the class loads, and shared by every call.
     */
    private static DetailService detailService = ApiClient.createServiceWithOutputResult(DetailService.class, "https://finance.example/");

    /**
     * Product code 3 and 4 items answer with the same model.
     */
    public static Disposable getIcAndUxListByCode3(String investId, HttpCallback<InvestIcAndUxListModel> callback) {
        return getIcAndUxDetail("3", investId, callback);
    }

    public static Disposable getIcAndUxListByCode4(String investId, HttpCallback<InvestIcAndUxListModel> callback) {
        return getIcAndUxDetail("4", investId, callback);
    }

    /**
     * code is sent as the CODE field; only "3" and "4" come from this class.
     */
    private static Disposable getIcAndUxDetail(String code, String investId, HttpCallback<InvestIcAndUxListModel> callback) {
        RequestBody body = ApiClient.newRequestBuilder("method", "investmentDetail")
                .add("CODE", code)
                .add("INVESTID", investId)
                .toRequestBody();
        // subscribe2 starts the request now; disposing the returned Disposable cancels it, for
        // instance when the page that asked has gone.
        return RequestHelper.subscribe2(detailService.reqIcAndUxDetail(body), callback);
    }

    /**
     * 散标详情
     */
    public static Disposable getSbItemDetail(String investId, HttpCallback<InvestSbItemDetailModel> callback) {
        RequestBody body = ApiClient.newRequestBuilder("method", "sbItemDetail")
                .add("INVESTID", investId)
                .toRequestBody();
        return RequestHelper.subscribe2(detailService.reqSbItemDetail(body), callback);
    }

    /**
     * 转让标详情
     */
    public static Disposable getLzDetail(String investId, HttpCallback<InvestLzDetailModel> callback) {
        RequestBody body = ApiClient.newRequestBuilder("method", "lzItemDetail")
                .add("INVESTID", investId)
                .toRequestBody();
        return RequestHelper.subscribe2(detailService.reqLzDetail(body), callback);
    }
}
