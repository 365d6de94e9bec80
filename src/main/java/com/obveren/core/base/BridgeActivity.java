package com.obveren.core.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import com.torlenex.android.common.util.AppHolder;

/**
 * An invisible activity that hosts a callback-driven flow (a dialog, a login, a pick) and relays
 * the results of the activities started from it. Started from the current activity, or from the
 * application in a new task.
 */
public class BridgeActivity extends Activity {

    private static final String CALLBACK_KEY = "bridge_callback";
    private static final String INTENT_KEY = "bridge_intent";
    /**
     * Listeners are shared across bridges and keyed by id; they are guarded by the lock on this
     * map.
     */
    private static final SparseArray<ActivityResultListener> listeners = new SparseArray<>();
    private static int nextId;

    private ActivityResultListener listener;

    public static void start(BridgeCallback callback) {
        startForResult(null, callback);
    }

    /** Opens the bridge, which starts {@code intent} (if any) for a result that goes to the listener. */
    public static void startForResult(Intent intent, ActivityResultListener listener) {
        // Without a current activity the application starts the bridge, which needs a new task.
        Context context = AppHolder.getCurrentActivity() != null ? AppHolder.getCurrentActivity() : AppHolder.getApp();
        Intent bridge = new Intent(context, BridgeActivity.class);
        synchronized (listeners) {
            // Ids start at 1, so a missing extra (read as 0) never matches a listener.
            listeners.put(++nextId, listener);
            bridge.putExtra(CALLBACK_KEY, nextId);
        }
        bridge.putExtra(INTENT_KEY, intent);
        if (!(context instanceof Activity)) {
            bridge.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(bridge);
        // no animation for the invisible page
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        synchronized (listeners) {
            // A recreated bridge finds its listener again, because it is removed only on a real
            // finish.
            listener = listeners.get(getIntent().getIntExtra(CALLBACK_KEY, 0));
        }
        if (listener == null) {
            // the flow was lost with its process
            finish();
            return;
        }
        // onCreate of the flow runs on every creation, including recreation.
        if (listener instanceof BridgeCallback) {
            ((BridgeCallback) listener).onCreate(this);
        }
        Intent intent = getIntent().getParcelableExtra(INTENT_KEY);
        // Skipped on recreation, so the activity is not started a second time.
        if (intent != null && savedInstanceState == null) {
            startActivityForResult(intent, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (listener != null) {
            // Relays every result, whatever the request code.
            listener.onActivityResult(this, resultCode, data);
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Not on recreation, so the flow survives configuration changes.
        if (isFinishing()) {
            synchronized (listeners) {
                listeners.remove(getIntent().getIntExtra(CALLBACK_KEY, 0));
            }
        }
    }
}
