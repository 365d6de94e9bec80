/*
 * Keeps a map from url prefixes to replacement routes and applies it in two places. redirectRouter
 * swaps a matching route before the router resolves it. rewriteUrl turns a matching web url into
 * its replacement, with the original attached as an originUrl parameter. init installs the
 * redirect and a fallback for unhandled routes, loads the cached map, then refreshes it from the
 * server and caches any change. Unhandled routes show a toast for app schemes or go to an external
 * app.
 */
package com.alrenix.lawapp.component.router;

import android.app.Application;
import android.content.Intent;

import com.alrenix.lawapp.component.rn.RnAppManager;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.RequestHelper;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.Base64Utils;
import com.obveren.core.utils.ToastUtils;
import com.obveren.core.utils.ValueUtils;
import com.torlenex.android.common.util.AppInitializer;
import com.torlenex.android.common.util.UrlSafeBase64;
import com.torlenex.android.router.RedirectAdapter;
import com.torlenex.android.router.Router;
import com.torlenex.android.router.RouterConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class RouterHelper {

    /**
     * Replaced wholesale by init and fetchRouterMap; it starts empty, so no redirect happens until
     * the cache or the server fills it.
     */
    public static HashMap<String, String> routerMap = new HashMap<>();

    public static RedirectAdapter redirectAdapter = RouterHelper::redirectRouter;

    private static Router redirectRouter(Router router) {
        String raw = router.getUrl();
        // HashMap order is unspecified, so if two keys are prefixes of the same url, either one
        // may win.
        for (String key : routerMap.keySet()) {
            if (raw.startsWith(key)) {
                String value = routerMap.get(key);
                // The new router is built from the context alone; the original url travels as
                // URL-safe Base64 in originUrl.
                router = Router.from(router.getContext()).setUrl(value)
                        .setParams("originUrl", UrlSafeBase64.encode(raw));
                return router;
            }
        }
        return router;
    }


    public static void init(Application app) {
        RouterConfig
                .getInstance()
                .init(app)
                .setRedirectAdapter(redirectAdapter)
                .setFallbackHandler(RouterHelper::dispatchRouter);
        // A non-empty cached map is used first, and the server fetch then runs whatever the cache
        // held.
        AppInitializer.load(new AppInitializer.Callback<HashMap<String, String>>() {
            @Override
            public void onResult(HashMap<String, String> value) {
                if (value != null && value.size() > 0) {
                    routerMap = value;
                }
                fetchRouterMap();
            }
        }, "RN_ROUTER_MODEL_V20180806");

    }

    private static void dispatchRouter(Router router) {
        // String.valueOf turns a null scheme into "null", which falls to the default branch
        // instead of throwing.
        switch (String.valueOf(router.getScheme())) {
            case "law":
            case "alrenix":
            case "trcrn":
            case "jsbridge":
                ToastUtils.showToast("当前版本无法处理，请升级到最新版本");
                break;
            default:
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(router.getUri());
                // The intent starts only when some app can handle the uri.
                if (intent.resolveActivity(router.getContext().getPackageManager()) != null) {
                    router.getContext().startActivity(intent);
                }
                break;
        }
    }

    public static void fetchRouterMap() {
        RequestHelper.subscribe2(RnAppManager.fetchRnRouterMap(), new HttpCallback<HashMap<String, String>>() {
            @Override
            public void onSuccess(HashMap<String, String> data) {
                // Only a differing map replaces the current one, and it is saved under the same
                // key that init reads.
                if (!ValueUtils.isEqual(routerMap, data)) {
                    routerMap = data;
                    AppInitializer.save("RN_ROUTER_MODEL_V20180806", data);
                }
            }

            // On failure the current map stays as it is.
            @Override
            public void onFailure(ServerResultCode code, String message) {

            }
        });
    }

    public static String rewriteUrl(String raw) {
        if (routerMap != null) {
            Set<Map.Entry<String, String>> entries = routerMap.entrySet();
            for (Map.Entry<String, String> m : entries) {
                String key = m.getKey();
                if (raw.startsWith(key)) {
                    int seg = m.getValue().contains("?") ? '&' : '?';
                    return m.getValue() + (char) seg +
                            "originUrl=" + Base64Utils.encodeBase64(raw);
                }
            }
        }
        // A missing map or no matching prefix returns the url unchanged.
        return raw;
    }

}
