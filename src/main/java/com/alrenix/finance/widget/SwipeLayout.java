/*
 * A swipe-to-reveal container. The first child fills the layout and the second is laid out just
 * past the right edge, and scrolling this view horizontally from 0 up to the second child's width
 * reveals it. `onInterceptTouchEvent` claims gestures that move mostly sideways beyond a slop.
 * After that, `onTouchEvent` feeds events to a `GestureDetector`, whose scroll callback moves
 * `scrollOffset` directly and whose fling callback animates toward an end. Settling animations run
 * through the `Scroller`, and `computeScroll` copies its position into `scrollOffset` each frame.
 * `clampOffset` keeps that shared offset in range, and `locked` turns off all touch handling.
 */
package com.alrenix.finance.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.Scroller;

public class SwipeLayout extends FrameLayout {

    /**
     * The slop is one twenty-fourth of the screen width in pixels. For example, a 1080-pixel-wide
     * screen gives 45.
     */
    private int touchSlop;
    private float downY, downX;
    GestureDetector gestureDetector;
    private boolean dragging;
    private Scroller scroller;
    /**
     * Horizontal scroll in pixels, from 0 when closed to the second child's width when fully open.
     * It is mirrored into `scrollTo` after every change.
     */
    private int scrollOffset;
    private SlideListener slideListener;
    /**
     * Duration in milliseconds used by every settle, fling and close animation.
     */
    public final int scrollDuration = 250;
    private boolean locked;

    @SuppressLint("NewApi")
    public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        gestureDetector = new GestureDetector(context, gestureListener);
        scroller = new Scroller(context);
        touchSlop = context.getResources().getDisplayMetrics().widthPixels / 24;
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context) {
        this(context, null, 0);
    }

    public void setSlideListener(SlideListener slideListener) {
        this.slideListener = slideListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(locked) {
            // Returning false while locked leaves the touch to other handlers.
            return false;
        }
        // Only events the detector leaves unhandled reach the settle logic, so an up that ended in
        // a fling is settled by `onFling` instead.
        if (!gestureDetector.onTouchEvent(event)) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // Snap to closed or fully open, whichever is nearer
                if (scrollOffset != 0 || scrollOffset != getChildAt(1).getMeasuredWidth()) {
                    // For example, with a 200-pixel second child, offset 120 is not below 100, so
                    // it animates 80 pixels to fully open. Offset 60 animates -60 to closed.
                    int distance = scrollOffset < (getChildAt(1).getMeasuredWidth() / 2) ? -scrollOffset : getChildAt(1).getMeasuredWidth() - scrollOffset;
                    scroller.startScroll(scrollOffset, 0, distance, 0, scrollDuration);
                    postInvalidate();
                }
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                // A cancelled gesture always animates back to closed.
                if (scrollOffset != 0) {
                    scroller.startScroll(scrollOffset, 0, -scrollOffset, 0, scrollDuration);
                    postInvalidate();
                }
            }
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if(isInEditMode()) {
            // The editor preview overlays the second child, half transparent, on the right end of
            // the first so both can be seen.
            getChildAt(0).layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
            getChildAt(1).setAlpha(.5f);
            getChildAt(1).layout(getMeasuredWidth() - getChildAt(1).getMeasuredWidth(), 0, getMeasuredWidth(), getMeasuredHeight());
        } else {
            // The second child sits just beyond the right edge and is revealed by scrolling
            getChildAt(0).layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
            // For example, a 400-pixel layout and a 150-pixel second child place it at 400 to 550.
            // At scroll 150 it covers the visible 250 to 400.
            getChildAt(1).layout(getMeasuredWidth(), 0, getChildAt(1).getMeasuredWidth() + getMeasuredWidth(), getMeasuredHeight());
        }
    }

    GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (!dragging) {
                // On the first scroll of a drag, ancestors are told to stop intercepting and the
                // listener is notified once. `dragging` is reset on the next down in
                // `onInterceptTouchEvent`.
                requestDisallowInterceptTouchEvent(true);
                dragging = true;
                if (slideListener != null) {
                    slideListener.onSlideStart(SwipeLayout.this);
                }
            }
            // Stopping any running animation keeps it from fighting the finger.
            scroller.forceFinished(true);
            // `distanceX` is positive when the finger moves left, so a leftward drag opens. The
            // compound assignment truncates the float to an int.
            scrollOffset += distanceX;
            clampOffset();
            scrollTo(scrollOffset, 0);
            postInvalidate();
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (scrollOffset == 0 && scrollOffset == getChildAt(1).getMeasuredWidth())
                return true;
            // A rightward fling (positive velocity) closes and a leftward one opens, wherever the
            // offset currently is.
            int distance = velocityX > 0 ? -scrollOffset : getChildAt(1).getMeasuredWidth() - scrollOffset;
            scroller.startScroll(scrollOffset, 0, distance, 0, scrollDuration);
            postInvalidate();
            return true;
        }

        @Override
        public boolean onDown(MotionEvent event) {
            // Claiming the down is what lets the detector report later scroll and fling events for
            // the same gesture.
            return true;
        }
    };

    private void clampOffset() {
        // Stopping the `Scroller` at either end ends an animation that would pass the limit.
        if (scrollOffset >= getChildAt(1).getMeasuredWidth()) {
            scroller.forceFinished(true);
            scrollOffset = getChildAt(1).getMeasuredWidth();
        } else if (scrollOffset <= 0) {
            scroller.forceFinished(true);
            scrollOffset = 0;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if(locked) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            downX = event.getX();
            // The down is fed to the detector here because, once interception starts,
            // `onTouchEvent` only sees the later events. Without it the detector would miss the
            // start of the gesture.
            gestureDetector.onTouchEvent(event);
            // A new touch halts any running animation and starts the gesture as not dragging.
            scroller.forceFinished(true);
            dragging = false;
        }
        // Take over mostly horizontal moves beyond the slop
        if (event.getAction() == MotionEvent.ACTION_MOVE && Math.abs(event.getY() - downY) + Math.abs(event.getX() - downX) > touchSlop && Math.abs(event.getY() - downY) < Math.abs(event.getX() - downX)) {
            if (slideListener != null) {
                slideListener.onSlideStart(SwipeLayout.this);
            }
            dragging = true;
            requestDisallowInterceptTouchEvent(true);
            // Returning true sends the rest of the gesture to `onTouchEvent`.
            return true;
        }
        return false;
    }

    @Override
    public void computeScroll() {
        // The framework calls this during drawing. `computeScrollOffset` returns true while the
        // animation runs, and `postInvalidate` asks for the next frame.
        if (scroller.computeScrollOffset()) {
            scrollOffset = scroller.getCurrX();
            clampOffset();
            scrollTo(scrollOffset, 0);
            postInvalidate();
        }
    }

    public void close() {
        if (scrollOffset != 0) {
            // The animation runs from the current offset back to 0 and is driven frame by frame by
            // `computeScroll`.
            scroller.startScroll(scrollOffset, 0, -scrollOffset, 0, scrollDuration);
            postInvalidate();
        }
    }

    public void open() {
        if (scrollOffset != (getMeasuredWidth())) {
            scroller.startScroll(scrollOffset, 0, getMeasuredWidth() - scrollOffset, scrollDuration);
            postInvalidate();
        }
    }

    public void setLocked(boolean locked) {
        // While locked, both touch methods return false, but `close` and any animation already
        // running still work.
        this.locked = locked;
    }

    /**
     * Told when a drag begins. The `dragging` flag stops the intercept path and the first scroll
     * from both reporting the same gesture.
     */
    public interface SlideListener {
        void onSlideStart(SwipeLayout layout);
    }
}
