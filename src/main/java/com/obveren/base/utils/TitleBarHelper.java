package com.obveren.base.utils;

import android.view.View;
import android.widget.ImageView;

import com.obveren.base.R;

/**
 * Back/close icon of the detail pages' own title bars: white on the coloured top style (setup),
 * black on a light title bar (setupDark).
 */
public class TitleBarHelper {

    /**
     * Takes any View and does nothing unless it is an ImageView.
     */
    public static void setup(View backIcon) {
        if (backIcon instanceof ImageView) {
            ((ImageView) backIcon).setImageResource(R.drawable.base_toolbar_close_white);
        }
    }

    /**
     * Takes only an ImageView.
     */
    public static void setupDark(ImageView backIcon) {
        backIcon.setImageResource(R.drawable.base_toolbar_close_black);
    }
}
