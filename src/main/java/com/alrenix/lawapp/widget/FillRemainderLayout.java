/*
 * Measures a FrameLayout so that it fills the parent's height left below its previous sibling, or
 * the whole parent height when it is the first child.
 */
package com.alrenix.lawapp.widget;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class FillRemainderLayout extends FrameLayout {
    public FillRemainderLayout(Context context) {
        super(context);
    }

    public FillRemainderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FillRemainderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public FillRemainderLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ViewGroup parent = (ViewGroup) getParent();
        int index = parent.indexOfChild(this);
        // Parent height and sibling bottom come from the parent's last layout, so both read 0
        // until the parent has been laid out once.
        if (index == 0) {
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(parent.getHeight(), MeasureSpec.EXACTLY));
        } else if (index != -1) {
            View brother = parent.getChildAt(index - 1);
            int remainder = parent.getHeight() - brother.getBottom();
            // With a parent of 1000 px and a sibling bottom of 600, a remainder of 400 is forced
            // exactly. The normal specs apply only when the layout height is a fixed size above
            // 400. match_parent and wrap_content are negative, so they always take the remainder.
            if (remainder < getLayoutParams().height) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            } else {
                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((remainder > parent.getHeight()) ? parent.getHeight() : remainder, MeasureSpec.EXACTLY));
            }
        }
    }
}
