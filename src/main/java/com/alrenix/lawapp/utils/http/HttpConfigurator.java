/*
 * Sets up the shared HTTP state at startup. It sets the cookie jar's base URL, installs the
 * factory client into HttpClientManager, and registers an ErrorConvertor handler that broadcasts a
 * logged-out status on HTTP 401.
 */
package com.alrenix.lawapp.utils.http;

import com.obveren.base.common.config.AppConfig;
import com.obveren.base.utils.http.HttpClientFactory;
import com.obveren.base.utils.http.TokenCookieJar;
import com.obveren.core.http.ErrorConvertor;
import com.obveren.core.http.ErrorHandler;
import com.obveren.core.http.HttpClientManager;
import com.torlenex.android.common.loginstatus.LoginStatus;
import com.torlenex.android.common.preferences.DevConfig;

import retrofit2.HttpException;

public class HttpConfigurator {

    public static void init() {
        // In debug mode the factory is released before getClient is called below.
        if(AppConfig.isDebugMode()) {
            HttpClientFactory.release();
        }
        TokenCookieJar.setBaseUrl(DevConfig.serverUrl("https://passport.service.example/proxy/"));//默认服务器地址
        //替换HttpClient
        HttpClientManager.setClient( HttpClientFactory.getClient() );
        /*设置通用错误提示*/
        ErrorConvertor.addHandler( new ErrorHandler() {
            @Override
            public ErrorConvertor.ErrorResult handle(Throwable throwable ) {
                //处理登录异常
                if (throwable instanceof HttpException && ( ( HttpException ) throwable ).code() == 401) {
                    LoginStatus.broadcastStatus( false );
                }
                // Returns null instead of an ErrorResult, so this handler never supplies a code or
                // message itself.
                return null;
            }
        } );
    }
}
