/*
 * Makes a button report itself as focused at all times while ignoring focus-change callbacks.
 * Focus-dependent TextView behavior, such as marquee scrolling when it is enabled, can then run
 * without the button holding focus.
 */
package com.alrenix.finance.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

public class BtnRunningWithNoFocusView extends android.support.v7.widget.AppCompatButton {

    public BtnRunningWithNoFocusView(Context context) {
        super(context);
    }

    public BtnRunningWithNoFocusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BtnRunningWithNoFocusView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * No call to super, so the base class never reacts to focus gain or loss.
     */
    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // 忽略焦点变化
    }

    @Override
    public boolean isFocused() {
        // 始终视为已获得焦点
        return true;
    }
}
