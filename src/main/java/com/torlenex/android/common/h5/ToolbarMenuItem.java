package com.torlenex.android.common.h5;

/**
 * One button of a web page's toolbar, given to the page as its "configToolbar" parameter (a
 * URL-safe Base64 JSON array): the icon shown and the link opened when it is tapped.
 */
public class ToolbarMenuItem {
    public String link;
    /**
     * A drawable resource id of this app; 0 means no icon.
     */
    public int iconRes;

    public ToolbarMenuItem() {
    }
}
