package com.torlenex.android.common.util;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

/**
 * Starts an activity for a result from any FragmentActivity through a headless fragment, and
 * hands a successful result to the callback.
 */
public class ActivityResultHelper {
    static final int REQUEST_CODE = 0x5a1;
    private static final String TAG = "ActivityResultHelper";

    public abstract static class ActivityResultCallback {
        public abstract void onActivityResult(Fragment topFragment, int requestCode, Intent data);
    }

    public static void startForResult(FragmentActivity activity, Intent intent, ActivityResultCallback callback) {
        FragmentManager manager = activity.getSupportFragmentManager();
        ResultFragment fragment = new ResultFragment();
        fragment.callback = callback;
        fragment.intent = intent;
        // Kept across the host's recreation, so the callback still gets the result.
        fragment.setRetainInstance(true);
        manager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
    }

    public static class ResultFragment extends Fragment {
        ActivityResultCallback callback;
        Intent intent;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (intent != null) {
                startActivityForResult(intent, REQUEST_CODE);
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            ActivityResultCallback resultCallback = callback;
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
            if (resultCallback != null && resultCode == Activity.RESULT_OK) {
                resultCallback.onActivityResult(this, requestCode, data);
            }
        }
    }
}
