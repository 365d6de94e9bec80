package com.torlenex.android.router;

/**
 * Runs before a route opens; calls {@code chain.proceed(router)} to go on (now or later), or
 * nothing to stop the route. Needs a public no-arg constructor.
 */
public interface Interceptor {
    /**
     * A new instance is made for each route, so fields don't carry across routes.
     */
    void intercept(Router router, Chain chain);
}
