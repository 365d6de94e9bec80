/*
 * Shows or hides views, given either directly or by id under rootView. Nulls and views already in
 * the target state are skipped, so setVisibility runs only when the state actually changes.
 */
package com.alrenix.finance.widget;

import android.view.View;

import com.obveren.core.base.BaseViewHolder;

public class VisibilityHelper extends BaseViewHolder {
    public VisibilityHelper(View rootView) {
        super(rootView);
    }

    @Override
    public void hide(View... views) {
        // Uses GONE rather than INVISIBLE, so hidden views take no layout space.
        for (View view : views) {
            if (view != null && view.getVisibility() != View.GONE) {
                view.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void hide(int... ids) {
        for (int id : ids) {
            // An id that findViewById can't find under rootView returns null and is skipped.
            View view = rootView.findViewById(id);
            if (view != null && view.getVisibility() != View.GONE) {
                view.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void show(View... views) {
        for (View view : views) {
            if (view != null && view.getVisibility() != View.VISIBLE) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void show(int... ids) {
        for (int id : ids) {
            View view = rootView.findViewById(id);
            if (view != null && view.getVisibility() != View.VISIBLE) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }
}
