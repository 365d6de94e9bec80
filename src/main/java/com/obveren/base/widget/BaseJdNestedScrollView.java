package com.obveren.base.widget;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Two-page vertical scroller for detail screens: its one child holds two pages, each as tall as
 * this view. Dragging past the end of the first page pulls the second one up; on release it
 * settles on whichever page the drag went far enough towards, and tells the listener. While
 * dragging, the listener gets the position between the pages as a fraction (0 first, 1 second).
 */
public class BaseJdNestedScrollView extends NestedScrollView {

    public interface OnPageSelectedListener {
        void onFirstPageSelected();

        void onSecondPageSelected();

        void onPageScrolled(float fraction);
    }

    /** Share of a page the drag must cover to change page. */
    static final float SWITCH_FRACTION = 0.2f;

    /**
     * Null means no callbacks; scrolling and settling still work.
     */
    private OnPageSelectedListener listener;
    /**
     * 0 or 1; changed only in selectPage.
     */
    private int currentPage;

    public BaseJdNestedScrollView(Context context) {
        super(context);
    }

    public BaseJdNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseJdNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnPageSelectedListener(OnPageSelectedListener listener) {
        this.listener = listener;
    }

    public void scrollToSecondPage() {
        selectPage(1);
    }

    public void togglePage() {
        selectPage(currentPage == 0 ? 1 : 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each page is made as tall as this view. Heights are set before super.onMeasure, so the
        // new values are used in this same pass. A size of 0 (e.g. unspecified) leaves the pages
        // alone.
        int pageHeight = MeasureSpec.getSize(heightMeasureSpec);
        if (pageHeight > 0 && getChildCount() > 0 && getChildAt(0) instanceof ViewGroup) {
            ViewGroup content = (ViewGroup) getChildAt(0);
            for (int i = 0; i < content.getChildCount(); i++) {
                View page = content.getChildAt(i);
                ViewGroup.LayoutParams params = page.getLayoutParams();
                if (params != null && params.height != pageHeight) {
                    params.height = pageHeight;
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null && getHeight() > 0) {
            // Example: height 1000 and scrollY 250 give 0.25; overscroll is clamped to 0..1.
            float fraction = Math.max(0f, Math.min(1f, t / (float) getHeight()));
            listener.onPageScrolled(fraction);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Runs after super has applied the last move, so settle sees the final scroll
            // position.
            settle();
        }
        return handled;
    }

    @Override
    public void onStopNestedScroll(View target) {
        super.onStopNestedScroll(target);
        // Settles as well when a scroll driven by a nested child ends.
        settle();
    }

    /**
     * The pages settle by page, never by momentum.
     */
    @Override
    public void fling(int velocityY) {
    }

    /**
     * Example: height 1000 on page 0. scrollY 250 is more than 200 (0.2 of the page), so it goes
     * to page 1. scrollY 150 snaps back to 0.
     */
    void settle() {
        int pageHeight = getHeight();
        // Before layout there is no page height to settle against.
        if (pageHeight <= 0) {
            return;
        }
        int travelled = Math.abs(getScrollY() - currentPage * pageHeight);
        int target = currentPage;
        if (travelled > pageHeight * SWITCH_FRACTION) {
            target = getScrollY() > currentPage * pageHeight ? 1 : 0;
        }
        selectPage(target);
    }

    private void selectPage(int page) {
        // Scrolls even when the page is unchanged, to snap back. The listener hears only real page
        // changes.
        smoothScrollTo(0, page * getHeight());
        if (page == currentPage) {
            return;
        }
        currentPage = page;
        if (listener != null) {
            if (page == 0) {
                listener.onFirstPageSelected();
            } else {
                listener.onSecondPageSelected();
            }
        }
    }
}
