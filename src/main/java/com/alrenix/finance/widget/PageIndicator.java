/*
 * Draws a horizontal row of `count` equal-size dots, one per page, using the selected drawable for
 * the dot at `selectedIndex` and the default drawable for the rest. The constructor reads the dot
 * size, gap and both drawables from styled attributes. `setCount` changes how many dots are
 * measured and drawn, and `setUpWithViewPager` keeps `selectedIndex` in step with a pager's
 * current page. `onMeasure` and `onDraw` use the same geometry: one dot width plus one gap per
 * step, inside the padding.
 */
package com.alrenix.finance.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.alrenix.finance.R;

public class PageIndicator extends View {

    private float spacing;
    private int count;
    private int selectedIndex;
    private int drawableWidth;
    private int drawableHeight;
    private Drawable defaultDrawable;
    private Drawable selectedDrawable;

    public PageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Indicator, defStyleAttr, 0);
        // Missing dimension attributes fall back to 100 pixels, and `getDimension` converts dp or
        // sp values to pixels.
        spacing = a.getDimension(R.styleable.Indicator_interval, 100);
        drawableWidth = (int) a.getDimension(R.styleable.Indicator_drawable_width, 100);
        drawableHeight = (int) a.getDimension(R.styleable.Indicator_drawable_height, 100);
        selectedDrawable = a.getDrawable(R.styleable.Indicator_drawable_selected);
        defaultDrawable = a.getDrawable(R.styleable.Indicator_drawable_default);
        // Both drawables must be supplied in XML. Their bounds stay anchored at the origin, so
        // `onDraw` places each dot by translating the canvas.
        defaultDrawable.setBounds(0, 0, drawableWidth, drawableHeight);
        selectedDrawable.setBounds(0, 0, drawableWidth, drawableHeight);
        a.recycle();
    }

    public void setUpWithViewPager(ViewPager pager) {
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (count == 0) {
                    selectedIndex = 0;
                } else {
                    // The modulo maps pages beyond the dot count back onto a dot. For example,
                    // position 7 with 5 dots selects dot 2.
                    selectedIndex = position % count;
                }
                // Only a redraw is requested, because the measured size depends on `count` and not
                // on which dot is selected.
                postInvalidate();
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (isInEditMode()) {
            // The layout editor attaches no pager, so it previews five dots with the middle one
            // selected.
            count = 5;
            selectedIndex = 2;
        }
        if(count == 0) {
            setMeasuredDimension(0, 0);
        } else {
            // For example, dot width 20, gap 10 and count 5 give 20*5 + 4*10 = 140 pixels before
            // padding. The float gap makes the sum a float, which is truncated to an int.
            setMeasuredDimension((int) (drawableWidth * count + (count - 1) * spacing) + getPaddingLeft() + getPaddingRight(),
                    drawableHeight + getPaddingBottom() + getPaddingTop());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.translate(getPaddingLeft(), getPaddingTop());
        for (int i = 0; i < count; i++) {
            if (selectedIndex == i) {
                selectedDrawable.draw(canvas);
            } else {
                defaultDrawable.draw(canvas);
            }
            // The canvas is not restored, so each iteration moves the next dot one width plus one
            // gap to the right of the previous one.
            canvas.translate(drawableWidth + spacing, 0);
        }
    }

    public void setCount(int count) {
        this.count = count;
        requestLayout();
    }
}
