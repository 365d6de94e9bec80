/*
 * Asynchronous source of the bundle list, reported with a success flag.
 */
package com.torlenex.android.rn;

import java.util.List;

public interface BundleModelProvider {

    void getRnBundleModel(BundleModelCallback callback);

    interface BundleModelCallback {
        void onResult(boolean succeed, List<RnBundle> list);
    }
}
