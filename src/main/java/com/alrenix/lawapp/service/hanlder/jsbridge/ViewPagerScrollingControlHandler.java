/*
 * Forwards a web page's state query flag as EventBus event 2004 for whichever subscriber handles
 * that id. The flag defaults to true when absent.
 */
package com.alrenix.lawapp.service.hanlder.jsbridge;

import com.obveren.core.eventbus.EventBus;
import com.torlenex.android.router.Router;
import com.torlenex.android.router.annotation.uri.RouterUri;

@RouterUri(value = "jsbridge://viewpager")
public class ViewPagerScrollingControlHandler {
    public static void start(Router router) {
        EventBus.getDefault().post(2004,router.getUri().getBooleanQueryParameter("state", true));
    }
}
