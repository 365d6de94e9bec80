/*
 * Handles the change-login-password route by opening the account password activity. The
 * LoginInterceptor annotation puts a login check in front of this handler.
 */
package com.alrenix.lawapp.service.hanlder.trc.shopping;

import com.alrenix.account.fragment.AccountFindOrModifyPwdActivity;
import com.obveren.base.interceptor.LoginInterceptor;
import com.torlenex.android.router.Router;
import com.torlenex.android.router.annotation.interceptor.RouterInterceptor;
import com.torlenex.android.router.annotation.uri.RouterUri;

@RouterInterceptor(value = LoginInterceptor.class)
@RouterUri(value = {"alrenix://to_changeLoginPassword"})
public class TrcModifyLoginPwdUriHanlder {
    public static void start(Router router) {
    // The three boolean flags are passed as they stand. Their meaning is defined by
    // AccountFindOrModifyPwdActivity.createIntent.
    router.getContext().startActivity(AccountFindOrModifyPwdActivity.createIntent(router.getContext(), false,false,true));
    }
}
