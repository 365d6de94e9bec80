/*
 * Hosts three tabbed pages of investment records (repaying, subscribing and settled), each a child
 * fragment built with the investType argument. The pager adapter creates each page once and keeps
 * it in a field, which lets refresh() reach every page that already exists. Tab taps move the
 * pager directly, animating only between neighbouring tabs.
 */
package com.alrenix.finance.fragment.cunguan.beijing.other;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alrenix.finance.R;
import com.alrenix.finance.base.FingerprintUnlockPage;

public class InvestRecordsFragment extends FingerprintUnlockPage {
    private static final String INVEST_TYPE = "investType";

    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Filled lazily by InvestPagerAdapter.getItem; each stays null until the pager first asks for
     * that position.
     */
    private RepayRecordsFragment repayingFragment;
    private InvestRecordsFragment2 subscribingFragment;
    private InvestRecordsFragment3 settledFragment;

    private String investType;

    public static InvestRecordsFragment newInstance(String type) {
        Bundle bundle = new Bundle();
        bundle.putString(INVEST_TYPE, type);
        InvestRecordsFragment fragment = new InvestRecordsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.finance_bjcg_frg_investrecords_type, container, false);
            initViews(rootView);
        }

        return rootView;
    }

    @Override
    protected void initViews(View view) {
        viewPager = findView(R.id.financeBjcgPager);

        tabLayout = findView(R.id.financeBjcgTab);

        InvestPagerAdapter pagerAdapter = new InvestPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        tabLayout.setupWithViewPager(viewPager);
        // Replaces the tab listener with one that animates the page change only when the target
        // tab is next to the current one. For example, 0 to 1 animates, while 0 to 2 jumps
        // directly.
        tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                InvestRecordsFragment.this.viewPager.setCurrentItem(tab.getPosition(), Math.abs(tab.getPosition() - InvestRecordsFragment.this.viewPager.getCurrentItem()) == 1);
            }
        });
        viewPager.setCurrentItem(0);

        // Without arguments, investType stays null and is passed as null to each page when it is
        // built.
        if (getArguments() != null)
            investType = getArguments().getString(INVEST_TYPE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checks fingerprint unlock again each time the fragment resumes.
        checkFingerprintUnlock();
    }

    /**
     * Pages that the pager has not created yet are null and are skipped.
     */
    public void refresh() {
        if (repayingFragment != null)
            repayingFragment.onRefresh();

        if (subscribingFragment != null)
            subscribingFragment.onRefresh();

        if (settledFragment != null)
            settledFragment.onRefresh();
    }

    class InvestPagerAdapter extends FragmentPagerAdapter {
        public InvestPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    // The stored instance is reused, so getItem returns the same fragment for a
                    // position every time it is asked.
                    if (null == repayingFragment)
                        repayingFragment = RepayRecordsFragment.newInstance(investType);
                    return repayingFragment;
                case 1:
                    if (null == subscribingFragment)
                        subscribingFragment = InvestRecordsFragment2.newInstance(investType);
                    return subscribingFragment;
                case 2:
                    if (null == settledFragment)
                        settledFragment = InvestRecordsFragment3.newInstance(investType);
                    return settledFragment;
            }
            // Any position outside 0 to 2 falls back to the settled page, the same as position 2.
            if (null == settledFragment)
                settledFragment = InvestRecordsFragment3.newInstance(investType);
            return settledFragment;
        }

        @Override
        public void startUpdate(ViewGroup container) {
            super.startUpdate(container);
            // Asks the pager container for a new layout pass at the start of each update of its
            // pages.
            container.requestLayout();
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "还款中";
                case 1:
                    return "申购中";
                case 2:
                    return "已结清";
            }
            // Out-of-range positions reuse the settled title, matching getItem's fallback.
            return "已结清";
        }
    }
}
