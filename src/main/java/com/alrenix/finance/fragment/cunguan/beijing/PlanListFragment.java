/*
 * Shows a pull-to-refresh list of reservation plans, with a sort and term-filter bar and a banner
 * line above the list. onRefresh drives everything. It resets the ended-plan state, then starts
 * four independent requests: account status for the banner, the pending-count event, the filter
 * options and the first page of plans. Plans load page by page through loadPlans. Once they run
 * out, load-more and the cut row switch to loadOverPlans. PlanAdapter then draws plans, a cut row,
 * ended plans and a footer from the two shared lists. Both loaders share the loading flag and
 * listGeneration, so overlapping or stale responses are ignored.
 */
package com.alrenix.finance.fragment.cunguan.beijing;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrenix.finance.R;
import com.alrenix.finance.api.InvestApi;
import com.alrenix.finance.api.http.ApiResult;
import com.alrenix.finance.api.alrenix.AlrenixApi;
import com.alrenix.finance.api.alrenix.model.AccountInfoModel;
import com.alrenix.finance.api.model.CountSummary;
import com.alrenix.finance.api.model.DictTypePage;
import com.alrenix.finance.api.model.ProductListModel;
import com.alrenix.finance.base.FingerprintUnlockPage;
import com.alrenix.finance.flow.LoadMoreAdapter;
import com.alrenix.finance.flow.NumberUtils;
import com.obveren.base.common.config.UserConfig;
import com.obveren.core.base.BaseViewHolder;
import com.obveren.core.eventbus.EventBus;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.RetryAction;
import com.obveren.core.utils.ToastUtils;
import com.obveren.core.utils.ValueUtils;
import com.torlenex.android.router.Router;

import java.util.ArrayList;

/**
 *
 * 计划列表  北京银行存管预约计划入口
 */
