package com.obveren.core.http.mock;

/**
 * Settings of the mock HTTP stack built by HttpClientManager.initClient.
 */
public class MockConfig {

    /**
     * Server every request of the mock client goes to (scheme, host, port and an optional path
     * prefix); null leaves requests as they are.
     */
    public static String baseUrl;
}
