/*
 * Hosts a finance channel as a tabbed ViewPager whose pages follow a type list fetched from the
 * server, with three built-in tabs as a fallback. onResume and setUserVisibleHint both lead to
 * onRefresh, which requests the list. buildDynamicTabs or buildStaticTabs then swaps the list
 * behind the adapter, reuses cached page fragments, rebuilds the tabs and starts badge requests.
 * Tabs of types 6 to 9 also start an account check chain that ends in EventBus event 1016 or 1018.
 * EventBus actions let other code set badges, select a tab, rerun the check and toggle pager touch
 * interception.
 */
package com.alrenix.finance.fragment;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alrenix.finance.R;
import com.alrenix.finance.api.FinanceCapitalApi;
import com.alrenix.finance.api.FinanceHomeApi;
import com.alrenix.finance.api.InvestApi;
import com.alrenix.finance.api.http.ApiResult;
import com.alrenix.finance.api.model.CountSummary;
import com.alrenix.finance.api.model.DictTypePage;
import com.alrenix.finance.api.model.BankCardInfo;
import com.alrenix.finance.api.model.FinanceProductModel;
import com.alrenix.finance.api.model.FinanceTypeListModel;
import com.alrenix.finance.base.FingerprintUnlockPage;
import com.alrenix.finance.flow.NumberUtils;
import com.obveren.base.utils.StatusBarUtils;
import com.alrenix.finance.fragment.cunguan.beijing.BeijingProductListFragment;
import com.alrenix.finance.fragment.cunguan.beijing.PlanListFragment;
import com.alrenix.finance.fragment.cunguan.beijing.SanBiaoListFragment;
import com.alrenix.finance.fragment.cunguan.beijing.TransferListFragment;
import com.alrenix.finance.fragment.recommend.FinanceRecommendFragment;
import com.obveren.base.common.config.UserConfig;
import com.obveren.base.widget.SwipeCompatViewPager;
import com.obveren.core.eventbus.Action;
import com.obveren.core.eventbus.EventBus;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.RetryAction;
import com.torlenex.android.common.util.AppInitializer;
import com.torlenex.android.router.Router;
import com.torlenex.android.router.annotation.uri.RouterUri;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

@RouterUri(value = "alrenix://to_finance_channel")
public class FinanceFragment extends FingerprintUnlockPage implements SwipeRefreshLayout.OnRefreshListener {


    public static FinanceFragment newInstance() {
        return new FinanceFragment();
    }

    private TabLayout tabLayout;
    private SwipeRefreshLayout refreshLayout;
    private SwipeCompatViewPager viewPager;

    /**
     * Page fragments keyed by server type code. They are kept across rebuilds, so a type that
     * stays in the list keeps its fragment instance and state.
     */
    private ConcurrentHashMap<String, Fragment> fragmentsByType = new ConcurrentHashMap<>(5);

