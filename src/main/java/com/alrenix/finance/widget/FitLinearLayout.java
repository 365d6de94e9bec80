/*
 * Lays out children as a LinearLayout does, but when fitting system windows it sets the top inset
 * to zero first, so only the left, right and bottom insets reach the standard handling.
 */
package com.alrenix.finance.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 忽略顶部状态栏 inset 的 LinearLayout
 */

public class FitLinearLayout extends LinearLayout {
    public FitLinearLayout(Context context) {
        super(context);
    }

    public FitLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FitLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        // The passed Rect itself is changed, not a copy.
        insets.top = 0;
        return super.fitSystemWindows(insets);
    }
}
