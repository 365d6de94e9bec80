package com.torlenex.android.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.obveren.base.common.base.FragmentHostActivity;
import com.torlenex.android.router.annotation.interceptor.RouterInterceptor;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Opens a URL: the redirect set in {@link RouterConfig} may replace the route, the
 * {@code @RouterUri} class for the URL is found, its interceptors (and those added here) run, then
 * its {@code static start(Router)} is called; a class without one is started as an Activity, or
 * opened in {@link FragmentHostActivity} as a Fragment with the query parameters as arguments.
 * A URL that no class takes goes to the fallback handler.
 */
public class Router {

    public interface Callback {
        void onResult(boolean success, Map<String, Object> result);
    }

    private final Context context;
    private String url;
    /**
     * Insertion order is kept, so getUrl appends the parameters in the order they were set.
     */
    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, Object> extras = new HashMap<>();
    private final List<Class<? extends Interceptor>> interceptors = new ArrayList<>();
    /**
     * Stored for the target to read through getCallback; the router never calls it itself.
     */
    private Callback callback;

    private Router(Context context) {
        this.context = context;
    }

    public static Router from(Context context) {
        return new Router(context);
    }

    public Router setUrl(String url) {
        this.url = url;
        return this;
    }

    /** Adds a query parameter to the URL; the value goes in as given (callers encode it). */
    public Router setParams(String key, String value) {
        params.put(key, value);
        return this;
    }

    public Router setExtra(String key, Object value) {
        extras.put(key, value);
        return this;
    }

    public Router setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    public void addInterceptor(Class<? extends Interceptor> interceptor) {
        interceptors.add(interceptor);
    }

    public void to(String url) {
        setUrl(url);
        go();
    }

    public void to(Uri uri) {
        to(uri.toString());
    }

    /** Opens the URL set before. */
    public void go() {
        RedirectAdapter redirect = RouterConfig.getInstance().redirectAdapter;
        // From here on, only the returned router is used: its URL, interceptors and context.
        Router router = redirect == null ? this : redirect.redirect(this);
        Class<?> target = router.getTargetClass();
        // With no fallback handler set, an unmatched route does nothing.
        if (target == null) {
            RouterConfig.FallbackHandler fallback = RouterConfig.getInstance().fallbackHandler;
            if (fallback != null) {
                fallback.handle(router);
            }
            return;
        }
        // Order: the target's annotation interceptors first, then those added to the router.
        List<Class<? extends Interceptor>> chain = new ArrayList<>();
        RouterInterceptor annotation = target.getAnnotation(RouterInterceptor.class);
        if (annotation != null) {
            for (Class<? extends Interceptor> interceptor : annotation.value()) {
                chain.add(interceptor);
            }
        }
        chain.addAll(router.interceptors);
        // Step 0 starts the chain, and each step builds the next, so nothing opens until every
        // interceptor has proceeded.
        new Step(target, chain, 0).proceed(router);
    }

    public Context getContext() {
        // A null context falls back to the Application given to RouterConfig.init.
        return context != null ? context : RouterConfig.getInstance().app;
    }

    /** The URL with the parameters added by {@link #setParams}. */
    public String getUrl() {
        // With no parameters the URL is returned unchanged.
        if (params.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        for (Map.Entry<String, String> param : params.entrySet()) {
            char last = sb.charAt(sb.length() - 1);
            if (last != '?' && last != '&') {
                sb.append(sb.indexOf("?") < 0 ? '?' : '&');
            }
            sb.append(param.getKey()).append('=').append(param.getValue());
        }
        return sb.toString();
    }

    public Uri getUri() {
        return Uri.parse(getUrl());
    }

    public String getScheme() {
        return getUri().getScheme();
    }

    /** The URL's query parameter of that name, or else the extra of that name. */
    @SuppressWarnings("unchecked")
    public <T> T getParam(String key) {
        // A query parameter wins over an extra of the same name. A query value is always a String,
        // so a caller expecting another type fails at its own assignment.
        String value = getUri().getQueryParameter(key);
        return value != null ? (T) value : (T) extras.get(key);
    }

    public Object getExtra(String key) {
        return extras.get(key);
    }

    /** The {@code @RouterUri} class the URL resolves to, or null. */
    public Class<?> getTargetClass() {
        return RouterConfig.getInstance().find(getUri());
    }

    public Callback getCallback() {
        return callback;
    }

    /**
     * A start(Router) method wins over opening the class as an Activity or a Fragment. getMethod
     * finds public methods only, inherited ones included.
     */
    private void open(Class<?> target) throws Exception {
        try {
            target.getMethod("start", Router.class).invoke(null, this);
            return;
        } catch (NoSuchMethodException e) {
            // no handler method: an Activity or a Fragment
        } catch (InvocationTargetException e) {
            // Unwrapping lets an Exception thrown inside start reach the caller as itself, rather
            // than as a reflection wrapper.
            throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
        }
        Context context = getContext();
        if (Activity.class.isAssignableFrom(target)) {
            // The target Activity gets the full URL, parameters included, as the intent data.
            Intent intent = new Intent(context, target).setData(getUri());
            if (!(context instanceof Activity)) {
                // A context that is not an Activity, such as the Application, can start an
                // activity only with FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } else if (Fragment.class.isAssignableFrom(target)) {
            Bundle args = new Bundle();
            Uri uri = getUri();
            // Only query parameters become Fragment arguments, and extras are not passed. For a
            // repeated name, getQueryParameter keeps the first value.
            for (String name : uri.getQueryParameterNames()) {
                args.putString(name, uri.getQueryParameter(name));
            }
            FragmentHostActivity.launch(context, Fragment.instantiate(context, target.getName(), args));
        }
    }

    private static class Step implements Chain {
        private final Class<?> target;
        private final List<Class<? extends Interceptor>> interceptors;
        private final int index;

        Step(Class<?> target, List<Class<? extends Interceptor>> interceptors, int index) {
            this.target = target;
            this.interceptors = interceptors;
            this.index = index;
        }

        @Override
        public void proceed(Router router) {
            try {
                if (index < interceptors.size()) {
                    // The interceptor is created through its public no-arg constructor. If that
                    // fails, the error is wrapped below.
                    interceptors.get(index).newInstance()
                            .intercept(router, new Step(target, interceptors, index + 1));
                } else {
                    router.open(target);
                }
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }
}
