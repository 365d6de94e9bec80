package com.obveren.core.http;

/**
 * Results of three requests run together (RequestHelper.subscribeZip3).
 */
public interface TriResultCallback<X, Y, Z> {

    /**
     * result1 to result3 match the type parameters X to Z in order.
     */
    void onSuccess(X result1, Y result2, Z result3);

    void onFailure(ServerResultCode code, String message);
}
