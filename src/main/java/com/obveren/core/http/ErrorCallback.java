package com.obveren.core.http;

/**
 * A callback that gets the raw Throwable of a failed request (RequestHelper passes it on without
 * converting it), e.g. to read the error body of an HttpException itself.
 */
public abstract class ErrorCallback<T> implements HttpCallback<T> {

    /**
     * Subclasses must implement this; onFailure stays empty unless overridden too.
     */
    public abstract void onError(Throwable throwable);

    /**
     * Failures reach onError(Throwable); this converted form does nothing unless overridden.
     */
    @Override
    public void onFailure(ServerResultCode code, String message) {
    }
}