public class PlanListFragment extends FingerprintUnlockPage implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Dictionary key passed to loadTabTypes; the returned entries become the options in the term
     * filter panel.
     */
    private static final String PLAN_TERM_KEY = "C.ReservationPlanList.PlanTerm";//计划期限字典key
    /**
     * A sort field holding SORT_NONE adds nothing to the order parameter; each sort tab starts
     * here and onClick never sets it back.
     */
    private static final int SORT_NONE = -1;
    private static final int SORT_ASC = 0;
    private static final int SORT_DESC = 1;

    private SwipeRefreshLayout refreshLayout;
    private View tabTypeContainer;//筛选栏  固定父容器
    private View tabType;//...筛选栏预期年化tab模块父容器
    private View tabStatus;//...筛选栏服务期限tab模块父容器
    private View tabTerm;//...筛选栏剩余可投tab模块父容器
    private TextView tabStatusTv;//...筛选栏服务期限tab 标题和箭头
    private TextView tabTypeTv;//...筛选栏预期年化tab 标题和箭头
    private TextView tabTermTv;//...筛选栏剩余可投tab 标题和箭头
    private RecyclerView planList;//...计划列表
    private RecyclerView tabRecyclerView;//...筛选栏 tab 列表
    private View emptyView;//... tab 打开后下部区域点击取消
    private TextView bannerTv;//... 公告栏
    private CutViewHolder cutHolder;//...已结束计划列表切分栏
    private BaseViewHolder bottomHolder;//...计划列表切底部
    private LoadMoreAdapter loadMoreHelper;//...计划列表加载更多

    /**
     * Used as the page size for both the plan request and the ended-plan request.
     */
    private int pageSize = 10; //每页数量
    private int planPage = 1; //计划当前页数
    private int termPage = 1; // 已结束计划当前页数
    /**
     * Shared by loadPlans and loadOverPlans: later pages and any ended-plan page are skipped while
     * a load is in flight, but a first page of plans always goes through.
     */
    private boolean loading = false; //检测数据正在加载中 防止重复请求
    /**
     * Each callback captures this value when its request starts and ignores its response if the
     * value has changed since; only loadPlans(1) increments it, so a refresh invalidates every
     * older plan and ended-plan response.
     */
    private int listGeneration = 0; //列表请求批次，首页请求时递增，旧批次返回结果丢弃
    /**
     * Sent unchanged as the plan filter; null until a term option is tapped, and an option with an
     * empty value is treated as no filter when highlighting.
     */
    private String selectedType = null; // 筛选栏服务期限 当前选中Tab值
    private int typeSort = SORT_NONE; // 预期年化 筛选方式
    private int termSort = SORT_NONE;// 剩余可投 筛选方式

    /**
     * Its size fixes where the cut row sits in PlanAdapter, so it must be changed only together
     * with an adapter notify.
     */
    private ArrayList<ProductListModel.ProductItem> plans = new ArrayList<>(); //未开始的计划列表
    private ArrayList<ProductListModel.ProductItem> overPlans = new ArrayList<>(); //已结束的计划列表
    private ArrayList<DictTypePage.DictItem> tabTypes = new ArrayList<>(); //服务期限(首页筛选栏Tab) list
    /**
     * Starts true so the first load-more asks for plans; it becomes false when the plan total is
     * reached or an ended-plan page arrives, which moves load-more and the cut row over to ended
     * plans.
     */
    private boolean hasMorePlans = true;// 是否还有更多未开始计划数据
    private boolean hasMoreOverPlans = false; //是否还有更多已结束计划数据

    public static PlanListFragment newInstance() {
        PlanListFragment fragment = new PlanListFragment();
        return fragment;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated root is kept for the fragment's lifetime, so initViews and all its
        // listeners are set up only once even if the view is requested again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.finance_frg_root_bjcg_sb, container, false);
            rootView.setClickable(true);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View view) {
        refreshLayout = findView(R.id.financeBjcgSbListRefreshView);
        tabTypeContainer = findView(R.id.financeBjcgSbListTabTypeView);
        tabType = findView(R.id.financeBjcgSbListTabType);
        tabStatus = findView(R.id.financeBjcgSbListTabStatus);
        tabTerm = findView(R.id.financeBjcgSbListTabTerm);
        tabStatusTv = findView(R.id.financeBjcgSbListTabStatusTv);
        tabTypeTv = findView(R.id.financeBjcgSbListTabTypeTv);
        tabTermTv = findView(R.id.financeBjcgSbListTabTermTv);
        planList = findView(R.id.financeBjcgSbListRecyclerView);
        tabRecyclerView = findView(R.id.financeBjcgSbListTabRecyclerView);
        emptyView = findView(R.id.financeBjcgSbListTabEmptyView);
        refreshLayout.setOnRefreshListener(this);
        // The spinner is shown at once and cleared after 2.5 seconds whether or not any request
        // has returned.
        refreshLayout.setRefreshing(true);
        refreshLayout.postDelayed(new RetryAction() {
            @Override
            public void execute() {
                refreshLayout.setRefreshing(false);
            }
        }, 2500);

        planList.setLayoutManager(new LinearLayoutManager(getContext()));
        planList.setAdapter(new PlanAdapter());
        // loadMoreHelper wraps the same RecyclerView; the loaders call its notifyDataSetChanged
        // after changing plans or overPlans.
        loadMoreHelper = new LoadMoreAdapter(planList) {
            @Override
            public void onLoadMoreShown(View loadMoreDot) {
                // Plans are paged first; ended plans are paged only after hasMorePlans has turned
                // false.
                if (hasMorePlans) { //优先加载未开始数据
                    loadPlans(planPage + 1);
                } else if (hasMoreOverPlans) { //检测并加载已结束数据
                    loadOverPlans(termPage + 1);
                }
            }
        };
        // Load-more stays off until a page result reports that more items exist.
        loadMoreHelper.setLoadMoreEnabled(false);
        //筛选栏 tab 列表，每行3个
        tabRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        tabRecyclerView.setAdapter(new TabTypeAdapter());
        bannerTv = findView(R.id.listFrgLawTv);
        /** 初始化筛选栏布局状态 **/
        setText(tabStatusTv, "服务期限");
        setText(tabTypeTv, "预期年化");
        setText(tabTermTv, "剩余可投");
        tabTypeTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.finance_img_sort_default, 0);
        tabTermTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.finance_img_sort_default, 0);
        //..点击事件
        setClickListeners(this, tabType, tabStatus, tabTerm, emptyView);
        // The no-data image doubles as a retry button that runs a full refresh.
        setClickListeners(this, R.id.financeBjcgSbDataNullImg);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes only when the page is both resumed and visible; together with
        // setUserVisibleHint, whichever of the two happens last starts the load.
        if (this.getUserVisibleHint()) {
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
    public void onRefresh() {
        // Same 2.5-second spinner limit as initViews, started again on every refresh.
        if (!refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(true);
        }
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        }, 2500);

        // Ended plans are dropped here but plans are not; loadPlans(1) replaces them when its
        // response arrives, so the old plans stay on screen meanwhile.
        hasMoreOverPlans = false;
        overPlans.clear();

        checkRealNameStatus();
        postPendingCountEvent();
        loadTabTypes(PLAN_TERM_KEY);
        loadPlans(1);
    }

    @Override
    public void onClick(View v) {
        // This id toggles the yield sort. tabType's selected state serves throughout as the flag
        // that the term filter is active, and tapping either sort tab clears that flag.
        if (R.id.financeBjcgSbListTabType == v.getId()) {
            //tab 选项不为服务期限时 重置其他已选状态
            if (tabType.isSelected()) {
                tabType.setSelected(false);
                tabStatusTv.setTextColor(getResources().getColor(R.color.trc_font_support_first));
                tabStatusTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.finance_img_bjcg_sblist_tab_unselected, 0);
            }
            //预期年化  Tab 逻辑
            if (typeSort == SORT_ASC) {
                typeSort = SORT_DESC;
                tabTypeTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.finance_img_sort_desc, 0);//降序图标
            } else {
                typeSort = SORT_ASC;
                tabTypeTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.finance_img_sort_asc, 0);//升序图标
            }
            onRefresh();
        } else if (R.id.financeBjcgSbListTabStatus == v.getId()) {
            //服务期限 tab 处理
            if (tabType.isSelected()) {  //重新显示页面
                //tabRecyclerView显示在最前面
                if (tabRecyclerView.getVisibility() == View.GONE) {
                    tabStatusTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.finance_img_bjcg_sblist_tab_selected, 0); //向上箭头
                    showViews(tabRecyclerView, emptyView);
                    // Options are fetched again only if none have arrived yet.
                    if (tabTypes == null || tabTypes.size() == 0) {
                        loadTabTypes(PLAN_TERM_KEY);
                    }
                } else { //隐藏tabRecyclerView
                    tabStatusTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.finance_img_bjcg_sblist_tab_selected_down, 0); //向下箭头
                    hideViews(tabRecyclerView, emptyView);
                }
            } else {
                tabType.setSelected(true);
                tabStatusTv.setTextColor(getResources().getColor(R.color.black));
                tabStatusTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.finance_img_bjcg_sblist_tab_selected, 0); //向上箭头
                // Rebinding after the flag is set lets bindTabHolder highlight selectedType
                // instead of the empty-value default option.
                tabRecyclerView.getAdapter().notifyDataSetChanged();
                loadTabTypes(PLAN_TERM_KEY);
                if (tabRecyclerView.getVisibility() == View.GONE) {
                    showViews(tabRecyclerView, emptyView);
                }
            }
        } else if (R.id.financeBjcgSbListTabTerm == v.getId()) {
            //剩余可投  逻辑
            //tab 选项不为服务期限时 重置其他已选状态
            if (tabType.isSelected()) {
                tabType.setSelected(false);
                tabStatusTv.setTextColor(getResources().getColor(R.color.trc_font_support_first));
                tabStatusTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.finance_img_bjcg_sblist_tab_unselected, 0);
            }
            // Same cycle as the yield sort; both sort fields are combined into one order string in
            // loadPlans.
            if (termSort == SORT_ASC) {
                termSort = SORT_DESC;
                tabTermTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.finance_img_sort_desc, 0);//降序图标
            } else {
                termSort = SORT_ASC;
                tabTermTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.finance_img_sort_asc, 0);//升序图标
            }
            onRefresh();
        } else if (R.id.financeBjcgSbListTabEmptyView == v.getId()) {
            //隐藏tabRecyclerView
            hideViews(tabRecyclerView, emptyView);
            // Whichever tab view is selected, checked in this order, gets its arrow flipped down
            // as the panel closes.
            if (tabType.isSelected()) {
                tabStatusTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.finance_img_bjcg_sblist_tab_selected_down, 0); //向下箭头
            } else if (tabStatus.isSelected()) {
                tabTypeTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.finance_img_bjcg_sblist_tab_selected_down, 0); //向下箭头
            } else if (tabTerm.isSelected()) {
                tabTermTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.finance_img_bjcg_sblist_tab_selected_down, 0); //向下箭头
            }
        } else if (R.id.financeBjcgSbDataNullImg == v.getId()) {
            onRefresh();
        }
    }
    /** 我的待办数  **/
    private void postPendingCountEvent() {
        request(InvestApi.getListCount(), new HttpCallback<CountSummary>() {

            @Override
            public void onSuccess(CountSummary result) {
                // Posts whether any pending item exists, treating a null result as none; a failure
                // posts nothing, so listeners keep their previous value.
                EventBus.getDefault().post(1001, result != null && result.countNumAll > 0, "9");
            }

            @Override
            public void onFailure(ServerResultCode code, String message) {
                // 不做业务处理
            }
        });
    }

    /**
     * 获取存管-预约计划-tabType列表数据
     */
    private void loadTabTypes(String key) {
        // Requests the first page of at most 20 options for the given key.
        request(InvestApi.getSbListTabType((int) 1, (int) 20, key), new HttpCallback<DictTypePage>() {

            @Override
            public void onSuccess(DictTypePage result) {
                if (result != null) {

                    // The adapter is notified only when the new list differs, so an open panel is
                    // not redrawn on every refresh.
                    if (!ValueUtils.isEqual(tabTypes, result.list)) {
                        tabTypes = result.list;
                        tabRecyclerView.getAdapter().notifyDataSetChanged();
                    }
                    // The filter bar stays hidden until a non-null option list arrives, then is
                    // shown and left visible.
                    if (tabTypes != null && tabTypeContainer.getVisibility() == View.GONE) {
                        showViews(tabTypeContainer);
                    }
                }
            }

            @Override
            public void onFailure(ServerResultCode code, String message) {

            }
        });
    }

    /**
     * 判断用户实名状态
     */
    public void checkRealNameStatus() {
        // Logged-out users get the server banner text directly; logged-in users get it only for
        // status "0".
        if (UserConfig.isLoggedIn()) {
            request(AlrenixApi.getAccountInfo(), new HttpCallback<ApiResult<AccountInfoModel>>() {
                @Override
                public void onSuccess(ApiResult<AccountInfoModel> result) {
                    if (result.data != null) {
                        // Status "0" shows the server banner with no click action, status "2"
                        // shows a fixed prompt that opens the real-name page, and any other status
                        // leaves the banner unchanged.
                        switch (result.data.status) {
                            case "0":
                                loadBanner();
                                bannerTv.setOnClickListener(null);
                                break;
                            case "2":
                                setText(bannerTv, "进行实名认证进行出借，资金更安全");
                                bannerTv.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Router.from(getActivity()).to("https://finance.example/security/realname/authorize");
                                    }
                                });
                                break;
                        }
                    }
                }

                @Override
                public void onFailure(ServerResultCode code, String message) {
                    // Unlike the other requests here, a failure is shown to the user.
                    ToastUtils.showToast(message);
                }
            });
        } else {
            bannerTv.setOnClickListener(null);
            loadBanner();
        }
    }

    /**
     * 加载公告栏提示文案
     */
    private void loadBanner() {
        request(InvestApi.getRiskHintsTabType(), new HttpCallback<DictTypePage>() {
            @Override
            public void onSuccess(DictTypePage result) {
                // Only the first entry's non-empty value is used; otherwise the banner keeps its
                // previous text.
                if (result != null && result.list != null && result.list.size() != 0 && result.list.get(0) != null && !TextUtils.isEmpty(result.list.get(0).value)) {
                    setText(bannerTv, result.list.get(0).value);
                }
            }

            @Override
            public void onFailure(ServerResultCode code, String message) {

            }
        });
    }

    /**
     * 获取存管-预约计划-列表数据
     *
     * @param page 页数
     */
    private void loadPlans(final int page) {
        // Page 1 is never blocked, because a refresh must win over a running load-more; the
        // generation bump below makes that older response be ignored.
        if (loading && page > 1) {
            return;
        }
        loading = true;
        if (page <= 1) {
            listGeneration++;
        }
        final int generation = listGeneration;

        // Builds a comma-joined order string with the yield sort first. For example, typeSort ASC
        // and termSort DESC give "yearRate_ASC,availAmount_DESC", and two SORT_NONE fields give an
        // empty string.
        String orderParam = "";
        if (typeSort == SORT_ASC) {//预期年化 升序
            orderParam = "yearRate_ASC";
        } else if (SORT_DESC == typeSort) {//预期年化 降序
            orderParam = "yearRate_DESC";
        }
        if (termSort == SORT_ASC) {//剩余可投 升序
            orderParam = TextUtils.isEmpty(orderParam) ? "availAmount_ASC" : orderParam + ",availAmount_ASC";
        } else if (SORT_DESC == termSort) {//剩余可投 降序
            orderParam = TextUtils.isEmpty(orderParam) ? "availAmount_DESC" : orderParam + ",availAmount_DESC";
        }
        request(InvestApi.getPlanList(page + "", pageSize + "", selectedType, orderParam, null, null), new HttpCallback<ProductListModel>() {
            @Override
            public void onSuccess(ProductListModel result) {
                // A newer first-page request has started since this one, so this response is
                // ignored and loading stays as the newer request set it.
                if (generation != listGeneration) {
                    return;
                }
                loading = false;
                if (page <= 1) {
                    // An empty first page means there are no open plans, so the list falls back to
                    // the first ended-plan page.
                    if (result == null || (sizeOf(result.list) == 0)) {
                        loading = false;//加载单页时  检测为空需要加载已结束数据 防止重复请求
                        plans.clear();
                        loadOverPlans(1);
                        return;
                    } else {
                        hideViews(R.id.financeBjcgSbNoDataView);
                    }
                    // Old plans are dropped only after a non-empty first page arrives, so the list
                    // does not blank out while refreshing.
                    if (plans.size() > 0) {
                        plans.clear();
                    }
                }
                hasMoreOverPlans = false; //重置已结束列表加载逻辑
                // Stored only on success; load-more asks for planPage + 1, so a failed page is
                // requested again next time.
                planPage = page;
                if (result == null) {
                    loadMoreHelper.setLoadMoreEnabled(false);
                } else {
                    if (sizeOf(result.list) > 0) {
                        plans.addAll(result.list);
                    }
                    // More pages exist while the loaded count is below the server total. With
                    // pageSize 10 and total 25, pages 1 and 2 leave it true, and page 3 brings 25
                    // items and makes it false, handing load-more to ended plans. A missing
                    // pageInfo stops paging.
                    hasMorePlans = result.pageInfo != null && plans.size() < result.pageInfo.total;
                    loadMoreHelper.setLoadMoreEnabled(hasMorePlans);
                    // The adapter notify is posted to the list's queue instead of being run inside
                    // the callback.
                    planList.post(new RetryAction() {
                        @Override
                        public void execute() throws Exception {
                            loadMoreHelper.notifyDataSetChanged();
                        }
                    });
                }
            }

            @Override
            public void onFailure(ServerResultCode code, String message) {
                //不做业务处理
                if (generation != listGeneration) {
                    return;
                }
                loading = false;
            }
        });
    }

    /**
     * 列表实际长度，为 null 时返回 0
     */
    private int sizeOf(ArrayList array) {
        // Null-safe size used by every list-length check, including adapter positions.
        return array == null ? 0 : array.size();
    }

    /**
     * 获取存管-预约计划-已结束列表数据
     *
     * @param page 页数
     */
    private void loadOverPlans(final int page) {
        // Unlike loadPlans, even page 1 is skipped while any load runs. The generation is read but
        // not incremented, so a refresh started meanwhile causes this response to be ignored.
        if (loading) {
            return;
        }
        loading = true;
        final int generation = listGeneration;
        request(InvestApi.getPlanOverList(page, pageSize), new HttpCallback<ProductListModel>() {

            @Override
            public void onSuccess(ProductListModel result) {
                if (generation != listGeneration) {
                    return;
                }
                loading = false;
                // Any ended-plan response ends plan paging, so the cut row and load-more stay with
                // ended plans from now on.
                hasMorePlans = false;
                if (page <= 1) { //单页加载策略
                    // Empty first ended page: with no plans either, the no-data view shows and the
                    // adapter count falls to 0; with plans present, they stay visible and the cut
                    // row remains.
                    if (result == null || sizeOf(result.list) == 0) {
                        if (sizeOf(plans) == 0) {
                            //无任何数据
                            showViews(R.id.financeBjcgSbNoDataView);
                            loadMoreHelper.notifyDataSetChanged();
                            return;
                        }
                        //已加载未开始数据  不提示异常状态 显示内容
                        hideViews(R.id.financeBjcgSbNoDataView);
                    }
                    if (sizeOf(overPlans) > 0) {
                        overPlans.clear();
                    }
                }
                // Like planPage, advanced only on success, so load-more retries a failed page
                // number.
                termPage = page;
                if (result == null) {
                    loadMoreHelper.setLoadMoreEnabled(false);
                } else {
                    if (sizeOf(result.list) > 0) {
                        overPlans.addAll(result.list);
                    }
                    // Same rule as for plans: paging continues while the loaded ended plans are
                    // fewer than the server total.
                    hasMoreOverPlans = result.pageInfo != null && (overPlans.size() < result.pageInfo.total);
                    loadMoreHelper.setLoadMoreEnabled(hasMoreOverPlans);
                    planList.post(new RetryAction() {
                        @Override
                        public void execute() throws Exception {
                            loadMoreHelper.notifyDataSetChanged();
                        }
                    });
                }
            }

            @Override
            public void onFailure(ServerResultCode code, String message) {
                //不做业务处理
                if (generation != listGeneration) {
                    return;
                }
                loading = false;
            }
        });
    }

    /**
     * 存管-预约计划 产品列表Adapter
     */
    class PlanAdapter<M extends BaseViewHolder> extends RecyclerView.Adapter {

        /**
         * Four row kinds laid out in this order: plans, one cut row, ended plans, one footer.
         */
        private static final int TYPE_PLAN = 1;//正常计划列表Item
        private static final int TYPE_CUT = 2;//已结束标签
        private static final int TYPE_OVER = 3;//已结束标签下 计划列表Item
        private static final int TYPE_BOTTOM = 4;//尾部提示View

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemHolder((BaseViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @Override
        public int getItemViewType(int position) {
            // For example, 3 plans and 2 ended plans give positions 0–2 plan, 3 cut, 4–5 ended and
            // 6 footer, which matches getItemCount of 7.
            if (position < sizeOf(plans)) {
                return TYPE_PLAN;
            } else if (position == sizeOf(plans)) {
                return TYPE_CUT;
            } else if (position < sizeOf(plans) + 1 + sizeOf(overPlans)) {
                return TYPE_OVER;
            } else {
                return TYPE_BOTTOM;
            }
        }

        protected BaseViewHolder createItemHolder(ViewGroup parent, int viewType) {
            if (TYPE_PLAN == viewType) {
                return new PlanItemHolder(LayoutInflater.from(getActivity()).inflate(R.layout.finance_root_product_plan_item, parent, false));
            } else if (TYPE_CUT == viewType) {
                // The cut row and footer holders are created once and kept in fragment fields, so
                // every later request for those types returns the same holder.
                if (cutHolder == null) {
                    cutHolder = new CutViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.finance_root_product_plan_cut_view, parent, false));
                }
                return cutHolder;
            } else if (TYPE_OVER == viewType) {
                // Ended rows reuse the plan layout under a separate view type, so RecyclerView,
                // which pools holders by type, never puts a sold-out-styled holder into a plan
                // row; bindPlan does not undo that styling.
                return new PlanItemHolder(LayoutInflater.from(getActivity()).inflate(R.layout.finance_root_product_plan_item, parent, false));
            } else {
                if (bottomHolder == null) {
                    bottomHolder = new BaseViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.finance_root_product_bjcg_bottom_view, parent, false));
                }
                return bottomHolder;
            }
        }

        /**
         * The footer position matches none of these branches, so its holder is never rebound.
         */
        protected void bindItemHolder(BaseViewHolder holder, int position) {
            if (position < sizeOf(plans)) {
                ((PlanItemHolder) holder).bindPlan(position);
            } else if (position == sizeOf(plans)) {
                ((CutViewHolder) holder).updateOverView();
            } else if (position < sizeOf(plans) + 1 + sizeOf(overPlans)) {
                ((PlanItemHolder) holder).bindOverPlan(position - sizeOf(plans) - 1);
            }
        }

        @Override
        public int getItemCount() {
            // With both lists empty, the cut row and footer are hidden as well; otherwise both
            // extra rows are counted even when one list is empty.
            if (sizeOf(overPlans) + sizeOf(plans) == 0) {
                return 0;//不显示 bottom 提示
            } else {
                return sizeOf(plans) + sizeOf(overPlans) + 2;
            }
        }
    }

    /**
     * 存管-预约计划 产品列表计划正常Item数据处理对象
     */
    class PlanItemHolder extends BaseViewHolder {
        /**
         * Field initializers run right after super(itemView) returns and before the rest of the
         * constructor body.
         */
        View topView = findView(R.id.financialPlanItemTopView);//列表第一条 指示 RV产品模块和Banner模块之间的间距
        TextView titleTv = findView(R.id.detailPlanProTitle);//产品标题
        TextView nameBottomTv = findView(R.id.detailPlanProNameBottom);//产品名称（底部）
        TextView nameTv = findView(R.id.detailPlanProName);//预期年化
        TextView addRateTv = findView(R.id.financialPlanItemAddRateTv);//...加息
        TextView amountTv = findView(R.id.detailPlanProAmount);//起投金额
        TextView dateTv = findView(R.id.detailPlanProDate);
        View overImg = findView(R.id.financialPlanItemOverImg);//售罄 遮罩
        View tagView = findView(R.id.financePlanItemTag);//标签
        TextView tagTv = findView(R.id.financePlanItemTagTv);//标签 文案

        public PlanItemHolder(View itemView) {
            super(itemView);
            // The handler reads the item from itemView's tag, so a recycled holder always opens
            // the item it was last bound to.
            setClickListeners((view) -> onItemClick(itemView, view), R.id.planItemView);
        }

        //..列表点击事件，数据取自 itemView 的 tag
        private void onItemClick(View v, View view) {
            if (v.getTag() != null) {
                ProductListModel.ProductItem item = (ProductListModel.ProductItem) v.getTag();
                Router.from(getActivity()).to("alrenix://to_bjcg_invest_detail?type=plan&itemId=" + item.id);
            }
        }

        //绑定计划正常列表数据
        public void bindPlan(int position) {
            ProductListModel.ProductItem item = plans.get(position);
            itemView.setTag(item);
            setText(nameBottomTv, item.repayMethodName);
            // The top spacer appears only on the first plan, and only while the banner is not
            // visible.
            if (position == 0) {
                if (bannerTv.getVisibility() == View.VISIBLE) {
                    hide(topView);
                } else {
                    show(topView);
                }
            } else {
                hide(topView);
            }
            if (TextUtils.isEmpty(item.marketingLabel)) {
                hide(tagView);
            } else {
                show(tagView);
                setText(tagTv, item.marketingLabel);
            }
            setText(titleTv, item.name);
            setText(nameTv, NumberUtils.formatStringValue(item.yearRate) + "%");
            // The bonus-rate badge shows only when the parsed rate is above 0; the raw string is
            // what gets displayed.
            if (NumberUtils.parseDoubleSafe(item.addRate) > 0) {
                show(addRateTv);
                setText(addRateTv, "+" + item.addRate + "%\n活动加息");
            } else {
                hide(addRateTv);
            }
            //起透金额
            setText(amountTv, item.startAmount);
            //金额，超过一万按万显示
            if (item.amount > 10000) {
                setText(dateTv, NumberUtils.formatDouble(item.amount / 10000) + "万");
            } else {
                setText(dateTv, NumberUtils.formatDouble(item.amount) + "元");
            }
        }

        //绑定已结束计划列表数据
        public void bindOverPlan(int position) {
            ProductListModel.ProductItem item = overPlans.get(position);
            itemView.setTag(item);
            // The selected state together with the overlay marks the row as sold out.
            itemView.setSelected(true);//售罄状态
            show(overImg);
            setText(nameBottomTv, item.repayMethodName);
            // Opposite of bindPlan: the first ended row sits right under the cut row with no
            // spacer, and every later one gets the spacer.
            if (position == 0) {
                hide(topView);
            } else {
                show(topView);
            }
            if (TextUtils.isEmpty(item.marketingLabel)) {
                hide(tagView);
            } else {
                show(tagView);
                setText(tagTv, item.marketingLabel);
            }
            setText(titleTv, item.name);
            setText(nameTv, NumberUtils.formatStringValue(item.yearRate) + "%");
            if (NumberUtils.parseDoubleSafe(item.addRate) > 0) {
                show(addRateTv);
                setText(addRateTv, "+" + item.addRate + "%\n活动加息");
            } else {
                hide(addRateTv);
            }

            //起透金额
            setText(amountTv, item.startAmount);
            //金额，超过一万按万显示
            if (item.amount > 10000) {
                setText(dateTv, NumberUtils.formatDouble(item.amount / 10000) + "万");
            } else {
                setText(dateTv, NumberUtils.formatDouble(item.amount) + "元");
            }

        }
    }

    /**
     * 存管-预约计划 产品列表 已结束数据切分栏处理对象
     */
    class CutViewHolder extends BaseViewHolder {
        private View clickToShowView = findView(R.id.clickToShowOverListView); //点击打开已结束列表
        private View overListView = findView(R.id.showOverListView);//已经打开已结束列表效果

        public CutViewHolder(View itemView) {
            super(itemView);
            setClickListeners(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Loads the first ended page on demand; the call does nothing if another load
                    // is already running.
                    loadOverPlans(1);
                }
            }, R.id.clickToShowOver);
        }

        public void updateOverView() {
            // Three states: while plans are still paging, both views hide; once ended plans are
            // loaded, the opened view shows; otherwise the tap-to-load prompt shows.
            if (hasMorePlans) {//未开始计划列表有下一页，已结束隐藏
                hide(clickToShowView, overListView);
            } else if (sizeOf(overPlans) > 0) { //已经加载了已结束计划数据
                hide(clickToShowView);
                show(overListView);
            } else {
                show(clickToShowView);
                hide(overListView);
            }
        }
    }

    /**
     * 存管-预约计划 顶部筛选栏Tab Adapter
     */
    class TabTypeAdapter<M extends BaseViewHolder> extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindTabHolder((TabTypeHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createTabHolder(parent, viewType);
        }

        protected TabTypeHolder createTabHolder(ViewGroup parent, int viewType) {
            return new TabTypeHolder(LayoutInflater.from(getActivity()).inflate(R.layout.finance_adapter_bjcg_sblist_tabtype, parent, false));
        }

        protected void bindTabHolder(TabTypeHolder holder, int position) {
            DictTypePage.DictItem item = tabTypes.get(position);
            // The remembered value counts only while the filter flag is set; otherwise curType is
            // null and the option with an empty value is highlighted as the default.
            String curType = tabType.isSelected() ? selectedType : null;//当前选中值
            if (item != null) {
                holder.itemView.setTag(item);//给itemView注入数据
                setText(holder.tabTypeTv, item.name);//列表字典名称

                // An empty or null curType matches an item whose value is empty or null; any other
                // curType matches only an equal value, so "3" matches only "3".
                boolean selected = (TextUtils.isEmpty(curType) && TextUtils.isEmpty(item.value)) || (curType != null && curType.equals(item.value));
                if (selected) {
                    holder.itemView.setSelected(true);
                    showViews(holder.cornerView);
                } else {
                    holder.itemView.setSelected(false);
                    hideViews(holder.cornerView);
                }
            }

        }

        @Override
        public int getItemCount() {
            // Null-safe because tabTypes is replaced by whatever list the server returns.
            return tabTypes == null ? 0 : tabTypes.size();
        }
    }

    /**
     * 存管-预约计划 顶部筛选栏Tab 数据处理对象
     */
    class TabTypeHolder extends BaseViewHolder {
        private TextView tabTypeTv = findView(R.id.financeBjcgSbListTabTypeItemTv);
        private View cornerView = findView(R.id.financeBjcgSbListTabTypeItemCornor);

        public TabTypeHolder(View v) {
            super(v);
            // The whole item view is the click target, and the option comes from the tag set in
            // bindTabHolder.
            setClickListeners((view) -> onTypeSelected(v, view), v);
        }

        //列表点击事件
        private void onTypeSelected(View v, View view) {
            if (v.getTag() != null) {
                DictTypePage.DictItem item = (DictTypePage.DictItem) v.getTag();
                // Stored before the refresh so loadPlans sends the new filter and bindTabHolder
                // highlights it.
                selectedType = item.value;
                tabStatusTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.finance_img_bjcg_sblist_tab_selected_down, 0); //向下箭头
                if (TextUtils.isEmpty(item.value)) {
                    setText(tabStatusTv, "服务期限"); //服务期限
                } else {
                    setText(tabStatusTv, item.name);
                }
                tabRecyclerView.getAdapter().notifyDataSetChanged();
                // Unlike a plain refresh, the plan list is emptied before the first page for the
                // new filter arrives.
                if (plans.size() > 0) {
                    plans.clear();
                }
                onRefresh();
                //隐藏tab块
                hide(tabRecyclerView, emptyView);
            }
        }
    }

}
