/*
 * Shows a vertical wheel of strings in which the centre row is the selection. Rows shrink and fade
 * with distance from the centre, and in recycle mode the list wraps around. A drag sets
 * scrollOffset; refreshScroll turns it into a whole-row count that onDraw uses to pick and place
 * rows; settleScroll rounds to the nearest row, stores selectedIndex and clears the scroll state.
 * Flings and programmatic scrolls feed a Scroller, and computeScroll reads it back into the same
 * offset, ending with a settle. A listener hears row changes during a scroll and the final row
 * after each settle.
 */
package com.alrenix.finance.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.alrenix.finance.R;

import java.util.ArrayList;

/**
 * 简单的picker view
 *
 */

public class FinancePickerView extends View {
    private boolean recycleMode;
    private int maxShowNum;
    private int textSize;
    private float maxScale;
    private float minAlpha;
    private int textPadding;
    private int textColor;
    private int textHeight;
    private int contentHeight;
    private int contentWidth;
    /**
     * Widest string at the base text size among all lists given to setDataList; it is never
     * reduced.
     */
    private float maxTextWidth;
    private ArrayList<String> items = new ArrayList<String>();
    /**
     * Index drawn at the centre when no scroll is in progress.
     */
    private int selectedIndex;
    private TextPaint textPaint;
    private Paint.FontMetrics fontMetrics;

    private int centerX;
    private int centerY;
    private float downY;
    /**
     * Pixel offset of the current drag, fling or programmatic scroll; a positive value moves rows
     * down, toward lower indices.
     */
    private float scrollOffset;
    /**
     * Offset when a fling began; the scroller itself starts at zero, so its position is added to
     * this.
     */
    private float flingBaseOffset;
    /**
     * Whole rows covered by scrollOffset, truncated toward zero; the centre row is selectedIndex
     * minus this count.
     */
    private int scrollItemCount;
    private float scrollCorrection;
    private boolean isDragging = false;
    private Scroller scroller;
    private int touchSlop;
    private int minFlingVelocity;
    private int maxFlingVelocity;
    private VelocityTracker velocityTracker;
    private OnScrollChangedListener scrollListener;

    public FinancePickerView(Context context) {
        this(context, null);
    }

