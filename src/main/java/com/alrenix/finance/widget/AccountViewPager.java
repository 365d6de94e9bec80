/*
 * Makes swipe interception by this ViewPager switchable. When scrollable is false it never
 * intercepts touches from its children.
 */
package com.alrenix.finance.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class AccountViewPager extends ViewPager {
    /**
     * Defaults to false, so interception stays off until setScrollable(true) is called.
     */
    private boolean scrollable;

    public AccountViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (scrollable) {
            return super.onInterceptTouchEvent(ev);
        }
        return false;
    }

    /**
     * 设置是否可滚动
     *
     * @param isScrollable 是否拦截滑动事件
     */
    public void setScrollable(boolean isScrollable) {
        scrollable = isScrollable;
    }
}
