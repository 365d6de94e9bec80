package com.obveren.base.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * "n/m" page indicator for a banner pager whose adapter repeats its count pages endlessly.
 */
public class IndicatorText extends TextView {

    private ViewPager pager;
    private int count;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            showPosition(position);
        }
    };

    public IndicatorText(Context context) {
        super(context);
    }

    public IndicatorText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndicatorText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void bindViewPager(ViewPager viewPager, int count) {
        if (pager != null) {
            // Unhooks the old pager so it no longer updates this text.
            pager.removeOnPageChangeListener(pageListener);
        }
        this.pager = viewPager;
        this.count = count;
        viewPager.addOnPageChangeListener(pageListener);
        showPosition(viewPager.getCurrentItem());
    }

    private void showPosition(int position) {
        // A count of 0 or less leaves the text as it is and avoids dividing by zero.
        if (count > 0) {
            // Example: count 5 and adapter position 12 show "3/5".
            setText((position % count + 1) + "/" + count);
        }
    }
}
