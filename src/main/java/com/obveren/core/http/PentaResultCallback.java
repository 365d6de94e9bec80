package com.obveren.core.http;

/**
 * Results of five requests run together (RequestHelper.subscribeZip5).
 */
public interface PentaResultCallback<X, Y, Z, T, B> {

    /**
     * result1 to result5 match the type parameters X to B in order.
     */
    void onSuccess(X result1, Y result2, Z result3, T result4, B result5);

    void onFailure(ServerResultCode code, String message);
}
