package com.obveren.base.common.base;

import android.app.Activity;

/**
 * A page that holders and flows can reach their activity through.
 */
public interface BaseHost extends com.obveren.core.base.BaseHost {
    Activity getActivity();
}
