package com.obveren.core.widget.ratiosupport;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose height follows its width by a fixed ratio (height / width) when enabled.
 */
public class FixRatioImageView extends ImageView {

    private boolean fixRatio;
    private float ratio;

    public FixRatioImageView(Context context) {
        super(context);
    }

    public FixRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixRatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param ratio height divided by width: 0.5 gives a view half as tall as it is wide
     */
    public void setFixRatio(boolean enabled, float ratio) {
        this.fixRatio = enabled;
        this.ratio = ratio;
        // The view is remeasured because its height depends on the ratio.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A ratio of 0 or below is ignored and the normal measured size is kept.
        if (fixRatio && ratio > 0) {
            int width = getMeasuredWidth();
            // Width 400 with ratio 0.75 gives height 300. The fraction is cut, not rounded, and
            // the height spec is not consulted.
            setMeasuredDimension(width, (int) (width * ratio));
        }
    }
}
