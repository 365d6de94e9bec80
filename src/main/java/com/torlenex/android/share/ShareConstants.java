package com.torlenex.android.share;

public class ShareConstants {

    /**
     * What a {@link ShareEvent} reports: a platform chosen on the share board, the share done, or
     * the share failed (app not installed, error, cancelled).
     */
    public static class EventType {
        /**
         * A failure before the board shows, such as a bad link or no activity, arrives with a null
         * platform.
         */
        public static final int CLICK_EVENT = 1;
        public static final int SHARE_SUCCESS_EVENT = 2;
        public static final int SHARE_FAIL_EVENT = 3;
    }

    /** Platform names as reported in {@link ShareEvent#platform} and given in a share's "platforms". */
    public static class Platform {
        /**
         * A name outside these three is shown on the board as given.
         */
        public static final String WECHAT = "wechat";
        public static final String WECHAT_MOMENTS = "wechat_moments";
        public static final String QQ = "qq";
    }
}
