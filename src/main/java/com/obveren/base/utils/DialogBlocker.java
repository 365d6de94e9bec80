package com.obveren.base.utils;

/**
 * Set while a screen that popups must not cover is showing (the fingerprint unlock page);
 * popup dialogs read it before they show.
 */
public class DialogBlocker {
    public static boolean blocked;
}
