/*
 * Captures a fragment, layout, view, list and inflater at construction. On click, it passes them
 * together with the clicked view to the fragment's expandTypeB.
 */
package com.alrenix.finance.fragment.cunguan.beijing.other;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

public final class InvestDetailClickListener implements View.OnClickListener {
    private final InvestDetailFragment owner;
    private final LinearLayout layout;
    private final View currentView;
    private final ArrayList list;
    private final LayoutInflater inflater;

    public InvestDetailClickListener(InvestDetailFragment owner, LinearLayout layout, View view, ArrayList list, LayoutInflater inflater) {
        this.owner = owner;
        this.layout = layout;
        this.currentView = view;
        this.list = list;
        this.inflater = inflater;
    }

    @Override
    public final void onClick(View it) {
        // The stored currentView and the clicked view are passed separately, so expandTypeB
        // receives both.
        this.owner.expandTypeB(this.layout, this.currentView, this.list, this.inflater, it);
    }
}
