package com.torlenex.android.share;

public interface OnShareEventListener {
    /**
     * For one share: the platform click first, then one outcome event.
     */
    void onShareEvent(ShareEvent event);
}
