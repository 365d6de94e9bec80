package com.obveren.core.http;

/**
 * The "error" object of an ErrorResponse body.
 */
public class ErrorInfo {

    /**
     * Fields missing from the body keep Java defaults: code 0, message and token null.
     */
    private int code;
    private String message;
    private String token;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getToken() {
        return token;
    }
}
