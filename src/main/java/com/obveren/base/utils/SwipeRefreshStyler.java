/*
 * Gives swipe-refresh spinners one shared set of five progress colours from the app's colour
 * resources.
 */
package com.obveren.base.utils;

import android.support.v4.widget.SwipeRefreshLayout;

import com.obveren.base.R;

/**
 * 统一设置下拉刷新
 */
public class SwipeRefreshStyler {

    public static void setColorScheme(SwipeRefreshLayout refreshLayout) {
        // A null layout is ignored, so callers need not check for it.
        if (refreshLayout != null) {
            refreshLayout.setColorSchemeResources(
                    R.color.trpay_loading_color_1,
                    R.color.trpay_loading_color_2,
                    R.color.trpay_loading_color_3,
                    R.color.trpay_loading_color_4,
                    R.color.trpay_loading_color_5);
        }
    }

}
