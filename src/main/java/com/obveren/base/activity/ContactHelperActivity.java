package com.obveren.base.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.obveren.base.utils.ContactUtils;

/**
 * Lets the user pick one contact (the system contact picker, started from an invisible activity)
 * and hands the picked contact's Uri to the listener; nothing is reported when the user backs out.
 */
public class ContactHelperActivity extends Activity {
    private static final int REQUEST_PICK = 1;
    /**
     * Static, so only one pick can wait at a time: a second pickContact replaces the first
     * listener.
     */
    private static OnContactPickedListener pendingListener;

    public interface OnContactPickedListener {
        void onContactPicked(Uri contactUri);
    }

    public static void pickContact(Activity activity, OnContactPickedListener listener) {
        pendingListener = listener;
        activity.startActivity(new Intent(activity, ContactHelperActivity.class));
        // No transition, so the invisible activity does not flash.
        activity.overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Started only on first creation; after a recreation the picker's result still arrives, so
        // it is not started twice.
        if (savedInstanceState == null) {
            startActivityForResult(ContactUtils.getPickContactIntent(), REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cleared before anything else so the listener, and what it holds, is not kept after this
        // pick.
        OnContactPickedListener listener = pendingListener;
        pendingListener = null;
        // Finishes first, so the listener runs with this activity already closing.
        finish();
        if (requestCode == REQUEST_PICK && resultCode == RESULT_OK && data != null && data.getData() != null && listener != null) {
            listener.onContactPicked(data.getData());
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }
}
