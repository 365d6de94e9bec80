package com.alrenix.finance.service.handler;

import android.app.Activity;

import com.torlenex.android.router.Router;
import com.torlenex.android.router.annotation.uri.RouterUri;

/**
 * Description : 银行页面返回上一页
 */
@RouterUri(value = "alrenix://returnToSpecifiedPage")
public class BjcgForBankReturnUriHandler {

    public static void start(Router router) {
        // Only an Activity can be finished, so any other context makes this a no-op.
        if (router.getContext() instanceof Activity)
        ((Activity)router.getContext()).finish();
    }



}