    public FinancePickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Unset attributes fall back to 16sp black text, 20dp row padding, a centre scale of 2, a
     * minimum alpha of 0.4, wrapping on and three visible rows.
     */
    public FinancePickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.FinancePickerView, defStyleAttr,0);
        textSize = a.getDimensionPixelSize(R.styleable.FinancePickerView_finance_textsize,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                        getResources().getDisplayMetrics()));
        textColor = a.getColor(R.styleable.FinancePickerView_finance_textcolor, Color.BLACK);
        textPadding = a.getDimensionPixelSize(R.styleable.FinancePickerView_finance_textpadding,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                        getResources().getDisplayMetrics()));
        maxScale = a.getFloat(R.styleable.FinancePickerView_finance_text_max_scale, 2.f);
        minAlpha = a.getFloat(R.styleable.FinancePickerView_finance_text_min_alpha, 0.4f);
        recycleMode = a.getBoolean(R.styleable.FinancePickerView_finance_recycle_mode, true);
        maxShowNum = a.getInteger(R.styleable.FinancePickerView_finance_max_show_num,3);
        a.recycle();

        textPaint = new TextPaint();
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);

        fontMetrics = textPaint.getFontMetrics();
        // Row height is taken at the base text size, so row spacing stays fixed while rows are
        // scaled.
        textHeight = (int) (fontMetrics.bottom - fontMetrics.top);

        scroller = new Scroller(context);
        minFlingVelocity = ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity();
        maxFlingVelocity = ViewConfiguration.get(getContext()).getScaledMaximumFlingVelocity();
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int measuredWidth = widthSize;
        // Leaves room for the widest item at full scale plus horizontal padding; this width is
        // used whenever the spec is not EXACTLY, including AT_MOST.
        contentWidth = (int) (maxTextWidth * maxScale + getPaddingLeft() + getPaddingRight());
        if (widthMode != MeasureSpec.EXACTLY) {
            measuredWidth = contentWidth;
        }

        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // Holds maxShowNum rows and excludes padding: 3 rows of 42px text with 60px padding give
        // 306px.
        contentHeight = (textHeight + textPadding) * maxShowNum;
        int measuredHeight = heightSize;
        if (heightMode != MeasureSpec.EXACTLY) {
            measuredHeight = contentHeight + getPaddingTop() + getPaddingBottom();
        }
        centerX = measuredWidth / 2;
        centerY = measuredHeight / 2;

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Asked on every event so that a scrolling parent cannot take over a vertical drag.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no items there is nothing to scroll or settle.
        if (items.isEmpty()) {
            return true;
        }
        trackVelocity(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A touch during a fling stops it and snaps to the nearest row before the new
                // gesture starts.
                if (!scroller.isFinished()) {
                    scroller.forceFinished(true);
                    settleScroll();
                }
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float nowY = event.getY();
                scrollOffset = nowY - downY;

                // Movement within the touch slop is not a drag; once past it, dragging stays on
                // for the rest of the gesture.
                if (isDragging || Math.abs(scrollOffset) > touchSlop) {
                    isDragging = true;
                    refreshScroll();
                    if (scrollOffset == 0) {
                        downY = nowY;
                    }
                }

                break;
            case MotionEvent.ACTION_UP:
                int yVelocity = getScrollYVelocity();
                // Velocity is cut to two thirds, so 3000 px/s becomes 2000, which shortens flings.
                yVelocity = yVelocity * 2 / 3;
                if (Math.abs(yVelocity) > minFlingVelocity) {
                    flingBaseOffset = scrollOffset;
                    scroller.fling(0, 0,
                            0, yVelocity,
                            0, 0,
                            -Integer.MAX_VALUE, Integer.MAX_VALUE);
                    invalidate();
                } else {
                    settleScroll();
                }

                // A tap with no drag moves one row: the top third of the content height goes to
                // the previous item and the bottom third to the next. The thirds are measured from
                // the view top, with no padding.
                if (!isDragging){
                    if (downY < (contentHeight / 3)) {
                        scrollByItems(-1);
                    } else if (downY > contentHeight * 2 / 3) {
                        scrollByItems(1);
                    }
                }

                isDragging = false;

                releaseVelocityTracker();
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (items == null || items.size() <= 0) return;
        canvas.clipRect(centerX - contentWidth / 2, centerY - contentHeight / 2,
                centerX + contentWidth / 2, centerY + contentHeight / 2);

        float moved = scrollOffset;
        int midY = centerY;
        int size = items.size();

        int itemInterval = textHeight + textPadding;

        // One extra row is drawn beyond each visible edge so rows sliding in are already present;
        // with three visible rows, i runs from -2 to 2.
        int upNum = maxShowNum / 2 + 1;
        for (int i = -upNum; i <= upNum; i++) {
            int index = selectedIndex - scrollItemCount + i;
            if (recycleMode) {
                // Negative indices wrap from the end: with 5 items, -2 becomes -1, stays -1 after
                // the remainder, then becomes 3.
                if (index < 0) {
                    index += 1;
                    index %= items.size();
                    index += (items.size() - 1);
                } else if (index > items.size() - 1) {
                    index %= items.size();
                }
            }
            // Without recycle mode, positions past either end of the list are left blank.
            if (index < 0 || index >= size) {
                continue;
            } else {

                // Only the offset left over after whole rows shifts rows here, because whole rows
                // are already counted in scrollItemCount.
                int y = (int) ((midY + i * itemInterval) + moved % itemInterval);
                // Scale falls linearly from maxScale at the centre to 1 at one row away, with 1 as
                // the floor; with maxScale 2, a row half an interval off draws at 1.5.
                float scale = 1.f + (maxScale - 1.f) *
                        (1.0f - 1.f * Math.abs(y - midY) / itemInterval);
                if (scale < 1.f) scale = 1.f;
                float alpha = minAlpha;
                if (maxScale != 1.0f) {
                    // Alpha follows the same fraction, from minAlpha at scale 1 to opaque at
                    // maxScale; with maxScale 1, every row uses minAlpha.
                    float factor = (scale - 1.f) / (maxScale - 1.f);
                    alpha = minAlpha + (1.0f - minAlpha) * factor;
                }

                textPaint.setTextSize(textSize * scale);
                textPaint.setAlpha((int) (alpha * 255));

                Paint.FontMetrics fm = textPaint.getFontMetrics();
                String itemString = items.get(index);
                float textWidth = textPaint.measureText(itemString);
                // Subtracting the mean of ascent and descent centres the glyphs vertically on y.
                canvas.drawText(itemString, centerX - textWidth / 2,
                        y - (fm.ascent + fm.descent) / 2,
                        textPaint);
            }
        }
    }

    @Override
    public void computeScroll() {
        // Drives both flings and scrollToIndex animations: while the scroller runs its position
        // updates the offset, and the last step settles on a row.
        if (scroller.computeScrollOffset()) {
            scrollOffset = flingBaseOffset + scroller.getCurrY();
            if (!scroller.isFinished()) {
                refreshScroll();
            } else {
                settleScroll();
            }
        }
    }

    private void trackVelocity(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }

    private void releaseVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private int getScrollYVelocity() {
        velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
        return (int) velocityTracker.getYVelocity();
    }

    private void refreshScroll() {
        // Truncates toward zero: with a 60px interval, 130px gives 2 rows.
        int offset = (int) (scrollOffset / (textHeight + textPadding));
        // Without wrapping, a scroll that would move the centre past either end settles at once.
        if(!recycleMode){
            if(selectedIndex -offset < 0 ||
                    selectedIndex - offset >= items.size() ){
                settleScroll();
                return;
            }
        }
        // The listener fires only when the whole-row count changes, reporting the index now at the
        // centre.
        if(scrollItemCount != offset){
            scrollItemCount = offset;
            if(null != scrollListener){
                scrollListener.onScrollChanged(wrapIndex(-scrollItemCount));
            }
        }
        postInvalidate();
    }

    private void settleScroll(){
        int lineSpaceMargin = (textHeight + textPadding);
        // When the remainder exceeds half a row, the count is rounded away from zero. With a 60px
        // interval, an offset of 170 has count 2 and remainder 50 and so becomes 3, while 140
        // leaves 20 and stays at 2.
        float offset = scrollOffset % (lineSpaceMargin);
        if(offset > 0.5f * lineSpaceMargin){
            scrollItemCount += 1;
        }else if(offset < -0.5f * lineSpaceMargin){
            scrollItemCount -= 1;
        }
        selectedIndex = wrapIndex(-scrollItemCount);
        scrollCorrection = scrollItemCount * lineSpaceMargin - scrollOffset;
        scrollOffset += scrollCorrection;
        if(null != scrollListener){
            scrollListener.onItemSettled(selectedIndex);
        }
        // All offsets return to zero, so the new selectedIndex is drawn at the centre with no
        // leftover shift.
        resetScrollState();
        postInvalidate();
    }

    /**
     * Maps selectedIndex plus a row offset to a list index, wrapping in recycle mode with the same
     * arithmetic as onDraw and clamping to the ends otherwise. It needs at least one item, since
     * wrapping takes a remainder by the list size.
     */
    private int wrapIndex(int offset){
        int index = selectedIndex + offset;
        if(recycleMode){
            if (index < 0) {
                index += 1;
                index %= items.size();
                index += (items.size() - 1);
            } else if (index > items.size() - 1) {
                index %= items.size();
            }
        }else{
            if (index < 0) {
                index = 0;
            } else if (index > items.size() - 1) {
                index = items.size() - 1;
            }
        }
        return index;
    }

    private void resetScrollState(){
        scrollOffset = 0;
        flingBaseOffset = 0;
        scrollItemCount = 0;
        scrollCorrection = 0;
    }

    public void setDataList(ArrayList<String> items){
        // Items are copied into the view's own list, so later changes to the passed list do not
        // show here.
        this.items.clear();
        this.items.addAll(items);
        if (items != null && items.size() > 0) {
            int size = items.size();
            for (int i = 0; i < size; i++) {
                float textWidth = textPaint.measureText(items.get(i));
                if (textWidth > maxTextWidth) {
                    maxTextWidth = textWidth;
                }
            }
            // Selection returns to the first item only when the new list is non-empty.
            selectedIndex = 0;
        }
        // Layout is requested because the measured width depends on maxTextWidth.
        requestLayout();
        invalidate();
    }

    /**
     * Counts the whole rows of any scroll in progress, so the result can differ from selectedIndex
     * until the scroll settles.
     */
    public int getCurIndex(){
        return wrapIndex(-scrollItemCount);
    }

    public void scrollToIndex(int index){
        if(index < 0 || index >= items.size()){
            return;
        }
        if(selectedIndex == index) {
            return;
        }
        if(!scroller.isFinished()){
            scroller.forceFinished(true);
        }
        // Settling first zeroes the offsets and brings selectedIndex up to date, so the scroller
        // starts from rest.
        settleScroll();
        int itemInterval = (textHeight + textPadding);
        int offset = 0;
        if(!recycleMode){
            // A positive offset moves rows toward lower indices, hence selectedIndex minus the
            // target.
            offset = (selectedIndex - index) * itemInterval;
        } else {
            // Recycle mode takes the shorter way round: with 10 items, moving from 1 to 8 is 7
            // rows one way or 3 the other, so the offset is 3 positive intervals, passing 0 and 9.
            int noAbsolute = selectedIndex - index;
            final int len1Offset = itemInterval * Math.abs(noAbsolute);
            final int len2Offset = itemInterval * (items.size() - Math.abs(noAbsolute));
            if(noAbsolute > 0){
                offset = len1Offset < len2Offset ? len1Offset:-len2Offset;
            }else{
                offset = len1Offset < len2Offset ? -len1Offset:len2Offset;
            }
        }
        // The 500 ms scroll plays through computeScroll, which settles at the end.
        scroller.startScroll(0,0, 0, offset, 500);
        invalidate();
    }

    public void scrollByItems(int offset){
        // In non-recycle mode the result is clamped, so +1 from the last item lands on the same
        // index and does nothing.
        scrollToIndex(wrapIndex(offset));
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener){
        scrollListener = listener;
    }

    /**
     * onScrollChanged reports the centre index each time it changes mid-scroll; onItemSettled
     * reports the selection after every settle, even when it did not change.
     */
    public interface OnScrollChangedListener{
        void onScrollChanged(int selectedIndex);
        void onItemSettled(int selectedIndex);
    }
}
