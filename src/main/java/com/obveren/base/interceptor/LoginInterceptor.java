/*
 * A router interceptor that lets a route proceed only once a non-empty login token exists. When
 * the user is logged out, it starts a BridgeActivity that opens the login-for-result route. On the
 * result, it proceeds only if the user is now logged in, then finishes the bridge either way, so
 * an abandoned login drops the original navigation.
 */
package com.obveren.base.interceptor;

import android.content.Intent;

import com.obveren.base.common.config.UserConfig;
import com.obveren.base.deeplink.AlrenixRouteUris;
import com.obveren.core.base.BridgeActivity;
import com.obveren.core.base.BridgeCallback;
import com.torlenex.android.router.Chain;
import com.torlenex.android.router.Interceptor;
import com.torlenex.android.router.Router;

public class LoginInterceptor implements Interceptor {

    @Override
    public void intercept(final Router router, final Chain chain) {
        if (UserConfig.isLoggedIn()) {
            chain.proceed(router);
        } else {
            BridgeActivity.start(new BridgeCallback() {

                @Override
                public void onCreate(BridgeActivity activity) {
                    super.onCreate(activity);
                    Router.from(activity).to(AlrenixRouteUris.LOGIN_FOR_RESULT);
                }

                @Override
                public void onActivityResult(BridgeActivity activity, int requestCode, Intent resultData) {
                    // requestCode and resultData are ignored; login is judged only by re-checking
                    // the stored token.
                    if (UserConfig.isLoggedIn()) {
                        chain.proceed(router);
                    }
                    activity.finish();
                }
            });
        }
    }
}
