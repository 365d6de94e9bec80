package com.alrenix.lawapp;

import com.alrenix.server.LoopbackServer;
import com.obveren.core.http.ErrorConvertor;
import com.obveren.core.http.HttpClientManager;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Robolectric uses this instead of LawApplication (it looks for "Test" + the application's name).
 */
public class TestLawApplication extends LawApplication {

    /**
     * On a device onCreate runs once per process; Robolectric runs it for every test while static
     * state lives on, so the once-per-process HTTP setup is undone first: the shared client
     * (HttpClientManager.setClient may be called once) and ErrorConvertor's handlers.
     */
    @Override
    public void onCreate() {
        try {
            Field client = HttpClientManager.class.getDeclaredField("client");
            client.setAccessible(true);
            client.set(null, null);
            Field handlers = ErrorConvertor.class.getDeclaredField("handlers");
            handlers.setAccessible(true);
            ((List<?>) handlers.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }

    /**
     * The crash handler's main-looper guard loops the main looper for good, which a test cannot
     * run under. This hook runs right after AppHolder.init and before the HTTP stack and the API
     * clients are set up, so the server settings are pointed at the server replacement here.
     */
    @Override
    protected void initCrashHandler() {
        LoopbackServer.startAndPointDevConfig();
    }
}
