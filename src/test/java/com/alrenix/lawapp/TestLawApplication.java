package com.alrenix.lawapp;

import android.content.SharedPreferences;

import com.alrenix.server.LoopbackServer;
import com.obveren.core.http.HttpClientManager;

import java.lang.reflect.Field;

/**
 * The application Robolectric runs (it picks Test + the manifest's application class): the app
 * as it is, started with its server settings pointing at the loopback server replacement.
 */
public class TestLawApplication extends LawApplication {

    @Override
    public void onCreate() {
        // DevConfig's store as law://set_config leaves it for the next start, so the inits below
        // already talk to the loopback server.
        SharedPreferences.Editor devConfig = getSharedPreferences("DevConfig.xml", MODE_PRIVATE).edit();
        String server = LoopbackServer.start();
        // Every server key gets the one loopback address.
        for (String key : LoopbackServer.SERVER_KEYS) devConfig.putString(key, server);
        // commit, unlike apply, writes at once, so super.onCreate already reads these values.
        devConfig.commit();
        // Robolectric makes a new Application per test in one JVM; the client may be set once
        // per process (HttpConfigurator.init), so each test starts as a new process would.
        try {
            Field client = HttpClientManager.class.getDeclaredField("client");
            client.setAccessible(true);
            // The field is static, so there is no instance to set it on.
            client.set(null, null);
            // and a bundle download left unfinished by the test before is not waited for
            Field pending = com.torlenex.android.rn.BundleManager.class.getDeclaredField("pendingCallbacks");
            pending.setAccessible(true);
            ((java.util.Map<?, ?>) pending.get(null)).clear();
            // and no popup of the test before still counts as showing or being fetched
            for (String[] popup : new String[][]{{"com.obveren.core.base.BaseDialog", "showingDialog"},
                    {"com.alrenix.finance.widget.ActivityLayerDialog", "currentDialog"}, {"com.alrenix.finance.widget.ActivityLayerDialog", "fetching"}}) {
                Field field = Class.forName(popup[0]).getDeclaredField(popup[1]);
                field.setAccessible(true);
                // Field.set refuses null for a primitive, so booleans are set to false and
                // everything else to null.
                field.set(null, field.getType() == boolean.class ? (Object) false : null);
            }
            // and no login of the test before is still handed to the web pages
            com.torlenex.android.common.h5.CookieConfig.removeCookie("token");
            com.torlenex.android.common.h5.CookieConfig.removeCookie("currentUserId");
        } catch (ReflectiveOperationException e) {
            // A missing field stops the start at once instead of letting tests run on the state of
            // the test before.
            throw new IllegalStateException(e);
        }
        // super.onCreate comes last, after every reset above.
        super.onCreate();
    }

    // CrashHandler.init loops the main looper for ever (blocks Robolectric's test thread) and the SDK handler calls System.exit on any background crash.
    @Override
    protected void initCrashHandler() {
    }
}
