/*
 * Shows the user's coupons in four pager tabs, each a MyCouponFragment built with key "0" to "3",
 * and labels each tab with a count. Counts come from two places. loadCounts fetches a summary when
 * the view is built and again on retry. Each tab fragment also gets a listener that rewrites all
 * four labels when it reports its own summary, so whichever response arrives last sets the labels.
 * The loading overlay follows only the summary request.
 */
package com.alrenix.finance.fragment.cunguan.beijing.other;

import android.app.Activity;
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
import com.alrenix.finance.api.CouponApi;
import com.alrenix.finance.api.model.CouponCountSummary;
import com.alrenix.finance.base.FingerprintUnlockPage;
import com.obveren.base.common.base.FragmentHostActivity;
import com.obveren.base.utils.LoadingViewHelper;
import com.obveren.base.utils.ToolbarHelper;
import com.obveren.core.base.BridgeActivity;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.RetryAction;
import com.torlenex.android.router.Router;
import com.torlenex.android.router.annotation.uri.RouterUri;

import java.util.ArrayList;

/**
 *  我的优惠券
 */
@RouterUri(value="alrenix://to_myCouponds")
public class FinanceBjcgMyCouponListFragment extends FingerprintUnlockPage {

    private ViewPager viewPager;
    private TabLayout tabLayout;

    private CouponPagerAdapter pagerAdapter;

    private View loadingView;
    private LoadingViewHelper loadingHelper;

    /**
     * Count texts by tab position: 0 usable, 1 locked, 2 used, 3 expired.
     */
    private String tabZeroCount;
    private String tabOneCount;
    private String tabTwoCount;
    private String tabThreeCount;


    /**
     * Keys passed to MyCouponFragment.newInstance; their order in tabFragments is also the tab
     * order.
     */
    public static final String TAB_KEY_0 = "0";
    public static final String TAB_KEY_1 = "1";
    public static final String TAB_KEY_2 = "2";
    public static final String TAB_KEY_3 = "3";

    /**
     * The pager adapter reads its items and its count from this list, so it must be filled before
     * the adapter is set.
     */
    private ArrayList<MyCouponFragment> tabFragments = new ArrayList<>(4);


    public static FinanceBjcgMyCouponListFragment newInstance(){
        return new FinanceBjcgMyCouponListFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated and set up only once per instance; later calls return the same
        // root.
        if (rootView == null){
            rootView = inflater.inflate(R.layout.finance_bjcg_frg_mycoupon,container,false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View view) {
        ToolbarHelper.setupToolbar("我的优惠券", this);


        this.tabLayout = (TabLayout) findView(R.id.mycoupon_tabLayout);
        this.viewPager = (ViewPager) findView(R.id.mycoupon_viewpage);
        this.loadingView = findView(R.id.mycoupon_loading_view);


        // The list is cleared first, so each initViews run builds four new tab fragments with
        // fresh listeners.
        tabFragments.clear();
        ensureTabFragments();
        pagerAdapter = new CouponPagerAdapter(getChildFragmentManager());

        viewPager.setAdapter(pagerAdapter);
        // Creates one tab per adapter item. The later getTabAt(0..3) calls depend on these four
        // tabs existing.
        tabLayout.setupWithViewPager(viewPager);

        viewPager.setCurrentItem(0);

        // The retry action on the error view asks for the counts again.
        this.loadingHelper = LoadingViewHelper.attach(loadingView, new RetryAction() {
            @Override
            public void execute() throws Exception {
                loadCounts();
            }
        });
        loadingHelper.showLoading();

        loadCounts();
    }

    private void ensureTabFragments() {
        // Filling is skipped when the list is not empty, so repeated calls do not add duplicate
        // tabs.
        if (tabFragments.size() == 0) {
            tabFragments.add(MyCouponFragment.newInstance(TAB_KEY_0));
            tabFragments.add(MyCouponFragment.newInstance(TAB_KEY_1));
            tabFragments.add(MyCouponFragment.newInstance(TAB_KEY_2));
            tabFragments.add(MyCouponFragment.newInstance(TAB_KEY_3));

            for (MyCouponFragment f : tabFragments) {
                // Each tab fragment can rewrite every tab label, not only its own.
                bindTabCounts(f);
            }
        }
    }

    /**
     * 加载：数字
     */
    private void loadCounts() {

        request(CouponApi.getMyCouponCount(), new HttpCallback<CouponCountSummary>() {
            @Override
            public void onSuccess(CouponCountSummary result) {

                // A null summary shows the no-data state and leaves the tab labels unchanged.
                if (result == null) {
                    loadingHelper.showError(ServerResultCode.NO_DATA, "");
                    return;
                }
                loadingHelper.hide();
                // Counts are joined with an empty string to make text. A usableCount of 3 gives
                // the label "可使用(3)" on tab 0.
                tabZeroCount = result.usableCount + "";
                tabTwoCount = result.usedCount + "";
                tabThreeCount = result.expireCount + "";
                tabOneCount = result.lockedCount + "";

                // Labels are set by fixed positions 0 to 3, matching the order in which
                // ensureTabFragments adds the fragments.
                tabLayout.getTabAt(0).setText("可使用(" + tabZeroCount + ")");
                tabLayout.getTabAt(1).setText("锁定中(" + tabOneCount + ")");
                tabLayout.getTabAt(2).setText("已使用(" + tabTwoCount + ")");
                tabLayout.getTabAt(3).setText("已过期(" + tabThreeCount + ")");

            }

            @Override
            public void onFailure(ServerResultCode resultCode, String msg) {
                loadingHelper.showError(resultCode, msg);
            }
        });
    }

    /**
     * Registers a listener that relabels all four tabs from one fragment's reported counts.
     */
    private void bindTabCounts(MyCouponFragment couponFragment) {
        couponFragment.setListener(new MyCouponFragment.SummaryListener() {
            @Override
            public void onSummaryLoaded(String usableCount, String lockedCount, String usedCount, String expiredCount) {
                tabLayout.getTabAt(0).setText("可使用(" + usableCount + ")");
                tabLayout.getTabAt(1).setText("锁定中(" + lockedCount + ")");
                tabLayout.getTabAt(2).setText("已使用(" + usedCount + ")");
                tabLayout.getTabAt(3).setText("已过期(" + expiredCount + ")");
            }
        });
    }

    class CouponPagerAdapter extends FragmentPagerAdapter {

        public CouponPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * A layout pass is asked for at the start of every pager update.
         */
        @Override
        public void startUpdate(ViewGroup container) {
            super.startUpdate(container);

            container.requestLayout();
        }

        /**
         * Returns the pre-built instance for the position instead of a new one.
         * FragmentPagerAdapter asks for it only when its manager holds no fragment for that
         * position.
         */
        @Override
        public Fragment getItem(int position) {
            return tabFragments.get(position);
        }

        @Override
        public int getCount() {
            return tabFragments.size();
        }
    }

    /**
     * Opens this fragment in a FragmentHostActivity and finishes the calling BridgeActivity, if
     * that is the context, so it does not stay behind.
     */
    public static void start(Router jumpActivity) {
        FragmentHostActivity.launch(jumpActivity.getContext(), newInstance());
        if (jumpActivity.getContext() instanceof BridgeActivity) {
            ((Activity) jumpActivity.getContext()).finish();
        }
    }
}
