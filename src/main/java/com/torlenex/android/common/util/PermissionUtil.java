package com.torlenex.android.common.util;

import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

/**
 * Asks for one runtime permission and reports the answer. When the system says a reason should be
 * shown first, the rationale is shown in a dialog before asking.
 */
public class PermissionUtil {
    /**
     * Request code for the permission request made from the headless fragment.
     */
    static final int REQUEST_CODE = 0x5a2;
    private static final String TAG = "PermissionUtil";

    public interface PermissionResultListener {
        void onPermissionGranted();

        void onPermissionDenied();
    }

    /**
     * If the permission is already held, the listener is told at once, before this returns, and no
     * fragment is added. A null rationale never shows a dialog.
     */
    public static void requestPermission(final FragmentActivity activity, final String permission, String rationale,
                                         final PermissionResultListener listener) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            listener.onPermissionGranted();
            return;
        }
        // The system asks for a rationale only after an earlier denial that did not tick "don't
        // ask again". In every other case the request goes straight to the system.
        if (rationale != null && ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            // The dialog can't be cancelled, so one of its two buttons always ends it and the
            // listener always gets an answer.
            new AlertDialog.Builder(activity)
                    .setMessage(rationale)
                    .setCancelable(false)
                    .setPositiveButton("确定", (dialog, which) -> ask(activity, permission, listener))
                    .setNegativeButton("取消", (dialog, which) -> listener.onPermissionDenied())
                    .show();
        } else {
            ask(activity, permission, listener);
        }
    }

    private static void ask(FragmentActivity activity, String permission, PermissionResultListener listener) {
        PermissionFragment fragment = new PermissionFragment();
        fragment.permission = permission;
        fragment.listener = listener;
        // commitAllowingStateLoss lets the request start even after the activity has saved its
        // state.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
    }

    public static class PermissionFragment extends Fragment {
        String permission;
        PermissionResultListener listener;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permission != null) {
                requestPermissions(new String[]{permission}, REQUEST_CODE);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            // The listener is read before the fragment removes itself. The removal happens
            // whatever the answer.
            PermissionResultListener resultListener = listener;
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
            if (resultListener == null) {
                return;
            }
            // An interrupted request gives an empty grantResults, and that counts as a denial.
            // Only the first result is read, since one permission is asked.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                resultListener.onPermissionGranted();
            } else {
                resultListener.onPermissionDenied();
            }
        }
    }
}
