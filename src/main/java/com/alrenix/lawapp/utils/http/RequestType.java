/*
 * HTTP methods that buildCall maps onto OkHttp request builder calls.
 */
package com.alrenix.lawapp.utils.http;

public enum RequestType {
    GET, POST, PUT, DELETE
}
