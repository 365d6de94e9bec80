package com.alrenix.finance.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.obveren.core.utils.LogUtils;

/**
 * Vertical layout manager for the recommend list, whose rows change while it lays out: an
 * inconsistency the RecyclerView reports during layout is logged instead of ending the app.
 */
public class PaticularLayoutManager extends LinearLayoutManager {

    public PaticularLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Only IndexOutOfBoundsException is caught: that layout pass ends early and is logged,
        // while other exceptions still propagate.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            LogUtils.error(e);
        }
    }
}