    /**
     * Pages of the last dynamic build, in typeList order. requestProductBadge uses their indices
     * as tab positions.
     */
    private ArrayList<Fragment> typeFragments = new ArrayList<>(5);
    /**
     * Last type list accepted from the server. It is empty until one arrives, and while it is
     * empty updateBadge maps types to the static tab positions.
     */
    private ArrayList<FinanceTypeListModel> typeList = new ArrayList<>();
    /**
     * Each guard flag is set before its request and cleared in both callbacks, so overlapping
     * refreshes send at most one request of each kind.
     */
    private boolean isLoadingTypes = false;
    private boolean isAccountLoading = false;
    private boolean isActivationLoading = false;
    /**
     * Type asked for through selectType. buildDynamicTabs applies it again after a rebuild when
     * the current page shows a different type.
     */
    private String pendingType = "";
    /**
     * True when the last dynamic build created an EmptyFragment for an unknown type. It makes
     * requestTypeList rebuild even when the new list equals the old one.
     */
    private boolean hasFallbackTab = false;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The static titles are reset on every view creation. Their order fixes positions 0, 1 and
        // 2, which updateBadge uses while no type list has loaded.
        tabNames.clear();
        tabNames.add(0, "出借计划");
        tabNames.add(1, "散标列表");
        tabNames.add(2, "转让专区");

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.finance_root_layout, container, false);
            rootView.setClickable(true);
            // From Lollipop on, top padding equal to the status bar height keeps the content below
            // the status bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                rootView.setPadding(0, StatusBarUtils.getStatusBarHeight(getContext()), 0, 0);
            }
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration in onCreate and removal in onDestroy keep the @Action methods reachable for
        // the fragment's whole life, including while its view is gone.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initViews(View rootView) {
        tabLayout = (TabLayout) findView(R.id.financialRootTabLayout);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.financeRecommendRefreshLayout);
        viewPager = (SwipeCompatViewPager) findView(R.id.financialRootViewPager);
        refreshLayout.setOnRefreshListener(this);
        // The adapter reads the tabFragments field on every call. Assigning a new list to it and
        // then calling notifyDataSetChanged switches the pages.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return tabFragments.get(position);
            }

            @Override
            public int getCount() {
                return tabFragments == null ? 0 : tabFragments.size();
            }

            @Override
            public long getItemId(int position) {
                // Ids come from the fragment's hashCode rather than its position, so a reused
                // fragment keeps the same id when it moves to another position.
                return getItem(position).hashCode();
            }

            // rebuild all pages whenever the data set changes
            @Override
            public int getItemPosition(Object object) {
                return POSITION_NONE;
            }
        });
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (viewPager != null) {
            // Every resume resets the pager to disallow intercept. Pages can change that through
            // action 2004.
            viewPager.setDisallowIntercept(true);
        }
        // This path and setUserVisibleHint both refresh only when the fragment is visible and
        // resumed, whichever of the two happens last.
        if (getUserVisibleHint()) {
            onRefresh();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            onRefresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRefresh() {
        // The spinner is stopped after 2500 ms whatever the request does; the build methods also
        // stop it when tabs arrive.
        refreshLayout.postDelayed(new RetryAction() {
            @Override
            public void execute() throws Exception {
                refreshLayout.setRefreshing(false);
            }
        }, 2500);
        requestTypeList();
    }

    private ArrayList<String> tabNames = new ArrayList<>();
    private ArrayList<Fragment> tabFragments = new ArrayList<>();
    private ConcurrentHashMap<String, Fragment> tabFragmentCache = new ConcurrentHashMap<>(5);

    private void buildStaticTabs() {
        refreshLayout.setRefreshing(false);
        refreshLayout.setVisibility(View.GONE);
        // A fresh list replaces tabFragments before notifyDataSetChanged so the adapter sees the
        // static pages. Fragments are looked up in tabFragmentCache by tab title.
        tabFragments = new ArrayList<>(tabNames.size());

        for (String name : tabNames) {
            Fragment fragment = tabFragmentCache.get(name);
            if (fragment == null) {
                if ("出借计划".equals(name)) {
                    fragment = PlanListFragment.newInstance();
                } else if ("散标列表".equals(name)) {
                    fragment = SanBiaoListFragment.create();
                } else if ("转让专区".equals(name)) {
                    fragment = TransferListFragment.newInstance();
                }
            }
            tabFragments.add(fragment);
            tabFragmentCache.put(name, fragment);
        }
        // Static builds never create an EmptyFragment, so the flag is cleared.
        hasFallbackTab = false;
        viewPager.getAdapter().notifyDataSetChanged();
        // With the limit equal to the page count, switching tabs never destroys a page's view.
        viewPager.setOffscreenPageLimit(tabFragments.size());
        // distribute tab titles in equal distance
        tabLayout.post(new RetryAction() {
            @Override
            public void execute() throws Exception {
                // Posted so it runs after layout, when measured widths are known. The code treats
                // child 0 of the TabLayout as the group holding the tab views.
                ViewGroup tabsGroup = (ViewGroup) tabLayout.getChildAt(0);
                int all = 0;
                for (int i = 0; i < tabsGroup.getChildCount(); i++) {
                    all += tabsGroup.getChildAt(i).getMeasuredWidth();
                }
                // If the tabs already fill or exceed the layout width, they keep their measured
                // sizes.
                if (all < tabLayout.getMeasuredWidth()) {
                    // Spare width is split evenly. Tabs measuring 100, 120 and 80 in a 390-wide
                    // layout give all = 300, and each tab gets (390 - 300) / 3 = 30 more, making
                    // 130, 150 and 110. Integer division drops any remainder.
                    int width = (-all + tabLayout.getMeasuredWidth()) / tabsGroup.getChildCount();
                    for (int i = 0; i < tabsGroup.getChildCount(); i++) {
                        tabsGroup.getChildAt(i).getLayoutParams().width = tabsGroup.getChildAt(i).getMeasuredWidth() + width;
                    }
                }

                tabLayout.requestLayout();
            }
        });
        // setupWithViewPager creates the tabs from the adapter, so the custom views are attached
        // after it, one per title in tabNames order.
        tabLayout.setupWithViewPager(viewPager);
        for (int position = 0; position < tabNames.size(); position++) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.finance_invest_tab, tabLayout, false);
            tabLayout.getTabAt(position)
                    .setCustomView(view)
                    .setText(tabNames.get(position));
        }
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Smooth scrolling is used only for a neighbouring tab, e.g. 0 to 1. A jump of two
                // or more switches the page directly.
                viewPager.setCurrentItem(tab.getPosition(), Math.abs(tab.getPosition() - viewPager.getCurrentItem()) == 1);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // add red dot indicator
        requestTypeBadge("7");
        requestTypeBadge("9");
        requestTypeBadge("8");
    }

    private void requestTypeList() {
        // Only one type list request runs at a time. A refresh that arrives during it is dropped,
        // not queued.
        if (isLoadingTypes) {
            return;
        }
        isLoadingTypes = true;
        request(FinanceHomeApi.getTypeListInfo(), new HttpCallback<ArrayList<FinanceTypeListModel>>() {
            @Override
            public void onSuccess(ArrayList<FinanceTypeListModel> ret) {
                isLoadingTypes = false;
                // A null or empty result builds the static tabs only if no list was ever accepted;
                // otherwise the current tabs stay.
                if (ret != null && ret.size() > 0) {
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setVisibility(View.GONE);

                    // ArrayList.equals compares the lists element by element. An equal list keeps
                    // the tabs as they are and only reruns the account check when a type 6, 7, 8
                    // or 9 tab is present.
                    if (ret.equals(typeList) && !hasFallbackTab /*如果兜底 重新加载*/) {
                        for (FinanceTypeListModel typeModel : typeList) {
                            if ("6".equals(typeModel.type) || "7".equals(typeModel.type) ||
                                    "8".equals(typeModel.type) || "9".equals(typeModel.type)) {
                                checkAccountAuth();
                                break;
                            }
                        }
                        return;
                    }

                    typeList = ret;

                    buildDynamicTabs();

                    AppInitializer.save("FINANCIAL_TAB_TYPE_LIST", ret);
                } else if (typeList.isEmpty()) {
                    buildStaticTabs();
                }
            }

            @Override
            public void onFailure(ServerResultCode code, String msg) {
                isLoadingTypes = false;
                // A failure also keeps the existing tabs. Static tabs are built only when nothing
                // was loaded before.
                if (typeList.isEmpty()) buildStaticTabs();
            }
        });
    }

    private void requestTypeBadge(final String type) {
        // Types 7 and 9 have their own count requests, and every other type uses getLzListCount.
        request("7".equals(type) ? InvestApi.getSbListCount() : ("9".equals(type) ? InvestApi.getPlanListCount() : InvestApi.getLzListCount()), new HttpCallback<CountSummary>() {
            @Override
            public void onSuccess(CountSummary ret) {
                // A null result or a failure leaves the dot as it was.
                if (ret != null) {
                    if ("7".equals(type)) { // 如果收益散标有新可投标的 ，显示红点 ; 转让专区无可投标小红点影藏
                        updateBadge(ret == null || ret.countNum <= 0 ? false : true, "7");
                    } else if ("9".equals(type)) {
                        // Type 9 tests countNumAll while the others test countNum. A count of zero
                        // or less hides the dot.
                        updateBadge(ret == null || ret.countNumAll <= 0 ? false : true, "9");
                    } else {
                        updateBadge(ret == null || ret.countNum <= 0 ? false : true, "8");
                    }
                }
            }

            @Override
            public void onFailure(ServerResultCode code, String msg) {

            }
        });
    }

    private void requestProductBadge() {
        request(FinanceHomeApi.getProListInfo(), new HttpCallback<FinanceProductModel>() {
            @Override
            public void onSuccess(FinanceProductModel financeProductModel) {
                if (financeProductModel != null) {
                    // Only the first ProductListFragment page is marked. Its index in
                    // typeFragments serves as the tab position, since both follow typeList order.
                    for (int i = 0; i < typeFragments.size(); i++) {
                        if (typeFragments.get(i) instanceof ProductListFragment) {
                            if (financeProductModel.count > 0) {
                                showViews(
                                        tabLayout.getTabAt(i)
                                                .getCustomView()
                                                .findViewById(R.id.financialTabIndicator)
                                );
                            } else {
                                hideViews(
                                        tabLayout.getTabAt(i)
                                                .getCustomView()
                                                .findViewById(R.id.financialTabIndicator)
                                );
                            }
                            break;
                        }
                    }
                }
            }

            @Override
            public void onFailure(ServerResultCode code, String msg) {
            }
        });
    }

    @SuppressLint("WrongConstant")
    private void buildDynamicTabs() {
        refreshLayout.setRefreshing(false);
        refreshLayout.setVisibility(View.GONE);

        // tabFragments and typeFragments share one new list, so the adapter and
        // requestProductBadge see the same pages.
        tabFragments = typeFragments = new ArrayList<>(typeList.size());
        boolean fallback = false;
        for (FinanceTypeListModel typeModel : typeList) {
            // A type seen in an earlier build gets its cached fragment back instead of a new one.
            Fragment fragment = fragmentsByType.get(typeModel.type);
            if (fragment == null) {
                if ("1".equals(typeModel.type)) {
                    fragment = FinanceRecommendFragment.newInstance();
                } else if ("2".equals(typeModel.type)) {
                    fragment = ProductListFragment.newInstance();
                } else if ("3".equals(typeModel.type)) {
                    fragment = InvestRecommendFragment.newInstance();
                } else if ("5".equals(typeModel.type)) {
                    fragment = ZeroBuyChannelFragment.newInstance();
                } else if ("6".equals(typeModel.type)) {
                    fragment = BeijingProductListFragment.newInstance();
                } else if ("7".equals(typeModel.type)) {
                    fragment = SanBiaoListFragment.create();
                } else if ("8".equals(typeModel.type)) {
                    fragment = TransferListFragment.newInstance();
                } else if ("9".equals(typeModel.type)) {
                    fragment = PlanListFragment.newInstance();
                } else {
                    // An unknown type gets an empty placeholder page, and the build is marked as
                    // holding a fallback.
                    fragment = EmptyFragment.newInstance();
                    fallback = true;
                }
            }

            typeFragments.add(fragment);
            // Entries are never removed, so the cache keeps every type ever shown, including types
            // no longer in the list.
            fragmentsByType.put(typeModel.type, fragment);
        }
        hasFallbackTab = fallback;
        viewPager.getAdapter().notifyDataSetChanged();
        viewPager.setOffscreenPageLimit(typeFragments.size());
        // distribute tab titles in equal distance
        tabLayout.post(new RetryAction() {
            @Override
            public void execute() throws Exception {
                ViewGroup tabsGroup = (ViewGroup) tabLayout.getChildAt(0);
                int all = 0;
                for (int i = 0; i < tabsGroup.getChildCount(); i++) {
                    all += tabsGroup.getChildAt(i).getMeasuredWidth();
                }
                if (all < tabLayout.getMeasuredWidth()) {
                    int width = (-all + tabLayout.getMeasuredWidth()) / tabsGroup.getChildCount();
                    for (int i = 0; i < tabsGroup.getChildCount(); i++) {
                        tabsGroup.getChildAt(i).getLayoutParams().width = tabsGroup.getChildAt(i).getMeasuredWidth() + width;
                    }
                }

                tabLayout.requestLayout();
            }
        });
        tabLayout.setupWithViewPager(viewPager);
        for (int position = 0; position < typeList.size(); position++) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.finance_invest_tab, tabLayout, false);
            // The dot starts hidden when the server's sign is 0 and visible for any other value.
            // The badge requests below then update it.
            findChildView(R.id.financialTabIndicator, view).setVisibility(
                    (0 == typeList.get(position).sign) ? View.GONE : View.VISIBLE
            );
            tabLayout.getTabAt(position)
                    .setCustomView(view)
                    .setText(typeList.get(position).title);
        }
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition(), Math.abs(tab.getPosition() - viewPager.getCurrentItem()) == 1);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // After the tabs are set up, a pending type that differs from the type at the pager's
        // current index is selected again.
        if (!TextUtils.isEmpty(pendingType) && !typeList.get(viewPager.getCurrentItem()).type.equals(pendingType)) {
            selectType(pendingType);
        }
        // Badge requests are sent for each tab type present: type 2 through requestProductBadge,
        // types 6 to 9 through requestTypeBadge.
        for (FinanceTypeListModel typeModel : typeList) {
            if ("2".equals(typeModel.type)) {
                requestProductBadge();
            } else if ("6".equals(typeModel.type)) {
                requestTypeBadge("6");
            } else if ("7".equals(typeModel.type)) {
                requestTypeBadge("7");
            } else if ("8".equals(typeModel.type)) {
                requestTypeBadge("8");
            } else if ("9".equals(typeModel.type)) {
                requestTypeBadge("9");
            }
        }
        // The account check runs once per build when any tab of type 6 to 9 exists.
        for (FinanceTypeListModel typeModel : typeList) {
            if ("6".equals(typeModel.type) || "7".equals(typeModel.type) ||
                    "8".equals(typeModel.type) || "9".equals(typeModel.type)) {
                checkAccountAuth();
                break;
            }
        }
    }

    /**
     * Also reachable through EventBus action 1001. Positions follow the dynamic type list when it
     * is shown, otherwise the static tab order. Any other type is ignored.
     */
    @Action(value = 1001)
    public void updateBadge(boolean hasBadge, String type) {
        // With a loaded list, the tab is found by matching its type. A type that is not in the
        // list changes nothing.
        if (!typeList.isEmpty()) {
            for (int i = 0; i < typeList.size(); i++) {
                if (TextUtils.equals(type, typeList.get(i).type)) {
                    setTabIndicator(hasBadge, i);
                    break;
                }
            }
            return;
        }
        if ("9".equals(type)) { // 出借计划
            setTabIndicator(hasBadge, 0);
        } else if ("7".equals(type)) { // 散标列表
            setTabIndicator(hasBadge, 1);
        } else if ("8".equals(type)) { // 转让专区
            setTabIndicator(hasBadge, 2);
        }
    }

    /**
     * The position must point at a tab carrying the custom tab view attached by one of the builds,
     * since the dot is looked up inside it.
     */
    private void setTabIndicator(boolean hasBadge, int tabPosition) {
        if (hasBadge) {
            showViews(
                    tabLayout.getTabAt(tabPosition)
                            .getCustomView()
                            .findViewById(R.id.financialTabIndicator)
            );
        } else {
            hideViews(
                    tabLayout.getTabAt(tabPosition)
                            .getCustomView()
                            .findViewById(R.id.financialTabIndicator)
            );
        }
    }

    @Action(value = 1002)
    public void selectType(String type) {
        // The type is stored first, so a call made before the list loads, or for a type not yet
        // listed, is applied by the next buildDynamicTabs.
        pendingType = type;
        if (!TextUtils.isEmpty(type) && null != typeList && 0 < typeList.size()) {
            for (int i = 0; i < typeList.size(); i++) {
                if (type.equals(typeList.get(i).type)) {
                    // Example: with types 1, 7 and 9 and type 9 requested, the pager moves to
                    // index 2 and pendingType becomes 1.
                    viewPager.setCurrentItem(i);
                    // once selected, fall back to the first type
                    pendingType = typeList.get(0).type;
                    break;
                }
            }
        }
    }

    @Action(value = 1015)
    public void checkAccountAuth() {
        // A logged-in user first has the account checked. A guest goes straight to
        // checkActivation.
        if (UserConfig.isLoggedIn()) {
            if (isAccountLoading) {
                return;
            }
            isAccountLoading = true;
            request(FinanceCapitalApi.getBjcgUserAuthenInfo(), new HttpCallback<ApiResult<BankCardInfo>>() {
                @Override
                public void onSuccess(ApiResult<BankCardInfo> ret) {
                    isAccountLoading = false;
                    // Missing account data posts event 1016 with an account-opening prompt. An
                    // activationType that parses to 0 or less posts 1016 with an activation
                    // prompt. An empty activationType is treated as activated.
                    if (null == ret.data) { // 没有开户
                        EventBus.getDefault().post(1016, "开通存管账户进行出借，资金更安全");
                    } else {
                        // 判断是否激活
                        if (!TextUtils.isEmpty(ret.data.activationType)
                                && 0 >= NumberUtils.parseIntSafe(ret.data.activationType)) {
                            // 账户未激活
                            EventBus.getDefault().post(1016, "存管测评版已上线，快来激活体验吧！");
                        } else {
                            // 已激活
                            checkActivation();
                        }
                    }
                }

                @Override
                public void onFailure(ServerResultCode code, String msg) {
                    // A failed account check only clears the flag and posts no event.
                    isAccountLoading = false;
                }
            });
        }
        else { // 游客也支持存管激活界面
            checkActivation();
        }
    }

    public void checkActivation() {
        // When activation is disabled, event 1018 is posted at once with an empty string and no
        // request is sent.
        if (UserConfig.isActivationEnabled()) {
            if (isActivationLoading) {
                return;
            }
            isActivationLoading = true;
            request(InvestApi.getRiskHintsTabType(), new HttpCallback<DictTypePage>() {
                @Override
                public void onSuccess(DictTypePage dictTypePage) {
                    isActivationLoading = false;
                    // Event 1018 carries the value of the first list entry. It gets an empty
                    // string when the page, the list, the first entry or its value is missing.
                    if (dictTypePage != null && dictTypePage.list != null && dictTypePage.list.size() != 0 && dictTypePage.list.get(0) != null && !TextUtils.isEmpty(dictTypePage.list.get(0).value)) {
                        EventBus.getDefault().post(1018, dictTypePage.list.get(0).value);
                    } else {
                        EventBus.getDefault().post(1018, "");
                    }
                }

                @Override
                public void onFailure(ServerResultCode code, String msg) {
                    isActivationLoading = false;
                    // A failed request posts event 1016 with an empty string, not 1018.
                    EventBus.getDefault().post(1016, "");
                }
            });
        } else {
            EventBus.getDefault().post(1018, "");
        }
    }

    /**
     * Forwards a router call to the main page with page=finance and appends the type parameter
     * only when one was given; type 7, for example, adds &type=7.
     */
    public static void start(Router router) {
        String type = router.getParam("type");
        Router.from(router.getContext()).to("law://main?page=finance" + (type == null ? "" : "&type=" + type));
    }

    /** jsbridge://viewpager?state=: a page lets the pager take swipes (true) or keeps them (false). */
    @Action(2004)
    public void onPagerScrollingChanged(boolean scrollable) {
        // The pager is null until initViews runs, so an event arriving before the view is built is
        // ignored.
        if (viewPager != null) {
            viewPager.setDisallowIntercept(!scrollable);
        }
    }
}
