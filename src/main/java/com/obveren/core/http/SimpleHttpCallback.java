package com.obveren.core.http;

/**
 * A callback that only wants the result; failures are ignored.
 */
public abstract class SimpleHttpCallback<T> implements HttpCallback<T> {

    /**
     * Does nothing, so a subclass only has to implement the success method.
     */
    @Override
    public void onFailure(ServerResultCode code, String message) {
    }
}
