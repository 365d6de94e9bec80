/*
 * Carries request trace text so it can be logged as an exception.
 */
package com.obveren.core.http;

/**
 * Http请求跟踪信息（用于定位网络请求问题）
 */
public class HttpLogInfoException extends RuntimeException {
    public HttpLogInfoException(String logInfo) {
        super(logInfo);
    }
}
