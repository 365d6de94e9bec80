/*
 * Hosts two PayingFragment lists in a ViewPager tied to a TabLayout: position 0 shows the
 * TAB_REPAYING list and position 1 the TAB_CLEARED list. newInstance can store a starting tab in
 * the arguments; initViews reads it and calls setupTabs, which builds both children, links pager
 * and tabs in both directions and selects that tab. refresh forwards to each child that exists.
 */
package com.alrenix.finance.fragment.lianlian;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alrenix.finance.R;
import com.alrenix.finance.base.base;

public class MyFinancialFragment extends base {

    public static final int TAB_REPAYING = 1;
    public static final int TAB_ALL = 2;
    public static final int TAB_CLEARED = 3;
    public static final String ARG_ITEM_KEY = "item_key";

    /**
     * Arguments are empty, so getInt in initViews returns 0 and the first tab is selected.
     */
    public static MyFinancialFragment newInstance() {
        MyFinancialFragment fragment = new MyFinancialFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * selectedTab is used directly as a pager position, 0 or 1, not as one of the TAB_ values.
     */
    public static MyFinancialFragment newInstance(int selectedTab) {
        MyFinancialFragment fragment = new MyFinancialFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_ITEM_KEY, selectedTab);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.finance_frg_myfinancial, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View rootView) {

        viewPager = (ViewPager) findView(R.id.fragment_view_pager);
        tabLayout = (TabLayout) findView(R.id.memberInfoTabLayout);
        if (getArguments() != null) {
            selectedTab = getArguments().getInt(ARG_ITEM_KEY);
        }
        setupTabs(viewPager, tabLayout);
    }

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private PayingFragment repayingFragment, clearedFragment;
    private int selectedTab = 0;


    private void setupTabs(final ViewPager viewPager, final TabLayout tabLayout) {
        // Both children are created once here, and getItem returns these same instances rather
        // than new ones.
        repayingFragment = PayingFragment.newInstance(TAB_REPAYING);
        clearedFragment = PayingFragment.newInstance(TAB_CLEARED);
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Any position other than 0 maps to the cleared list, matching getTabTitle.
                if (position == 0) {
                    return repayingFragment;
                } else {
                    return clearedFragment;
                }
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public void startUpdate(ViewGroup container) {
                super.startUpdate(container);
                container.requestLayout();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getTabTitle(position);
            }

        });
        // Pager swipes move the tab indicator, and tab taps move the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            @Override
            public void onTabSelected(final TabLayout.Tab tab) {
                // Scrolls smoothly only to an adjacent page: from page 0, tapping tab 1 gives a
                // difference of 1 and animates; reselecting the current page gives 0 and jumps.
                viewPager.setCurrentItem(tab.getPosition(), Math.abs(tab.getPosition() - viewPager.getCurrentItem()) == 1);
            }
        });
        // Tabs are built from the adapter, so their titles come from getTabTitle.
        tabLayout.setTabsFromPagerAdapter(viewPager.getAdapter());
        viewPager.setCurrentItem(selectedTab);
    }

    public void refresh() {
        // Each list that exists is refreshed.
        if (repayingFragment != null) {
            repayingFragment.refresh();
        }
        if (clearedFragment != null) {
            clearedFragment.refresh();
        }
    }

    /**
     * Titles follow the same mapping as getItem: position 0 for the repaying list, every other
     * position for the cleared one.
     */
    private String getTabTitle(int position) {
        if (position == 0) {
            return "还款中";
        }
        return "已结清";
    }
}
