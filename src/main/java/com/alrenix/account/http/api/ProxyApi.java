package com.alrenix.account.http.api;

import com.alrenix.account.http.model.UploadTokenModel;

import io.reactivex.Observable;

import retrofit2.http.GET;

/**
 * Passport proxy services outside the account module.
 */
public interface ProxyApi {
    /**
     * 获取七牛上传凭证
     */
    @GET("qiniu/uptoken")
    Observable<UploadTokenModel> getQiqiuToken();
}
