package com.obveren.core.base;

import android.content.Intent;

/**
 * A flow hosted by a {@link BridgeActivity}: {@link #onCreate} runs when the bridge is up,
 * {@link #onActivityResult} when an activity it started returns. The flow finishes the bridge.
 */
public abstract class BridgeCallback implements ActivityResultListener {

    /**
     * The flow must finish the bridge, or the invisible page stays and its listener stays
     * registered.
     */
    public void onCreate(BridgeActivity activity) {
    }

    @Override
    public void onActivityResult(BridgeActivity activity, int resultCode, Intent data) {
    }
}
