package com.obveren.core.http;

/**
 * Results of two requests run together (RequestHelper.subscribeZip2).
 */
public interface BiResultCallback<X, Y> {

    void onSuccess(X result1, Y result2);

    void onFailure(ServerResultCode code, String message);
}
