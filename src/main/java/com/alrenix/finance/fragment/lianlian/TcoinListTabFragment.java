/*
 * Hosts four filter tabs over a child TcoinListFragment. A tap recolors the tabs. When the chosen
 * type differs from selectedIndex, a new TcoinListFragment for that type replaces the child in
 * tcoin_frlay. selectedIndex keeps the current type for the life of this instance, and initViews
 * shows it once at start.
 */
package com.alrenix.finance.fragment.lianlian;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.alrenix.finance.R;
import com.alrenix.finance.base.FingerprintUnlockPage;
import com.obveren.base.utils.ToolbarHelper;

/**
 * @des tcoin清单tab
 */
public class TcoinListTabFragment extends FingerprintUnlockPage {

    private RadioButton allButton;
    private RadioButton getButton;
    private RadioButton useButton;
    private RadioButton dueButton;
    /**
     * The child now placed in tcoin_frlay; showList creates a new instance on each run.
     */
    private Fragment currentFragment;

    /**
     * The tab values double as the filterType passed to TcoinListFragment.
     */
    public static final int TYPE_ALL = 0;
    public static final int TYPE_GET = 1;
    public static final int TYPE_USE = 2;
    public static final int TYPE_DUE = 3;
    private int selectedIndex = TYPE_ALL; // 0：全部，1：获得，2：使用，3：到期

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initViews, and with it the first showList, runs only when the view is first inflated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.finance_frg_tcoin_list, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View view) {
        ToolbarHelper.setupToolbar("T币清单", this);
        allButton = (RadioButton) findView(R.id.list_all);
        getButton = (RadioButton) findView(R.id.list_get);
        useButton = (RadioButton) findView(R.id.list_use);
        dueButton = (RadioButton) findView(R.id.list_due);

        // All four tabs route to onClick.
        setClickListeners(this, new int[]{R.id.list_all, R.id.list_get, R.id.list_use, R.id.list_due});
        showList(selectedIndex);
    }

    /**
     * Each call puts the child list for index into tcoin_frlay in place of the earlier one.
     */
    private void showList(int index) {
        // A fresh child is built on each switch, so its list starts again from page 1.
        currentFragment = new TcoinListFragment(index);
        FragmentManager fm = this.getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // replace removes the child that was in the container before.
        ft.replace(R.id.tcoin_frlay, currentFragment);
        // commit schedules the transaction rather than running it at once.
        ft.commit();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each branch recolors all four tabs first and then returns if that tab was already
        // selected, so a repeat tap only repaints.
        if (id == R.id.list_all) {
            setTabSelected(allButton, true);
            setTabSelected(getButton, false);
            setTabSelected(useButton, false);
            setTabSelected(dueButton, false);
            if (selectedIndex == TYPE_ALL) {
                return;
            }
            selectedIndex = TYPE_ALL;
        } else if (id == R.id.list_get) {
            setTabSelected(allButton, false);
            setTabSelected(getButton, true);
            setTabSelected(useButton, false);
            setTabSelected(dueButton, false);
            if (selectedIndex == TYPE_GET) {
                return;
            }
            selectedIndex = TYPE_GET;
        } else if (id == R.id.list_use) {
            setTabSelected(allButton, false);
            setTabSelected(getButton, false);
            setTabSelected(useButton, true);
            setTabSelected(dueButton, false);
            if (selectedIndex == TYPE_USE) {
                return;
            }
            selectedIndex = TYPE_USE;
        } else if (id == R.id.list_due) {
            setTabSelected(allButton, false);
            setTabSelected(getButton, false);
            setTabSelected(useButton, false);
            setTabSelected(dueButton, true);
            if (selectedIndex == TYPE_DUE) {
                return;
            }
            selectedIndex = TYPE_DUE;
        }
        // Reached after a tab change, or with the old index when the id matches none of the four
        // tabs.
        showList(selectedIndex);
    }

    /**
     * Only the text color marks the selection: the first color for the chosen tab and the second
     * for the rest.
     */
    private void setTabSelected(RadioButton tab, boolean selected) {
        if (selected) {
            tab.setTextColor(Color.parseColor("#ffffff"));
        } else {
            tab.setTextColor(Color.parseColor("#27a1e5"));
        }
    }
}
