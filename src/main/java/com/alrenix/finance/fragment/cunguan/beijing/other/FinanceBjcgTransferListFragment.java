/*
 * Shows three transfer lists in a ViewPager under three tabs, keeping tab selection and pager page
 * in step in both directions. Tab clicks reach onClick, which selects the tab and jumps the pager
 * without animation; swipes reach onPageSelected, which selects the matching tab. Positions are
 * fixed: 0 is the plan records list, 1 the "sanbiao" transfer list, 2 the TxTransferListFragment.
 * Each list fragment is created lazily the first time the adapter asks for its position.
 */
package com.alrenix.finance.fragment.cunguan.beijing.other;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alrenix.finance.R;
import com.alrenix.finance.base.FingerprintUnlockPage;
import com.obveren.base.common.base.FragmentHostActivity;
import com.obveren.base.interceptor.LoginInterceptor;
import com.obveren.base.utils.ToolbarHelper;
import com.obveren.core.base.BridgeActivity;
import com.torlenex.android.router.Router;
import com.torlenex.android.router.annotation.interceptor.RouterInterceptor;
import com.torlenex.android.router.annotation.uri.RouterUri;

/**
 * <p>北金存管标的转让</p>
 */
@RouterInterceptor(value = LoginInterceptor.class)
@RouterUri(value = "alrenix://to_creditorTransfer")
public class FinanceBjcgTransferListFragment extends FingerprintUnlockPage {

    /**
     * Tab views whose selected state marks the visible page; each click or page change leaves only
     * the matching tab selected.
     */
    private View planTab,sbTab,otherTab;
    /**
     * Cached child pages, filled in by getItem on first request and reused after that.
     */
    private InvestRecordsFragment4 planFragment;
    private BjcgTransferListFragment sbFragment;
    private TxTransferListFragment otherFragment;
    private ViewPager pager;

    public static FinanceBjcgTransferListFragment newInstance() {
        return new FinanceBjcgTransferListFragment();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.finance_bjcg_transfer_list_layout, container,false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View view) {
        ToolbarHelper.setupToolbar("标的转让",this);
        planTab = findView(R.id.financeBjcgRecordsTabPlan);
        sbTab = findView(R.id.financeBjcgRecordsTabSb);
        otherTab = findView(R.id.financeBjcgRecordsTabOther);

        // Clicks on all three tabs are routed to this fragment's onClick.
        setClickListeners(this, planTab,sbTab,otherTab);

        pager = (ViewPager) findView(R.id.investRecordsViewPager);
        pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                // Must stay equal to the number of tabs and to the position branches in getItem
                // and onPageSelected.
                return 3;
            }

            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls getItem only when its manager holds no fragment for
                // that position; the null checks also keep one instance per field.
                if (position == 0) {
                    if (planFragment == null) {
                        planFragment = InvestRecordsFragment4.newInstance();
                    }
                    return planFragment;
                }else if(position == 1){
                    if (sbFragment == null) {
                        sbFragment = BjcgTransferListFragment.newInstance("sanbiao");
                    }
                    return sbFragment;
                }else{
                    if (otherFragment == null) {
                        otherFragment = TxTransferListFragment.newInstance();
                    }
                    return otherFragment;
                }
            }
        });

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The isSelected guards skip work when the tab already matches, which is the case
                // after a tab click because onClick selects the tab before moving the pager.
                if(position == 0){
                    if(!planTab.isSelected()){
                        planTab.setSelected(true);
                        sbTab.setSelected(false);
                        otherTab.setSelected(false);
                    }

                }else if(1 == position) {
                    if(!sbTab.isSelected()){
                        planTab.setSelected(false);
                        sbTab.setSelected(true);
                        otherTab.setSelected(false);
                    }
                }else if(2 == position){
                    if(!otherTab.isSelected()){
                        planTab.setSelected(false);
                        sbTab.setSelected(false);
                        otherTab.setSelected(true);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Marks the first tab to match the pager's starting page 0.
        planTab.setSelected(true);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(R.id.financeBjcgRecordsTabPlan == id){
            if(!planTab.isSelected()){
                planTab.setSelected(true);
                sbTab.setSelected(false);
                otherTab.setSelected(false);
                // Passing false switches pages without a smooth scroll.
                pager.setCurrentItem(0,false);
            }
        }else if(R.id.financeBjcgRecordsTabSb == id){
            if(!sbTab.isSelected()){
                planTab.setSelected(false);
                sbTab.setSelected(true);
                otherTab.setSelected(false);
                pager.setCurrentItem(1,false);
            }
        }else if(R.id.financeBjcgRecordsTabOther == id){
            if(!otherTab.isSelected()){
                planTab.setSelected(false);
                sbTab.setSelected(false);
                otherTab.setSelected(true);
                pager.setCurrentItem(2,false);
            }
        }
    }


    /**
     * Opens the page in a FragmentHostActivity and finishes the router's context only when it is a
     * BridgeActivity.
     */
    public static void start(Router router){
        FragmentHostActivity.launch(router.getContext(), FinanceBjcgTransferListFragment.newInstance());
        if(router.getContext() instanceof BridgeActivity){
            ((Activity)router.getContext()).finish();
        }
    }
}
