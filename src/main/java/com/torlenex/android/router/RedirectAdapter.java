package com.torlenex.android.router;

/**
 * Gets every route before it is resolved; returns it, or another router to follow instead.
 */
public interface RedirectAdapter {
    /**
     * go() resolves, intercepts and opens whatever router this returns.
     */
    Router redirect(Router router);
}
