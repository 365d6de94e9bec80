package com.obveren.core.base;

import android.content.Intent;

/**
 * Gets the result of an activity started through {@link BridgeActivity#startForResult}.
 */
public interface ActivityResultListener {
    /**
     * activity is the bridge that relayed the result; the flow finishes it.
     */
    void onActivityResult(BridgeActivity activity, int resultCode, Intent data);
}
