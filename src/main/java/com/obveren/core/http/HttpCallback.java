package com.obveren.core.http;

/**
 * Result of an asynchronous request, delivered on the main thread: the parsed body, or the
 * failure's code and message (the message may be null, e.g. for CANCELED_BY_USER).
 * A callback may also declare a public no-argument on401(), which RequestHelper calls on HTTP 401
 * instead of onFailure.
 */
public interface HttpCallback<T> {

    void onSuccess(T result);

    /**
     * Check the message for null before showing it.
     */
    void onFailure(ServerResultCode code, String message);
}
