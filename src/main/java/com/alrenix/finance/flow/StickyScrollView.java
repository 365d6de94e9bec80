/*
 * Scroll view in which a header scrolls away, after which a second child stays at the top and a
 * third fills the rest of the viewport. Children added to it go into an inner vertical
 * LinearLayout whose measuring fixes their heights, and onMeasure derives maxScroll from that
 * layout's height. In nested scrolling, moves that push content up (dy > 0) are consumed here
 * first, up to maxScroll, and only the rest reaches the inner scrolling child.
 */
package com.alrenix.finance.flow;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class StickyScrollView extends NestedScrollView {

    private int maxScroll;
    private LinearLayout contentLayout;


    public StickyScrollView(Context context) {
        this(context, null);
    }

    public StickyScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Needs three children. The first two are measured at the exact heights in their layout
        // params, which must be fixed pixel sizes, and the third gets the viewport height minus
        // the second child's. A viewport of 1000 with heights 300 and 100 gives a third child of
        // 900 and a content height of 1300.
        contentLayout = new LinearLayout(context) {
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                int width = MeasureSpec.getSize(widthMeasureSpec);
                int height = MeasureSpec.getSize(heightMeasureSpec);

                measureChild(getChildAt(0), widthMeasureSpec, MeasureSpec.makeMeasureSpec(getChildAt(0).getLayoutParams().height, MeasureSpec.EXACTLY));
                measureChild(getChildAt(1), widthMeasureSpec, MeasureSpec.makeMeasureSpec(getChildAt(1).getLayoutParams().height, MeasureSpec.EXACTLY));
                measureChild(getChildAt(2), widthMeasureSpec, MeasureSpec.makeMeasureSpec(height - getChildAt(1).getMeasuredHeight(), MeasureSpec.EXACTLY));

                setMeasuredDimension(width, getChildAt(0).getMeasuredHeight() + getChildAt(1).getMeasuredHeight() + getChildAt(2).getMeasuredHeight());
            }

        };
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        // super.addView makes contentLayout the scroll view's own single child without going
        // through the override below.
        super.addView(contentLayout);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        // Children added with layout params, as layout inflation adds them, go into contentLayout
        // rather than the scroll view.
        contentLayout.addView(child, params);
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);

    }

    /**
     * Does nothing, so a child gaining focus does not make this view scroll to it.
     */
    @Override
    public void requestChildFocus(View child, View focused) {
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        contentLayout.measure(widthMeasureSpec, heightMeasureSpec);

        setMeasuredDimension(width, height);
        // In the example above, 1300 - 1000 gives 300: the header can scroll fully off while the
        // second child sits at the top.
        maxScroll = contentLayout.getMeasuredHeight() - height;
    }

    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        // Only moves that push content up are taken, and dy is clamped so the offset stays within
        // maxScroll. At scrollY 250 with dy 80 it scrolls 50 and reports 50 consumed, leaving 30
        // for the child.
        if (dy <= 0) return;
        if (getScrollY() + dy < 0) dy = -getScrollY();
        else if (getScrollY() + dy > maxScroll) dy = maxScroll - getScrollY();
        scrollBy(0, dy);
        consumed[1] = dy;
    }

}
