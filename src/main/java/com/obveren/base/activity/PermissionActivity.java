package com.obveren.base.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import com.torlenex.android.common.util.PermissionUtil;

/**
 * Asks for one runtime permission from anywhere (any Context): when it is not granted yet, an
 * invisible activity asks through PermissionUtil (the rationale shown first when the system wants
 * one) and closes; the callback gets the answer.
 */
public class PermissionActivity extends FragmentActivity {

    public interface Callback {
        void onGranted();

        void onDenied();
    }

    private static final String KEY_ID = "permission_request";
    private static final String KEY_PERMISSION = "permission";
    private static final String KEY_RATIONALE = "rationale";
    /**
     * Callbacks are kept here under a fresh id because an Intent cannot carry them; each is taken
     * out once.
     */
    private static final SparseArray<Callback> callbacks = new SparseArray<>();
    private static int nextId;

    public static void request(Context context, String permission, String rationale, Callback callback) {
        // Already granted: answers at once, on the caller's thread, with no activity started.
        if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
            callback.onGranted();
            return;
        }
        Intent intent = new Intent(context, PermissionActivity.class);
        synchronized (callbacks) {
            callbacks.put(++nextId, callback);
            intent.putExtra(KEY_ID, nextId);
        }
        intent.putExtra(KEY_PERMISSION, permission);
        intent.putExtra(KEY_RATIONALE, rationale);
        if (!(context instanceof Activity)) {
            // A Context that is not an Activity needs NEW_TASK to start an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 0 never matches a stored callback, since ids start at 1.
        final int id = getIntent().getIntExtra(KEY_ID, 0);
        final Callback callback;
        synchronized (callbacks) {
            callback = callbacks.get(id);
            callbacks.remove(id);
        }
        // A recreated activity, or one whose id is gone, finishes without asking, and no callback
        // is called.
        if (callback == null || savedInstanceState != null) {
            finish();
            return;
        }
        PermissionUtil.requestPermission(this, getIntent().getStringExtra(KEY_PERMISSION),
                getIntent().getStringExtra(KEY_RATIONALE), new PermissionUtil.PermissionResultListener() {
                    @Override
                    public void onPermissionGranted() {
                        // Closes before answering, so the callback runs with this activity already
                        // finishing.
                        finish();
                        callback.onGranted();
                    }

                    @Override
                    public void onPermissionDenied() {
                        finish();
                        callback.onDenied();
                    }
                });
    }
}
