package com.obveren.base.fingerprint;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The failure types the unlock and pay screens branch on.
 */
@RunWith(RobolectricTestRunner.class)
public class FingerprintDialogTest {

    @Test
    public void threeMismatchesReportMismatchOnce() {
        final List<String> results = new ArrayList<>();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FingerprintDialog dialog = new FingerprintDialog(activity, FingerprintDialog.MODE_UNLOCK, new FingerprintDialog.Callback() {
            @Override
            public void onSuccess() {
                results.add("success");
            }

            @Override
            public void onFailure(int type) {
                results.add("failure " + type);
            }
        });
        dialog.show();
        // The first two mismatches report nothing to the callback.
        dialog.onMismatch();
        dialog.onMismatch();
        assertEquals(0, results.size());
        // The third mismatch reports failure type 1, and the recognition after it adds neither a
        // second failure nor a success.
        dialog.onMismatch();
        dialog.onRecognised();
        assertEquals("[failure 1]", results.toString());
    }
}
