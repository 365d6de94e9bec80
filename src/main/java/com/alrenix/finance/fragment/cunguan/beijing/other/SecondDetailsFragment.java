/*
 * Builds a three-tab detail screen by pairing a ViewPager with a TabLayout. The first page is an
 * investment detail page. The second is a transfer/repayment page for "sanbiao" and "zhuanrang"
 * items, and a product-composition page for every other type. The third is a record list. For
 * "zhuanrang" items, the first two pages are keyed by originId instead of itemId. A click on the
 * root view and the composition page both report back through the callback supplied by
 * setCallback.
 */
package com.alrenix.finance.fragment.cunguan.beijing.other;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alrenix.finance.R;
import com.alrenix.finance.base.FingerprintUnlockPage;
import com.alrenix.finance.fragment.cunguan.beijing.BjcgDetailBaseFragment;

import java.util.ArrayList;

public class SecondDetailsFragment extends FingerprintUnlockPage {
    private static final String KEY_ITEM_ID = "itemId";
    public static final String KEY_ITEM_TYPE = "itemType";
    private static final String KEY_ORIGIN_ID = "originId";

    private InvestDetailFragment firstFragment;
    private InvestTxProFragment zhuanrangFragment;
    private ProductListFragment planFragment;
    private RecordListFragment extraFragment;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private DetailsPagerAdapter pagerAdapter;

    /**
     * This callback is read when the pages are built and when the root view is clicked, so
     * setCallback has to be called before the view is created.
     */
    private BjcgDetailBaseFragment.FrgClickListener callback;

    private String itemType;
    private String itemId;

    public static SecondDetailsFragment newInstance(String itemId, String itemType, String originId) {
        SecondDetailsFragment fragment = new SecondDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_ITEM_ID, itemId);
        bundle.putString(KEY_ITEM_TYPE, itemType);
        bundle.putString(KEY_ORIGIN_ID, originId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The listener is handed on to the composition page inside createFragments. If it is set after
     * the view is created, that page does not receive it.
     */
    public void setCallback(BjcgDetailBaseFragment.FrgClickListener listener) {
        callback = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.finance_bjcg_frg_second_details, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View rootView) {
        tabLayout = findView(R.id.tabLayout);
        viewPager = findView(R.id.viewpager);
        // A click anywhere on the root view is forwarded to callback.onTopSelected through
        // onRetry.
        setClickListeners(view -> onRetry(view), rootView);
        // Empty strings are skipped, so itemId and itemType stay null unless the arguments hold
        // non-empty values.
        if (null != getArguments()) {
            if (!TextUtils.isEmpty(getArguments().getString(KEY_ITEM_ID))) {
                itemId = getArguments().getString(KEY_ITEM_ID);
            }
            if (!TextUtils.isEmpty(getArguments().getString(KEY_ITEM_TYPE))) {
                itemType = getArguments().getString(KEY_ITEM_TYPE);
            }
        }
        // "sanbiao", "zhuanrang" and "plan" use green for the selected tab text and indicator.
        // Every other type uses blue.
        if ("sanbiao".equals(itemType) || "zhuanrang".equals(itemType) || "plan".equals(itemType)) {
            tabLayout.setTabTextColors(getResources().getColor(R.color.base_font_normal), getResources().getColor(R.color.green_only));
            tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.green_only));
        } else {
            tabLayout.setTabTextColors(getResources().getColor(R.color.base_font_normal), getResources().getColor(R.color.blue));
            tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.blue));
        }
        fragments.clear();
        createFragments();
        // Uses the child fragment manager because the pages are nested inside this fragment.
        pagerAdapter = new DetailsPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(0);
    }

    private void onRetry(View view) {
        callback.onTopSelected();
    }

    private void createFragments() {
        // Pages are built only once per list. Each build adds exactly three fragments, which
        // matches the fixed count returned by getCount.
        if (fragments.size() == 0) {
            // Transfer items load their detail page by the origin id. All other types use itemId.
            firstFragment = InvestDetailFragment.newInstance("zhuanrang".equals(itemType) ? getArguments().getString(KEY_ORIGIN_ID) : itemId,itemType);
            fragments.add(firstFragment);
            if ("sanbiao".equals(itemType) || "zhuanrang".equals(itemType)) {
                zhuanrangFragment = InvestTxProFragment.newInstance("zhuanrang".equals(itemType) ? getArguments().getString(KEY_ORIGIN_ID) : itemId);
                fragments.add(zhuanrangFragment);
            } else {
                planFragment = ProductListFragment.newInstance(itemType, itemId);
                // Only the composition page receives the click listener.
                planFragment.setListener(callback);
                fragments.add(planFragment);
            }
            extraFragment = RecordListFragment.newInstance(itemType, itemId);
            fragments.add(extraFragment);
        }
    }

    class DetailsPagerAdapter extends FragmentPagerAdapter {

        public DetailsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public long getItemId(int position) {
            // FragmentPagerAdapter builds the tag it uses to find an already-added page from this
            // id. Taking it from the fragment instance's hash code gives each instance its own tag
            // rather than one tied to its position.
            return fragments.get(position).hashCode();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public void startUpdate(ViewGroup container) {
            super.startUpdate(container);
            container.requestLayout();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles follow the same type split as createFragments, so the second title matches
            // whichever page was built for that slot.
            if (0 == position) {
                return "项目介绍";
            } else if (1 == position) {
                if ("sanbiao".equals(itemType) || "zhuanrang".equals(itemType)) {
                    return "还款计划";
                } else {
                    return "项目组成";
                }
            } else {
                return "出借记录";
            }
        }

        @Override
        public int getCount() {
            return 3;
        }
    }
}
