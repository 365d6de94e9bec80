package com.obveren.base.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that can be told to leave horizontal swipes to its pages' content (web pages,
 * banners): with setDisallowIntercept(true) it neither intercepts nor handles touches.
 */
public class SwipeCompatViewPager extends ViewPager {

    private boolean disallowIntercept;

    public SwipeCompatViewPager(Context context) {
        super(context);
    }

    public SwipeCompatViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDisallowIntercept(boolean disallowIntercept) {
        this.disallowIntercept = disallowIntercept;
    }

    /**
     * While disallowed, every touch stays with the pages' content. setCurrentItem still changes
     * the page.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !disallowIntercept && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false lets the events go back up to the parent.
        return !disallowIntercept && super.onTouchEvent(ev);
    }
}
