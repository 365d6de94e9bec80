package com.alrenix.lawapp.callback;

/**
 * 结果回调，附带解密用的 key 与 IV
 */

public interface ResultCallback {
    /**
     * Called with the raw result plus the key and IV needed to decode it; the interface itself
     * does not say whether any of the three may be null.
     */
    void onResult(String result, String decodeKey, String decodeIV);
}
