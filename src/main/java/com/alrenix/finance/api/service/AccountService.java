package com.alrenix.finance.api.service;

import com.alrenix.finance.api.model.AssetModel;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The account amount call posts a JSON body to a shared endpoint, which picks the action from a
 * field in the body.
 * Action named here (the original one is not known): {"method":"getAccountInfo"}.
 */
public interface AccountService {
    //账户金额
    @POST("clientInterface.do")
    Observable<AssetModel> reqAccountInfo(@Body RequestBody params);
}
