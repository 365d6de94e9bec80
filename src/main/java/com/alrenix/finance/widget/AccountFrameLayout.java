/*
 * Keeps a two-child frame layout's first child sized to the scroll view that holds it. When a
 * measure pass finds exactly two children and the first has a layout height of 0, it removes that
 * child. It then posts a task that sets the child's height to the ScrollView two parents up and
 * re-adds it at index 0. The resize is deferred with post because the ScrollView's height is only
 * known once layout has run.
 */
package com.alrenix.finance.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;

/**
 * 账户概览FrameLayout
 */
public class AccountFrameLayout extends FrameLayout {
    private View combineAcceptanceView;

    public AccountFrameLayout(Context context) {
        super(context);
    }

    public AccountFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AccountFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // 当AccountFrameLayout显示两个场景布局时，重新测量
        if (this.getChildCount() == 2) {
            // Kept in a field so the posted Runnable can re-add this same instance after it has
            // been removed.
            combineAcceptanceView = getChildAt(0);
            // The height-0 test also keeps the removal from repeating: once the Runnable sets a
            // non-zero height, later passes leave both children attached.
            if (combineAcceptanceView.getLayoutParams().height == 0) {
                removeView(getChildAt(0));
                post(new Runnable() {
                    @Override
                    public void run() {
                        // The casts require this layout's parent to sit directly inside a
                        // ScrollView; any other hierarchy throws ClassCastException here.
                        ScrollView accountScrollView = (ScrollView) getParent().getParent();
                        combineAcceptanceView.getLayoutParams().height = accountScrollView.getHeight();
                        // Index 0 puts the child back at its old position, beneath the second
                        // child in drawing order.
                        addView(combineAcceptanceView, 0);
                    }
                });
            }
        }
        // Runs after any removal, so this pass measures only the children still attached.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
