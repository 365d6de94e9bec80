package com.torlenex.android.router;

/**
 * The rest of a route: the next interceptors, then the target.
 */
public interface Chain {
    /**
     * Hands router to the next interceptor, or opens the target when none are left.
     */
    void proceed(Router router);
}
