package com.obveren.core.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alrenix.finance.api.FinanceBjcgLayerApi;
import com.alrenix.finance.api.UserInfoApi;
import com.alrenix.finance.api.model.NavigationUrls;
import com.alrenix.finance.api.model.UserInfo2;
import com.alrenix.lawapp.component.rn.RnAppManager;
import com.alrenix.lawapp.data.remote.api.FinanceApi;
import com.alrenix.lawapp.model.ArticleDetailResponse;
import com.alrenix.lawapp.model.VersionInfo;
import com.alrenix.server.LoopbackServer;
import com.google.gson.JsonArray;
import com.obveren.core.utils.RetryAction;
import com.torlenex.android.common.preferences.DevConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The HTTP layer against the server replacement, through the app's own API wrappers, with the
 * server settings of DevConfig pointing at it.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpLayerTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Runs before every test, which also undoes the closed port that the network-failure test
        // writes into FINANCE_SERVER.
        LoopbackServer.startAndPointDevConfig();
    }

    /** Records what reaches a callback: the result, or "CODE message". */
    static class Recorder<T> implements HttpCallback<T> {
        /**
         * Null means no outcome yet. The callback sets it and the polling thread reads it.
         */
        final AtomicReference<Object> outcome = new AtomicReference<>();

        @Override public void onSuccess(T result) {
            outcome.set(result);
        }

        @Override public void onFailure(ServerResultCode code, String message) {
            outcome.set(code + " " + message);
        }

        Object await() throws InterruptedException {
            return HttpLayerTest.await(outcome);
        }
    }

    static Object await(AtomicReference<Object> outcome) throws InterruptedException {
        // Polls for at most 1000 × 10 ms ≈ 10 s, idling the main looper each pass so callbacks
        // posted there run. It returns null on timeout.
        for (int i = 0; i < 1000 && outcome.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return outcome.get();
    }

    /** HttpClient2 takes the model type from the callback's own generic interface. */
    static HttpCallback<ArticleDetailResponse> launchPageCallback(final AtomicReference<Object> outcome) {
        // Recorder<T> would expose only the type variable T in its generic interface. An anonymous
        // class naming ArticleDetailResponse is what lets the model type be read.
        return new HttpCallback<ArticleDetailResponse>() {
            @Override public void onSuccess(ArticleDetailResponse result) {
                outcome.set(result);
            }

            @Override public void onFailure(ServerResultCode code, String message) {
                outcome.set(code + " " + message);
            }
        };
    }

    @Test
    public void successReachesOnSuccessWithTheParsedModel() throws Exception {
        Recorder<NavigationUrls> callback = new Recorder<>();
        RequestHelper.subscribe2(FinanceBjcgLayerApi.getServerStatus(), callback);
        NavigationUrls urls = (NavigationUrls) callback.await();
        // the seed switches on the home overlay only
        assertEquals("https://jr.finance.example/activity/overlay-home.html", urls.home);
        assertNull(urls.finance);
    }

    @Test
    public void serverErrorCodeReachesOnFailureWithCodeAndMessage() throws Exception {
        // The seed list is kept so the finally block can put it back. JsonObject.add replaces the
        // existing "releases" member, and other tests rely on the seed releases.
        JsonArray releases = LoopbackServer.get().state().list("releases");
        LoopbackServer.get().state().root().add("releases", new JsonArray());
        try {
            Recorder<VersionInfo> callback = new Recorder<>();
            RequestHelper.subscribe2(RnAppManager.fetchVersionUpdater(), callback);
            // Recorder formats failures as "CODE message".
            assertEquals("UNKNOWN_ERROR 未找到android的版本信息", callback.await());
        } finally {
            LoopbackServer.get().state().root().add("releases", releases);
        }
    }

    @Test
    public void http401SendsTheLoggedOutBroadcast() throws Exception {
        // no session left over from another test's login (the cookie jar lives in the process)
        com.alrenix.account.http.api.AccountApi.clearLoginData();
        Recorder<UserInfo2> callback = new Recorder<>();
        RequestHelper.subscribe2(UserInfoApi.getUserInfo(), callback);
        assertEquals("NEED_LOGIN 登录状态失效", callback.await());
        // The logged-out broadcast carries the package name in its action and status false.
        Intent broadcast = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("login_status_changed:" + app.getPackageName(), broadcast.getAction());
        assertEquals(false, broadcast.getBooleanExtra("status", true));
    }

    @Test
    public void networkFailureThenRetryReachesTheServer() throws Exception {
        int closedPort;
        // Port 0 binds a free port, and leaving the try closes it, so nothing listens there when
        // the request is sent.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        DevConfig.putString("FINANCE_SERVER", "http://127.0.0.1:" + closedPort);
        AtomicReference<Object> first = new AtomicReference<>();
        FinanceApi.fetchLaunchPage(launchPageCallback(first));
        // A refused connection is reported as TIME_OUT.
        assertEquals("TIME_OUT 连接超时", await(first));

        final AtomicReference<Object> second = new AtomicReference<>();
        new RetryAction() {
            @Override
            public void execute() {
                // The retry points FINANCE_SERVER back at a running loopback server before
                // fetching again, so only the second call can succeed.
                DevConfig.putString("FINANCE_SERVER", LoopbackServer.start());
                FinanceApi.fetchLaunchPage(launchPageCallback(second));
            }
        }.run();
        Object page = await(second);
        assertTrue(String.valueOf(page), page instanceof ArticleDetailResponse);
        assertEquals("https://img.finance.example/launch/spring.png", ((ArticleDetailResponse) page).getDetail().getImageUrl());
    }
}
