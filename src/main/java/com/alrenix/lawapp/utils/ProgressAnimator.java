/*
 * Animates a TickDialView's progress linearly from 0 to maxProgress over durationMs. The update
 * listener pushes each new integer to the view and redraws it, and frames whose value has not
 * changed are skipped.
 */
package com.alrenix.lawapp.utils;

import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

import com.alrenix.lawapp.widget.TickDialView;

//按时长将进度从0线性推进到maxProgress
public class ProgressAnimator {

    private TickDialView progressView;
    private int maxProgress;
    private long durationMs;
    /**
     * Starts at 0 and is never reset, so frames are skipped only while the value equals the last
     * one pushed.
     */
    private int currentValue = 0;

    public ProgressAnimator(TickDialView progressView, int maxProgress, long durationMs) {
        this.progressView = progressView;
        this.maxProgress = maxProgress;
        this.durationMs = durationMs;
    }

    public void start() {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, maxProgress);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.setDuration(durationMs);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                // For example, with maxProgress 10 over 1000 ms the value changes about every 100
                // ms. Frames in between carry the same value and return here.
                if (value == currentValue) {
                    return;
                }
                currentValue = value;
                progressView.setProgress(value);
                progressView.invalidate();
            }
        });
        valueAnimator.start();
    }
}
