package com.alrenix.account;

import com.alrenix.account.fragment.AccountFindOrModifyPwdActivity;
import com.torlenex.android.router.Router;
import com.torlenex.android.router.annotation.uri.RouterUri;

/**
 * 设置登录密码: an account without a login password (registered by SMS code or a linked WeChat/QQ
 * login) sets one on the page that sets the login password by SMS code.
 */
@RouterUri(value = "alrenix://to_setLoginPassword")
public class SetLoginPasswordUriHandler {
    public static void start(Router router) {
        // The flags are: not a forced reset, find by SMS, and the login password. fromLogin stays
        // false through createIntent.
        router.getContext().startActivity(AccountFindOrModifyPwdActivity.createIntent(router.getContext(), false, true, true));
    }
}
