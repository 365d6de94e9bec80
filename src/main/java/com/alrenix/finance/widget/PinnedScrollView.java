/*
 * A scroll container that places every child added to it into one internal vertical
 * `LinearLayout`, whose measuring assumes exactly three children. The first two keep their
 * declared heights, and the third is made as tall as the viewport minus the second's height. The
 * scroll range is content height minus viewport height, which equals the first child's height. At
 * full scroll the first child is scrolled away, leaving the second at the top with the third
 * filling the space below it. During nested scrolling this view takes upward drags first until
 * that range is used up, then passes the remainder to the nested child.
 */
package com.alrenix.finance.widget;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class PinnedScrollView extends NestedScrollView {

    private LinearLayout contentLayout;
    private int scrollRange;

    public PinnedScrollView(Context context) {
        this(context, null);
    }

    public PinnedScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PinnedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        contentLayout = new LinearLayout(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                int w = MeasureSpec.getSize(widthMeasureSpec);
                int h = MeasureSpec.getSize(heightMeasureSpec);
                // The first two children keep their declared heights; the third fills the viewport below the second.
                measureChild(getChildAt(0), widthMeasureSpec,
                        MeasureSpec.makeMeasureSpec(getChildAt(0).getLayoutParams().height, MeasureSpec.EXACTLY));
                measureChild(getChildAt(1), widthMeasureSpec,
                        MeasureSpec.makeMeasureSpec(getChildAt(1).getLayoutParams().height, MeasureSpec.EXACTLY));
                // For example, a 1000-pixel viewport and a 100-pixel second child make the third
                // child exactly 900 pixels tall.
                measureChild(getChildAt(2), widthMeasureSpec,
                        MeasureSpec.makeMeasureSpec(h - getChildAt(1).getMeasuredHeight(), MeasureSpec.EXACTLY));
                setMeasuredDimension(w, getChildAt(0).getMeasuredHeight() + getChildAt(1).getMeasuredHeight() + getChildAt(2).getMeasuredHeight());
            }
        };
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        // `super.addView` is called because the overridden `addView` forwards to `contentLayout`,
        // which would try to add the layout into itself.
        super.addView(contentLayout);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        // Children declared in XML pass through this overload, so they end up inside
        // `contentLayout` and are sized by its three-child measure.
        contentLayout.addView(child, params);
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        // The content is measured with this view's own specs, so the inner `h` is the viewport
        // height.
        contentLayout.measure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(w, h);
        // For example, children of 300 and 100 pixels in a 1000-pixel viewport give content 300 +
        // 100 + 900 = 1300 pixels and a range of 300.
        scrollRange = contentLayout.getMeasuredHeight() - h;
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        // Upward drags scroll this view first, within its range, before the nested child gets them.
        if (dy > 0) {
            // The clamp keeps scrollY within 0 to `scrollRange`. For example, scrollY 250, dy 80
            // and range 300 shrink dy to 50, so the child still receives the remaining 30.
            if (getScrollY() + dy < 0) {
                dy = -getScrollY();
            }else if (getScrollY() + dy > scrollRange) {
                dy = scrollRange - getScrollY();
            }
            scrollBy(0, dy);
            // Reporting the consumed vertical distance tells the nested child that only the
            // remainder is left for it. Drags with dy at or below zero consume nothing here.
            consumed[1] = dy;
        }
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        // do nothing
    }
}
