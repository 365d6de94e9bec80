/*
 * Handles the to_authpage route by forwarding to whatever target the shared RouterHelper.routerMap
 * holds for the realNameAuth key. It does nothing when that map is null, empty or lacks the key.
 */
package com.alrenix.lawapp.service.hanlder.finance;

import com.alrenix.lawapp.component.router.RouterHelper;
import com.torlenex.android.router.Router;
import com.torlenex.android.router.annotation.uri.RouterUri;

@RouterUri(value = "alrenix://to_authpage")
public class GoToAuthenPageHandler {
    public static void start(Router router) {
        if (RouterHelper.routerMap == null || RouterHelper.routerMap.size() == 0 || !RouterHelper.routerMap.containsKey("alrenix://to_bjcg_realNameAuth")) {
        } else {
            Router.from(router.getContext()).to(RouterHelper.routerMap.get("alrenix://to_bjcg_realNameAuth"));
        }
    }
}
