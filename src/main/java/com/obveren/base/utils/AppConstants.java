package com.obveren.base.utils;

public class AppConstants {
    /**
     * Client type sent as the request source of account requests.
     */
    public static final String SOURCE = "android";
}
