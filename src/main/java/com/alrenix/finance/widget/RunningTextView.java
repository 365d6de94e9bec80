package com.alrenix.finance.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * Amount that counts up from 0 to its value over a duration (two decimals).
 */
public class RunningTextView extends TextView {
    private long duration = 1000L;
    private ValueAnimator animator;

    public RunningTextView(Context context) {
        super(context);
    }

    public RunningTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RunningTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setValue(double value) {
        // A new value cancels the running count so that two animators never write the text in
        // turn.
        if (animator != null) {
            animator.cancel();
        }
        // The count always restarts at 0, not at the amount shown; large amounts lose precision
        // while it runs as a float.
        animator = ValueAnimator.ofFloat(0f, (float) value);
        animator.setDuration(duration);
        final double target = value;
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float current = (Float) animation.getAnimatedValue();
                // The last frame shows the exact value, not the float rounding of it.
                double shown = animation.getAnimatedFraction() >= 1f ? target : current;
                // Locale.CHINA keeps the decimal point a dot whatever the device locale.
                setText(String.format(Locale.CHINA, "%.2f", shown));
            }
        });
        animator.start();
    }
}
