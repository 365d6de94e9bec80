/*
 * Routes to a fixed help-center web page, passing the title "常见问题" as the URL-encoded toolbarTitle
 * parameter.
 */
package com.alrenix.finance.service.handler;

import com.torlenex.android.router.Router;
import com.torlenex.android.router.annotation.uri.RouterUri;

import java.net.URLEncoder;

/**
 * Description : 常见问题页面
 */
@RouterUri(value = "alrenix://to_financeAccount_commonProblem")
public class FinanceCommonProblemUriHanlder {

    public static void start(Router router) {
        // URLEncoder.encode without a charset uses the platform default, which is UTF-8 on
        // Android.
        Router.from(router.getContext())
                .setParams("toolbarTitle", URLEncoder.encode("常见问题"))
                .to("https://help.example/app/helpCenter/index/0337676631ED455588C68292EA0F5CB4");
    }
}
