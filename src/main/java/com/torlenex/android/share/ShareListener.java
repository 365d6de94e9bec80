package com.torlenex.android.share;

/** The listener of {@link ShareHelper}: the same as {@link OnShareEventListener}. */
public interface ShareListener extends OnShareEventListener {
}
