package com.torlenex.android.router;

import android.app.Application;
import android.net.Uri;

import com.torlenex.android.router.annotation.uri.RouterUri;

import java.util.HashMap;
import java.util.Map;

/**
 * The router's settings: the application, the redirect that every route passes through, the
 * handler for routes no class takes, and the route table read from the {@code @RouterUri} classes.
 */
public class RouterConfig {

    /** Takes a route that no {@code @RouterUri} class matches. */
    public interface FallbackHandler {
        void handle(Router router);
    }

    /**
     * One shared config for the whole process, created when the class loads.
     */
    private static final RouterConfig INSTANCE = new RouterConfig();

    Application app;
    RedirectAdapter redirectAdapter;
    FallbackHandler fallbackHandler;
    private Map<String, Class<?>> routes;

    public static RouterConfig getInstance() {
        return INSTANCE;
    }

    public RouterConfig init(Application app) {
        this.app = app;
        return this;
    }

    public RouterConfig setRedirectAdapter(RedirectAdapter redirectAdapter) {
        this.redirectAdapter = redirectAdapter;
        return this;
    }

    public RouterConfig setFallbackHandler(FallbackHandler fallbackHandler) {
        this.fallbackHandler = fallbackHandler;
        return this;
    }

    /** The class for "scheme://host/path" of the URI, else the one for its whole scheme, else null. */
    Class<?> find(Uri uri) {
        Map<String, Class<?>> table = routes();
        Class<?> target = table.get(key(uri));
        return target != null ? target : table.get(uri.getScheme() + "://");
    }

    /**
     * synchronized, so the table is built only once, on the first lookup, even when threads race.
     * Classes load without being initialized, so their static initializers don't run here.
     */
    private synchronized Map<String, Class<?>> routes() {
        if (routes == null) {
            routes = new HashMap<>();
            for (String name : RouteTable.CLASSES) {
                try {
                    Class<?> clz = Class.forName(name, false, RouterConfig.class.getClassLoader());
                    for (String pattern : clz.getAnnotation(RouterUri.class).value()) {
                        // When two classes claim the same pattern, the one later in RouteTable
                        // wins.
                        routes.put(key(Uri.parse(pattern)), clz);
                    }
                } catch (ClassNotFoundException | LinkageError e) {
                    // not in this build
                }
            }
        }
        return routes;
    }

    private static String key(Uri uri) {
        String authority = uri.getAuthority() == null ? "" : uri.getAuthority();
        String path = uri.getPath() == null ? "" : uri.getPath();
        String key = uri.getScheme() + "://" + authority + path;
        return key.endsWith("/") && !key.endsWith("://") ? key.substring(0, key.length() - 1) : key;
    }
}
