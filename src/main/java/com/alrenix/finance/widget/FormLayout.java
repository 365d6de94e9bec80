/*
 * Places and sizes children as fractions of one axis of this layout; baseOnWidth picks whether
 * width or height is the base. onMeasure derives the other axis from widthHeightRatio, then
 * measures each child exactly as its relative width and height times the base, minus margins.
 * onLayout multiplies each child's relative left and top by the same measured base and adds the
 * margins. Children get these LayoutParams from XML attributes through
 * generateLayoutParams(AttributeSet).
 */
package com.alrenix.finance.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.alrenix.finance.R;

/**
 * 支持相对布局的控件,根据某一轴的大小确定各View的位置和大小
 */
public class FormLayout extends ViewGroup {
    private boolean baseOnWidth;
    /**
     * Multiplier from the base axis to the other one; with width 400 and ratio 0.5, the height
     * becomes 200.
     */
    private float widthHeightRatio;

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return createLayoutParams(attrs);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Only this class's LayoutParams pass. Children added with other params are converted by
        // generateLayoutParams(ViewGroup.LayoutParams), which leaves their relative values at 0.
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // All relative values are 0, so a child added without params gets zero size at the origin.
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0, 0, 0);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // MarginLayoutParams keep their margins through the copy. Other params are copied without
        // margins.
        if (p instanceof MarginLayoutParams) {
            return new LayoutParams((MarginLayoutParams) p);
        }
        return new LayoutParams(p);
    }

    public FormLayout(Context context) {
        this(context, null);
    }

    public FormLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FormLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FinanceFormLayout);
        // Defaults are: based on width, ratio 0. With ratio 0, onMeasure keeps the height it was
        // given.
        baseOnWidth = a.getBoolean(R.styleable.FinanceFormLayout_finance_base_on_width, true);
        widthHeightRatio = a.getFloat(R.styleable.FinanceFormLayout_finance_w_h_ratio, 0f);
        a.recycle();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FormLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Uses the same base that onMeasure used. With width 400, relativeLeft 0.25 and leftMargin
        // 10, the child's left edge is 110.
        int size = baseOnWidth ? getMeasuredWidth() : getMeasuredHeight();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int childLeft = (int) (lp.relativeLeft * size);
            int childTop = (int) (lp.relativeTop * size);
            child.layout(childLeft + lp.leftMargin,
                    childTop + lp.topMargin,
                    childLeft + lp.leftMargin + child.getMeasuredWidth(),
                    childTop + lp.topMargin + child.getMeasuredHeight());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // A ratio of 0 is skipped only when based on width. When based on height, width is always
        // height times the ratio; height 300 with ratio 2 gives width 600.
        if (baseOnWidth) {
            if (0f != widthHeightRatio) {
                heightSize = (int) ((float) widthSize * widthHeightRatio);
            }
        } else {
            widthSize = (int) ((float) heightSize * widthHeightRatio);
        }

        setMeasuredDimension(widthSize, heightSize);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            float size = baseOnWidth ? widthSize : heightSize;
            // With base 400, relativeWidth 0.5 and margins of 10 on each side, the exact child
            // width is 200 - 20 = 180.
            int actualWidth = (int) (lp.relativeWidth * size) - lp.leftMargin - lp.rightMargin;
            int actualHeight = (int) (lp.relativeHeight * size) - lp.topMargin - lp.bottomMargin;
            child.measure(MeasureSpec.makeMeasureSpec(actualWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(actualHeight, MeasureSpec.EXACTLY));
        }
    }

    public LayoutParams createLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    public static class LayoutParams extends MarginLayoutParams {
        public float relativeWidth;
        public float relativeHeight;
        public float relativeLeft;
        public float relativeTop;

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FinanceFormLayout);
            relativeWidth = a.getFloat(R.styleable.FinanceFormLayout_finance_relative_width, 0f);
            relativeHeight = a.getFloat(R.styleable.FinanceFormLayout_finance_relative_height, 0f);
            relativeLeft = a.getFloat(R.styleable.FinanceFormLayout_finance_relative_left, 0f);
            relativeTop = a.getFloat(R.styleable.FinanceFormLayout_finance_relative_top, 0f);
            a.recycle();
        }

        /**
         * The relative values arrive as ints, so only whole multiples of the base can be passed
         * through this constructor.
         */
        public LayoutParams(int width, int height, int relativeWidth, int relativeHeight, int relativeLeft, int relativeTop) {
            super(width, height);
            this.relativeLeft = relativeLeft;
            this.relativeHeight = relativeHeight;
            this.relativeTop = relativeTop;
            this.relativeWidth = relativeWidth;
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }
    }
}
