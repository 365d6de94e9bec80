package com.obveren.core.http;

/**
 * Result type of requests that return no payload: the converters return INSTANCE once the
 * envelope says success, without reading the data.
 */
public class ApiResponse {

    /**
     * Carries no fields, so there is nothing to read from it.
     */
    public static final ApiResponse INSTANCE = new ApiResponse();
}
