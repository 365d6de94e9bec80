package com.obveren.support.zxing.decoding;

import com.google.zxing.Result;

/**
 * Where the decoding of one camera frame ends: a code was found in it, or none was.
 */
public interface DecodeCallback {
    void onDecodeSuccess(Result result);

    /**
     * Also called when decoding threw, not only when a frame held no code.
     */
    void onDecodeFailed();
}
