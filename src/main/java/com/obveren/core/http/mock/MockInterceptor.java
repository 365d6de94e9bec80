package com.obveren.core.http.mock;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends each request of the mock client to MockConfig.baseUrl instead of its own host: scheme,
 * host and port are replaced, and the base URL's path is put in front of the request's path.
 */
public class MockInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // An unset or unparsable baseUrl (HttpUrl.parse returns null) lets the request through
        // unchanged.
        HttpUrl base = MockConfig.baseUrl == null ? null : HttpUrl.parse(MockConfig.baseUrl);
        if (base == null) {
            return chain.proceed(request);
        }
        // The trailing slash is dropped because the request path already starts with one: base
        // "/api/" and path "/user" give "/api/user".
        String prefix = base.encodedPath().endsWith("/")
                ? base.encodedPath().substring(0, base.encodedPath().length() - 1) : base.encodedPath();
        // Query and fragment stay as the request had them; only scheme, host, port and path
        // change.
        HttpUrl url = request.url().newBuilder()
                .scheme(base.scheme())
                .host(base.host())
                .port(base.port())
                .encodedPath(prefix + request.url().encodedPath())
                .build();
        return chain.proceed(request.newBuilder().url(url).build());
    }
}
