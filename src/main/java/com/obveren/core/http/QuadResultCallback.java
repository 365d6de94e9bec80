package com.obveren.core.http;

/**
 * Results of four requests run together (RequestHelper.subscribeZip4).
 */
public interface QuadResultCallback<X, Y, Z, T> {

    /**
     * result1 to result4 match the type parameters X to T in order.
     */
    void onSuccess(X result1, Y result2, Z result3, T result4);

    void onFailure(ServerResultCode code, String message);
}
