package com.obveren.base.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar helpers for screens that draw under a transparent or tinted status bar.
 */
public class StatusBarUtils {

    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when the resource is not found, so the height is then 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Drops the translucent-status flag, so the colour given to setStatusBarColor is used.
     */
    public static void clearTranslucentStatus(Window window) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    /**
     * Lets the window draw the system bar backgrounds (needed for setStatusBarColor).
     */
    public static void drawSystemBarBackgrounds(Window window) {
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    }

    /**
     * Moves a view that sits at the top of a full-screen layout down below the status bar.
     */
    public static void adjustForStatusBar(View view) {
        // Each call adds the height again, so call this once per view.
        int height = getStatusBarHeight(view.getContext());
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).topMargin += height;
            // Setting the params again makes the changed margin take effect.
            view.setLayoutParams(params);
        } else {
            // Views without margin params get padding instead, so their content moves down and the
            // background stays put.
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + height, view.getPaddingRight(), view.getPaddingBottom());
        }
    }
}
