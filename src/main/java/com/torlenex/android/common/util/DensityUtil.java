/*
 * Converts between dp and pixels using the display density of the app stored in AppHolder, so
 * AppHolder.init must have run first.
 */
package com.torlenex.android.common.util;

/**
 * 像素单位转换。dp, sp, px 单位间细节上有区别，修改时请小心。
 */
public class DensityUtil {

    public static float dpToPx(float dp) {
        final float scale = AppHolder.getApp().getResources().getDisplayMetrics().density;
        // The 0.5 is added to the float result without truncation, so 10 dp at density 2.0 gives
        // 20.5.
        return dp * scale + 0.5f;
    }


    public static float pxToDp(float px) {
        final float scale = AppHolder.getApp().getResources().getDisplayMetrics().density;
        return px / scale + 0.5f;
    }


}
