package com.torlenex.android.share;

/**
 * One step of a share: eventType is one of {@link ShareConstants.EventType}, platform one of
 * {@link ShareConstants.Platform}.
 */
public class ShareEvent {
    public int eventType;
    /**
     * Null when the share failed before a platform was chosen.
     */
    public String platform;

    public ShareEvent(int eventType, String platform) {
        this.eventType = eventType;
        this.platform = platform;
    }
}
