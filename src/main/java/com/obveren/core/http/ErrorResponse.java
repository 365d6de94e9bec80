package com.obveren.core.http;

/**
 * Error body of the form {"error": {"code": .., "message": .., "token": ..}}.
 */
public class ErrorResponse {

    /**
     * Null when the body has no "error" object, so check before reading it.
     */
    private ErrorInfo error;

    public ErrorInfo getError() {
        return error;
    }
}
