/*
 * Finishes the routing Activity, if the context is one, then posts the Integer 1023 on the default
 * EventBus.
 */
package com.alrenix.finance.service.handler;

import android.app.Activity;

import com.obveren.core.eventbus.EventBus;
import com.torlenex.android.router.Router;
import com.torlenex.android.router.annotation.uri.RouterUri;

/**
 * Description : 关闭当前页并发送事件 1023
 */
@RouterUri(value = "alrenix://returnToExceptionPage")
public class FinanceExceptionReturnUriHandler {

    public static void start(Router router) {
        if (router.getContext() instanceof Activity)
            ((Activity) router.getContext()).finish();

        // The event is posted for any context type, even when nothing was finished.
        EventBus.getDefault().post(1023);
    }



}
