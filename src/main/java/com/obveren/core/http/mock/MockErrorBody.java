package com.obveren.core.http.mock;

/**
 * Flat error body {"code": .., "message": ..}; some services write the text as "msg".
 */
public class MockErrorBody {

    public String code;
    public String message;
    /**
     * Filled instead of message by services that call the text "msg".
     */
    public String msg;
}
