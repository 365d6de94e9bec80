/*
 * Shows a paged list of transfer loans that can be narrowed by three dictionary-driven filter
 * tabs, and keeps a risk or real-name tip line above the list. onRefresh is the hub: it resets the
 * spinner, checks the account, posts a count event, reloads all three tab dictionaries, and
 * reloads page 1 with the current filters. onClick decides which tab is selected, and TabAdapter
 * reads that selection to pick which dictionary list to show. TabTypeViewHolder writes the chosen
 * value into the matching filter field and calls onRefresh again. The loading flag lets only one
 * list request run at a time, so refresh and load-more cannot interleave pages.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alrenix.finance.R;
import com.alrenix.finance.api.InvestApi;
import com.alrenix.finance.api.http.ApiResult;
import com.alrenix.finance.api.alrenix.AlrenixApi;
import com.alrenix.finance.api.alrenix.model.AccountInfoModel;
import com.alrenix.finance.api.model.CountSummary;
import com.alrenix.finance.api.model.DictTypePage;
import com.alrenix.finance.api.model.LoanProductPage;
import com.obveren.base.common.base.CommonBaseFragment;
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
 * 北京存管 - 转让列表Fragment
 *
 * 功能：转让标的列表，含3个Tab过滤（标的种类/标的状态/剩余期限），下拉刷新，上拉加载更多
 */
public class TransferListFragment extends CommonBaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Dictionary keys sent to getSbListTabType; loadTabItems also compares against them to decide
     * which of the three item lists a response fills.
     */
    private final static String LOAN_TERM_KEY = "C.TransferList.LoanTerm";
    private final static String LOAN_STATUS_KEY = "C.TransferList.LoanStatus";
    private final static String LOAN_TYPE_KEY = "C.TransferList.LoanType";

    /**
     * View references are bound once in initViews and reused by the adapters and callbacks, which
     * read tab selection state straight from tabType, tabStatus and tabTerm.
     */
    private SwipeRefreshLayout refreshLayout;
    private LoadMoreAdapter loadMoreHelper;
    private View tabTypeContainer, tabType, tabStatus, tabTerm, tabEmptyView;
    private TextView tabTypeTv, tabStatusTv, tabTermTv, lawTipTv;
    private RecyclerView listRecyclerView, tabRecyclerView;

    /**
     * Page size sent with every list request; load-more asks for pageIndex + 1 with this same
     * size.
     */
    private int pageSize = 10;
    /**
     * Holds the page number reported by the last successful response, not the last page requested,
     * so a failed load-more leaves it unchanged and the next attempt retries the same page.
     */
    private int pageIndex = 1;
    /**
     * Set before a list request and cleared in both callbacks; while true, loadList returns at
     * once, which also drops a page-1 reload started during an in-flight load-more.
     */
    private boolean loading = false;

    /**
     * Null or empty means the tab has no value chosen; these are passed unchanged as restTime,
     * status and category to getLzList, and TabAdapter compares them to item values to mark the
     * chosen entry.
     */
    private String loanTermFilter = null;
    private String loanStatusFilter = null;
    private String loanTypeFilter = null;

    /**
     * Accumulates pages in order; it is cleared only when a response reports page 1, so stale rows
     * stay visible until a fresh first page arrives.
     */
    private ArrayList<LoanProductPage.LoanProduct> listItems = new ArrayList<LoanProductPage.LoanProduct>();
    /**
     * These three lists may be replaced with the server's list instance, so they can become null
     * when a response carries a null list; every reader null-checks them.
     */
    private ArrayList<DictTypePage.DictItem> typeItems = new ArrayList<DictTypePage.DictItem>();
    private ArrayList<DictTypePage.DictItem> statusItems = new ArrayList<DictTypePage.DictItem>();
    private ArrayList<DictTypePage.DictItem> termItems = new ArrayList<DictTypePage.DictItem>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached in rootView, so initViews and its listener setup run only
        // once even when the view is created again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.finance_frg_root_bjcg_sb, container, false);
            // A clickable root consumes touches on its empty areas instead of letting them pass to
            // views beneath the fragment.
            rootView.setClickable(true);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the subscription spans the whole
        // fragment lifecycle, not just the view.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Together with setUserVisibleHint, this reloads only when the fragment is both resumed
        // and marked visible, whichever of the two happens last.
        if (getUserVisibleHint()) {
            onRefresh();
            // 页面已可见时，重新加载数据
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hint changes before resume are ignored here; onResume then performs the reload.
        if (isVisibleToUser && isResumed()) {
            onRefresh();
            // Fragment可见时加载数据
        }
    }

    public static TransferListFragment newInstance() {
        return new TransferListFragment();
    }

    @Override
    protected void initViews(View view) {
        refreshLayout = (SwipeRefreshLayout) findView(R.id.financeBjcgSbListRefreshView);

        tabTypeContainer = findView(R.id.financeBjcgSbListTabTypeView);
        tabType = findView(R.id.financeBjcgSbListTabType);
        tabStatus = findView(R.id.financeBjcgSbListTabStatus);
        tabTerm = findView(R.id.financeBjcgSbListTabTerm);
        tabTypeTv = (TextView) findView(R.id.financeBjcgSbListTabTypeTv);
        tabStatusTv = (TextView) findView(R.id.financeBjcgSbListTabStatusTv);
        tabTermTv = (TextView) findView(R.id.financeBjcgSbListTabTermTv);

        listRecyclerView = (RecyclerView) findView(R.id.financeBjcgSbListRecyclerView);

        tabRecyclerView = (RecyclerView) findView(R.id.financeBjcgSbListTabRecyclerView);
        tabEmptyView = findView(R.id.financeBjcgSbListTabEmptyView);
        // Only the term tab gets its default title set in code; the other two titles come from the
        // layout until a filter value is picked.
        setText(tabTermTv, "剩余期限");
        refreshLayout.setOnRefreshListener(this);
        // 设置下拉刷新监听
        refreshLayout.setRefreshing(true);
        // Whether or not the requests finish, the spinner is cleared after 2500 ms; the responses
        // themselves never touch the refresh indicator.
        refreshLayout.postDelayed(new RetryAction() {
            @Override
            public void execute() {
                refreshLayout.setRefreshing(false);
                // 2.5秒后自动取消刷新状态
            }
        }, 2500);

        listRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        listRecyclerView.setAdapter(new ListAdapter());
        // The helper wraps the list's adapter. The list is refreshed through
        // loadMoreHelper.notifyDataSetChanged, and onLoadMoreShown fires when the load-more row
        // becomes visible.
        loadMoreHelper = new LoadMoreAdapter(listRecyclerView) {
            @Override
            public void onLoadMoreShown(View view) {
                // 上拉加载更多
                if (!loading) {
                    // Filters are read at call time, so the next page uses whatever filters are
                    // set now.
                    loadList(pageIndex + 1, loanTermFilter, loanStatusFilter, loanTypeFilter);
                }
            }
        };
        // Stays off until the first page response shows that total exceeds the rows loaded.
        loadMoreHelper.setLoadMoreEnabled(false);

        // Options are laid out three per row; the adapter shows whichever tab is selected, and
        // shows nothing while no tab is selected.
        tabRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        tabRecyclerView.setAdapter(new TabAdapter());
        lawTipTv = (TextView) findView(R.id.listFrgLawTv);
        // The fragment itself handles these taps in onClick; the no-data image is wired by id
        // because it is not held in a field.
        setClickListeners(this, new View[]{tabType, tabStatus, tabTerm, tabEmptyView});
        setClickListeners(this, new int[]{R.id.financeBjcgSbDataNullImg});
    }

    @Override
    public void onRefresh() {
        // Turning the spinner on only when it is off keeps a swipe-started refresh from being set
        // twice; a new 2500 ms timeout is queued on every call anyway.
        if (!refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(true);
        }
        // Repeated refreshes each queue their own timeout, so the first one to fire clears the
        // spinner even if a later refresh started after it.
        refreshLayout.postDelayed(new RetryAction() {
            @Override
            public void execute() throws Exception {
                refreshLayout.setRefreshing(false);
                // 2.5秒后自动取消刷新状态
            }
        }, 2500);
        // The calls are independent async requests with no ordering between their callbacks; only
        // loadList is guarded against overlap, by the loading flag.
        checkRealName();
        // 检查实名认证状态并更新提示文案
        loadSummary();
        // 加载数量摘要
        loadTabItems(LOAN_TYPE_KEY);
        // 加载标的种类Tab
        loadTabItems(LOAN_STATUS_KEY);
        // 加载标的状态Tab
        loadTabItems(LOAN_TERM_KEY);
        // 加载剩余期限Tab
        loadList(1, loanTermFilter, loanStatusFilter, loanTypeFilter);
        // 刷新列表
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Each of the three tab branches follows the same rule. A second tap on the selected tab
        // toggles the option panel, using the up or down arrow icon. A tap on an unselected tab
        // selects it, clears whichever other tab was selected, and opens the panel.
        if (R.id.financeBjcgSbListTabType == viewId) {
            // 标的种类Tab点击
            if (tabType.isSelected()) {
                // 如果 tab 当前是选中态，代表用户反复点击，需要收起或显示 TabView
                if (tabRecyclerView.getVisibility() == View.GONE) {
                    tabTypeTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.finance_img_bjcg_sblist_tab_selected, 0);
                    showViews(new View[]{tabRecyclerView, tabEmptyView});
                    if (typeItems == null || typeItems.size() == 0) {
                        loadTabItems(LOAN_TYPE_KEY);
                        // 数据为空时重新加载
                    }
                } else {
                    tabTypeTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.finance_img_bjcg_sblist_tab_selected_down, 0);
                    hideViews(new View[]{tabRecyclerView, tabEmptyView});
                }
            } else {
                // 如果 tab 当前不是选中，那么选中它，同时取消选中其他两个
                tabType.setSelected(true);
                // Only one other tab can be selected at a time, so the else-if chain below resets
                // at most one of them.
                tabTypeTv.setTextColor(getResources().getColor(R.color.black));
                tabTypeTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.finance_img_bjcg_sblist_tab_selected, 0);
                if (tabStatus.isSelected()) {
                    tabStatus.setSelected(false);
                    tabStatusTv.setTextColor(getResources().getColor(R.color.trc_font_support_first));
                    tabStatusTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.finance_img_bjcg_sblist_tab_unselected, 0);
                } else if (tabTerm.isSelected()) {
                    tabTerm.setSelected(false);
                    tabTermTv.setTextColor(getResources().getColor(R.color.trc_font_support_first));
                    tabTermTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.finance_img_bjcg_sblist_tab_unselected, 0);
                }
                // TabAdapter.getItemCount depends on which tab is selected, so the grid must be
                // told to rebind now that the selection has changed, before the reload arrives.
                tabRecyclerView.getAdapter().notifyDataSetChanged();
                loadTabItems(LOAN_TYPE_KEY);
                // 加载标的种类数据
                if (tabRecyclerView.getVisibility() == View.GONE) {
                    showViews(new View[]{tabRecyclerView, tabEmptyView});
                }
            }
        } else if (R.id.financeBjcgSbListTabStatus == viewId) {
            // 标的状态Tab点击
            if (tabStatus.isSelected()) {
                // 如果 tab 当前是选中态，代表用户反复点击，需要收起或显示 TabView
                if (tabRecyclerView.getVisibility() == View.GONE) {
                    tabStatusTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.finance_img_bjcg_sblist_tab_selected, 0);
                    showViews(new View[]{tabRecyclerView, tabEmptyView});
                    if (statusItems == null || statusItems.size() == 0) {
                        loadTabItems(LOAN_STATUS_KEY);
                        // 数据为空时重新加载
                    }
                } else {
                    tabStatusTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.finance_img_bjcg_sblist_tab_selected_down, 0);
                    hideViews(new View[]{tabRecyclerView, tabEmptyView});
                }
            } else {
                // 如果 tab 当前不是选中，那么选中它，同时取消选中其他两个
                tabStatus.setSelected(true);
                tabStatusTv.setTextColor(getResources().getColor(R.color.black));
                tabStatusTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.finance_img_bjcg_sblist_tab_selected, 0);
                if (tabType.isSelected()) {
                    tabType.setSelected(false);
                    tabTypeTv.setTextColor(getResources().getColor(R.color.trc_font_support_first));
                    tabTypeTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.finance_img_bjcg_sblist_tab_unselected, 0);
                } else if (tabTerm.isSelected()) {
                    tabTerm.setSelected(false);
                    tabTermTv.setTextColor(getResources().getColor(R.color.trc_font_support_first));
                    tabTermTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.finance_img_bjcg_sblist_tab_unselected, 0);
                }
                // Same reason as for the type tab: the grid's item source switched to statusItems
                // when the selection changed.
                tabRecyclerView.getAdapter().notifyDataSetChanged();
                loadTabItems(LOAN_STATUS_KEY);
                // 加载标的状态数据
                if (tabRecyclerView.getVisibility() == View.GONE) {
                    showViews(new View[]{tabRecyclerView, tabEmptyView});
                }
            }
        } else if (R.id.financeBjcgSbListTabTerm == viewId) {
            // 剩余期限Tab点击
            if (tabTerm.isSelected()) {
                // 如果 tab 当前是选中态，代表用户反复点击，需要收起或显示 TabView
                if (tabRecyclerView.getVisibility() == View.GONE) {
                    tabTermTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.finance_img_bjcg_sblist_tab_selected, 0);
                    showViews(new View[]{tabRecyclerView, tabEmptyView});
                    if (termItems == null || termItems.size() == 0) {
                        loadTabItems(LOAN_TERM_KEY);
                        // 数据为空时重新加载
                    }
                } else {
                    tabTermTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.finance_img_bjcg_sblist_tab_selected_down, 0);
                    hideViews(new View[]{tabRecyclerView, tabEmptyView});
                }
            } else {
                // 如果 tab 当前不是选中，那么选中它，同时取消选中其他两个
                tabTerm.setSelected(true);
                tabTermTv.setTextColor(getResources().getColor(R.color.black));
                tabTermTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.finance_img_bjcg_sblist_tab_selected, 0);
                if (tabType.isSelected()) {
                    tabType.setSelected(false);
                    tabTypeTv.setTextColor(getResources().getColor(R.color.trc_font_support_first));
                    tabTypeTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.finance_img_bjcg_sblist_tab_unselected, 0);
                } else if (tabStatus.isSelected()) {
                    tabStatus.setSelected(false);
                    tabStatusTv.setTextColor(getResources().getColor(R.color.trc_font_support_first));
                    tabStatusTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.finance_img_bjcg_sblist_tab_unselected, 0);
                }
                // The grid now reads termItems; notifying here shows any cached terms at once
                // while loadTabItems refreshes them.
                tabRecyclerView.getAdapter().notifyDataSetChanged();
                loadTabItems(LOAN_TERM_KEY);
                // 加载剩余期限数据
                if (tabRecyclerView.getVisibility() == View.GONE) {
                    showViews(new View[]{tabRecyclerView, tabEmptyView});
                }
            }
        } else if (R.id.financeBjcgSbListTabEmptyView == viewId) {
            // 空白区域点击，隐藏Tab选项
            hideViews(new View[]{tabRecyclerView, tabEmptyView});
            // The panel is closed, so the selected tab's arrow switches to the down icon; the
            // selection itself is kept.
            if (tabType.isSelected()) {
                tabTypeTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.finance_img_bjcg_sblist_tab_selected_down, 0);
            } else if (tabStatus.isSelected()) {
                tabStatusTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.finance_img_bjcg_sblist_tab_selected_down, 0);
            } else if (tabTerm.isSelected()) {
                tabTermTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.finance_img_bjcg_sblist_tab_selected_down, 0);
            }
        } else if (R.id.financeBjcgSbDataNullImg == viewId) {
            // 空数据时刷新按钮点击
            onRefresh();
            // 点击空数据视图重新加载
        }
    }

    private void loadSummary() {
        // Only success matters here: it posts event 1001 with true when countNum is above zero,
        // and false for a null body or a zero count. Failures post nothing.
        request(InvestApi.getLzListCount(), new HttpCallback<CountSummary>() {
            @Override
            public void onSuccess(CountSummary count) {
                // 发送事件，携带数量是否大于0
                EventBus.getDefault().post(1001, (count != null && count.countNum > 0), "8");
            }

            @Override
            public void onFailure(ServerResultCode serverResultCode, String s) {
            }
        });
    }

    /**
     * Fetches up to 20 entries (page 1, size 20) for one dictionary key and stores them in the
     * matching list. An unrecognised key updates no list, but it can still reveal the tab bar.
     */
    private void loadTabItems(final String tabKey) {
        request(InvestApi.getSbListTabType(1, 20, tabKey), new HttpCallback<DictTypePage>() {
            @Override
            public void onSuccess(DictTypePage res) {
                if (res != null) {
                    if (LOAN_TYPE_KEY.equals(tabKey)) {
                        // Rebinding only when the list differs avoids redrawing the grid on every
                        // refresh. The grid shows only the selected tab's list, so a change to
                        // another tab's list just causes a harmless rebind.
                        if (!ValueUtils.isEqual(typeItems, res.list)) {
                            typeItems = res.list;
                            tabRecyclerView.getAdapter().notifyDataSetChanged();
                            // 数据有变化，刷新列表
                        }
                    } else if (LOAN_STATUS_KEY.equals(tabKey)) {
                        if (!ValueUtils.isEqual(statusItems, res.list)) {
                            statusItems = res.list;
                            tabRecyclerView.getAdapter().notifyDataSetChanged();
                            // 数据有变化，刷新列表
                        }
                    } else if (LOAN_TERM_KEY.equals(tabKey)) {
                        if (!ValueUtils.isEqual(termItems, res.list)) {
                            termItems = res.list;
                            tabRecyclerView.getAdapter().notifyDataSetChanged();
                            // 数据有变化，刷新列表
                        }
                    }
                    // The tab bar starts hidden and is shown by the first successful response that
                    // leaves any list non-null; it is never hidden again here. Failures leave the
                    // bar as it was.
                    if (typeItems != null || statusItems != null || termItems != null) {
                        if (tabTypeContainer.getVisibility() == View.GONE) {
                            showViews(new View[]{tabTypeContainer});
                            // 第一次加载到数据后，展示tab选择栏
                        }
                    }
                }
            }

            @Override
            public void onFailure(ServerResultCode serverResultCode, String s) {
            }
        });
    }

    private void loadList(final int pageNo, final String restTime, final String status, final String category) {
        // A call made while another page is loading is dropped, not queued; the caller must
        // trigger it again.
        if (loading) {
            return;
        } else {
            loading = true;
            // The no-data view is hidden before the request so it does not stay on screen over a
            // list that is reloading.
            hideViews(new int[]{R.id.financeBjcgSbNoDataView});
            // 隐藏空数据视图
            request(InvestApi.getLzList(pageNo, pageSize, restTime, status, category), new HttpCallback<LoanProductPage>() {
                @Override
                public void onSuccess(LoanProductPage res) {
                    loading = false;
                    if (res != null && res.list != null && res.pageInfo != null) {
                        // The server's page number decides whether to replace or append. A refresh
                        // that gets page 1 replaces the rows, while load-more appends page 2 and
                        // later.
                        if (res.pageInfo.pageNum == 1) {
                            listItems.clear();
                            // 第一页数据需要先清空列表
                        }
                        listItems.addAll(res.list);
                        loadMoreHelper.notifyDataSetChanged();

                        // Worked example with pageSize 10 and total 23: after page 1, 10 < 23
                        // keeps load-more on; after page 3, 23 < 23 is false and load-more turns
                        // off.
                        loadMoreHelper.setLoadMoreEnabled(listItems.size() < res.pageInfo.total);
                        // 设置是否还可以继续加载更多
                        pageIndex = res.pageInfo.pageNum;
                        if (listItems.size() == 0) {
                            showViews(new int[]{R.id.financeBjcgSbNoDataView});
                        } else {
                            hideViews(new int[]{R.id.financeBjcgSbNoDataView});
                        }
                    } else {
                        // A body missing list or pageInfo is shown as empty and stops load-more,
                        // but rows already in listItems are kept.
                        showViews(new int[]{R.id.financeBjcgSbNoDataView});
                        loadMoreHelper.setLoadMoreEnabled(false);
                    }
                }

                @Override
                public void onFailure(ServerResultCode serverResultCode, String s) {
                    // On failure the no-data view is shown over whatever rows are present, and
                    // load-more stays in its previous state.
                    showViews(new int[]{R.id.financeBjcgSbNoDataView});
                    loading = false;
                }
            });
        }
    }

    /**
     * Binds listItems straight from the enclosing fragment; the type parameter is not used by any
     * member.
     */
    class ListAdapter<M extends BaseViewHolder> extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemViewHolder(((InvestItemViewHolder) holder), position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }


        public InvestItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            return new InvestItemViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.finance_bjcg_lzlist_item, parent, false));
        }

        public void bindItemViewHolder(InvestItemViewHolder holder, int position) {
            LoanProductPage.LoanProduct item = listItems.get(position);
            // The item stored as the row's tag is what openDetail reads when the row is tapped, so
            // it must be set on every bind to match recycled rows.
            holder.itemView.setTag(item);
            setText(holder.bidNameTv, item.repayMethodName);

            // The first row's spacer is hidden when the tip line is visible and shown otherwise;
            // all other rows always show it.
            if (position == 0) {
                if (lawTipTv.getVisibility() == View.VISIBLE) {
                    hideViews(new View[]{holder.emptyView});
                } else {
                    showViews(new View[]{holder.emptyView});
                }
            } else {
                showViews(new View[]{holder.emptyView});
            }

            setText(holder.nameTv, item.loanTitle);

            setText(holder.rateTv, NumberUtils.formatStringValue(item.baseRate) + "%");

            // An add rate that parses to zero or less hides the extra-rate label, so missing or
            // negative values never show a bonus.
            double extraRate = NumberUtils.parseDoubleSafe(item.addRate);
            if (extraRate <= 0) {
                hideViews(new View[]{holder.extraRateTv});
            } else {
                showViews(new View[]{holder.extraRateTv});
                setText(holder.extraRateTv, "+" + NumberUtils.formatDouble(extraRate) + "%\n" + "活动加息");
            }

            setText(holder.durationTv, item.termName);

            // Shares above 10000 are shown in units of ten thousand, so 30000 passes 3 to
            // formatDouble with the 万份 suffix. Exactly 10000 fails the strict test and shows as
            // 10000份.
            if (item.transferShare > 10000) {
                setText(holder.amountTv, NumberUtils.formatDouble(item.transferShare / 10000) + "万份");
            } else {
                setText(holder.amountTv, NumberUtils.formatDouble(item.transferShare) + "份");
            }

            // The schedule string is rounded to a whole percent and used for both the label and
            // the progress bar, so "66.6" becomes 67.
            int percent = (int) Math.round(NumberUtils.parseDoubleSafe(item.schedule));
            setText(holder.numberTv, percent + "%");

            // Only status "0" with shares still available shows the amount left and a progress
            // bar. Status "0" with no shares left, and every other status, show the selected style
            // with the 已转让 label.
            if ("0".equals(item.status)) {
                if (item.availShare <= 0) {
                    holder.itemView.setSelected(true);
                    showViews(new View[]{holder.investView});
                    hideViews(new View[]{holder.progressBar});
                    setText(holder.remainTv, "已转让");
                } else {
                    holder.itemView.setSelected(false);
                    // Same ten-thousand rule as the share count: 25000 passes 2.5 to formatDouble
                    // with the 万 suffix, and 10000 or less uses 元.
                    if (item.transferMoney > 10000) {
                        setText(holder.remainTv, "可投" + NumberUtils.formatDouble(item.transferMoney / 10000) + "万");
                    } else {
                        setText(holder.remainTv, "可投" + NumberUtils.formatDouble(item.transferMoney) + "元");
                    }
                    hideViews(new View[]{holder.investView});
                    showViews(new View[]{holder.progressBar});
                    holder.progressBar.setProgress(percent);
                }
            } else {
                holder.itemView.setSelected(true);
                showViews(new View[]{holder.investView});
                hideViews(new View[]{holder.progressBar});
                setText(holder.remainTv, "已转让");
            }
        }

        @Override
        public int getItemCount() {
            // listItems is never reassigned, so this null check only guards; the count equals the
            // rows loaded so far.
            return listItems == null ? 0 : listItems.size();
        }
    }

    /**
     * Row holder for listItems. A tap opens a detail page for the item stored in the row's tag.
     */
    class InvestItemViewHolder extends BaseViewHolder {
        View emptyView, investView, tagView;
        TextView remainTv, numberTv, rateTv, extraRateTv, nameTv, durationTv, amountTv, bidNameTv, tagTv;
        ProgressBar progressBar;

        public InvestItemViewHolder(View itemView) {
            super(itemView);
            emptyView = (View) findView(R.id.listEmptyView);
            nameTv = (TextView) findView(R.id.toinvestPage_adapter_name);
            remainTv = (TextView) findView(R.id.toinvestPage_adapter_remain);
            rateTv = (TextView) findView(R.id.toinvestPage_adapter_rate);
            extraRateTv = (TextView) findView(R.id.rate_extra_no_bg);
            durationTv = (TextView) findView(R.id.toinvestPage_adapter_duration);
            amountTv = (TextView) findView(R.id.toinvestPage_adapter_amount);
            progressBar = (ProgressBar) findView(R.id.toinvestPage_adapter_bar);
            investView = (View) findView(R.id.toinvestPage_adapter_view);
            numberTv = (TextView) findView(R.id.toinvestPage_adapter_number);
            bidNameTv = (TextView) findView(R.id.bidRepayName);
            tagView = (View) findView(R.id.financeBjcgLzItemTag);
            tagTv = (TextView) findView(R.id.financeBjcgLzItemTagTv);
            // The row is made clickable so its taps reach openDetail even when the layout root
            // does not handle clicks.
            itemView.setClickable(true);
            setClickListeners((v) -> {
                openDetail(v);
            }, new View[]{itemView});
        }


        /**
         * A row tapped before any bind has no tag and does nothing; otherwise the item id is put
         * in the route.
         */
        private void openDetail(View view) {
            if (view.getTag() != null) {
                LoanProductPage.LoanProduct item = (LoanProductPage.LoanProduct) view.getTag();
                Router.from(getActivity()).to("alrenix://to_bjcg_invest_detail?type=zhuanrang&itemId=" + item.id);
            }
        }
    }

    /**
     * Shows one of the three dictionary lists in the option grid. The list is chosen by whichever
     * tab view is selected, so onClick must change selection before calling notifyDataSetChanged.
     */
    class TabAdapter<M extends BaseViewHolder> extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindTabViewHolder(((TabTypeViewHolder) holder), position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createTabViewHolder(parent, viewType);
        }


        public TabTypeViewHolder createTabViewHolder(ViewGroup parent, int viewType) {
            return new TabTypeViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.finance_adapter_bjcg_sblist_tabtype, parent, false));
        }

        /**
         * Checks the tabs in the same order as getItemCount, so the position always indexes the
         * list whose size was reported.
         */
        public void bindTabViewHolder(TabTypeViewHolder holder, int position) {
            DictTypePage.DictItem item = null;
            String valueSelected = null;
            if (tabType.isSelected()) {
                item = typeItems.get(position);
                valueSelected = loanTypeFilter;
            } else if (tabStatus.isSelected()) {
                item = statusItems.get(position);
                valueSelected = loanStatusFilter;
            } else if (tabTerm.isSelected()) {
                item = termItems.get(position);
                valueSelected = loanTermFilter;
            }
            if (item != null) {
                holder.itemView.setTag(item);
                setText(holder.nameTv, item.name);
                // An entry counts as chosen when both the filter and its value are empty, or when
                // both are equal. With loanTypeFilter null, the entry whose value is empty is
                // marked; once a value is picked, only the matching entry is marked.
                boolean isSelected = (TextUtils.isEmpty(valueSelected) && TextUtils.isEmpty(item.value)) || (valueSelected != null && valueSelected.equals(item.value));
                if (isSelected) {
                    holder.itemView.setSelected(true);
                    showViews(new View[]{holder.cornerView});
                } else {
                    holder.itemView.setSelected(false);
                    hideViews(new View[]{holder.cornerView});
                }
            }
        }

        @Override
        public int getItemCount() {
            // With no tab selected the grid is empty, which is the state before the first tab tap.
            if (tabType.isSelected()) {
                return typeItems != null ? typeItems.size() : 0;
            } else if (tabStatus.isSelected()) {
                return statusItems != null ? statusItems.size() : 0;
            } else if (tabTerm.isSelected()) {
                return termItems != null ? termItems.size() : 0;
            }
            return 0;
        }
    }

    /**
     * Option cell in the tab grid. A tap stores the cell's value into the filter of the selected
     * tab.
     */
    class TabTypeViewHolder extends BaseViewHolder {
        private TextView nameTv;
        private View cornerView;

        public TabTypeViewHolder(View itemView) {
            super(itemView);
            nameTv = (TextView) findView(R.id.financeBjcgSbListTabTypeItemTv);
            cornerView = findView(R.id.financeBjcgSbListTabTypeItemCornor);
            setClickListeners((v) -> {
                onItemSelected(itemView, v);
            }, new View[]{itemView});
        }

        private void onItemSelected(View item, View v) {
            // The tag is set only when bindTabViewHolder found an item, so cells bound with no tab
            // selected ignore taps.
            if (item.getTag() != null) {
                DictTypePage.DictItem tab = (DictTypePage.DictItem) item.getTag();
                if (tabType.isSelected()) {
                    // An empty value clears this filter, and the tab title returns to its default
                    // label instead of the entry's name.
                    loanTypeFilter = tab.value;
                    tabTypeTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.finance_img_bjcg_sblist_tab_selected_down, 0);
                    if (TextUtils.isEmpty(tab.value)) {
                        setText(tabTypeTv, "标的种类");
                    } else {
                        setText(tabTypeTv, tab.name);
                    }
                } else if (tabStatus.isSelected()) {
                    loanStatusFilter = tab.value;
                    tabStatusTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.finance_img_bjcg_sblist_tab_selected_down, 0);
                    if (TextUtils.isEmpty(tab.value)) {
                        setText(tabStatusTv, "标的状态");
                    } else {
                        setText(tabStatusTv, tab.name);
                    }
                } else if (tabTerm.isSelected()) {
                    loanTermFilter = tab.value;
                    tabTermTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.finance_img_bjcg_sblist_tab_selected_down, 0);
                    if (TextUtils.isEmpty(tab.value)) {
                        setText(tabTermTv, "剩余期限");
                    } else {
                        setText(tabTermTv, tab.name);
                    }
                }
                // Rebinding moves the corner mark to the new choice. onRefresh then reloads page 1
                // with the updated filters, unless a list request is still in flight.
                tabRecyclerView.getAdapter().notifyDataSetChanged();
                onRefresh();
                // 筛选条件变化，刷新列表
                hide(new View[]{tabRecyclerView, tabEmptyView});
            }
        }
    }

    public void checkRealName() {
        // The tip line is loaded in both branches. Only the logged-in path depends on the account
        // status, and any status other than "0" or "2" leaves the tip text and click handler
        // unchanged.
        if (UserConfig.isLoggedIn()) {
            request(AlrenixApi.getAccountInfo(), new HttpCallback<ApiResult<AccountInfoModel>>() {
                @Override
                public void onSuccess(ApiResult<AccountInfoModel> result) {
                    if (result.data != null) {
                        // Status "0" shows the server risk tip with no click action, while status
                        // "2" shows a fixed prompt that opens an authorization page when tapped.
                        switch (result.data.accountStatus) {
                            case "0":
                                loadLawTip();
                                lawTipTv.setOnClickListener(null);
                                break;
                            case "2":
                                setText(lawTipTv, "进行实名认证进行出借，资金更安全");
                                lawTipTv.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // 跳转到实名认证页面
                                        Router.from(getActivity()).to("https://account.example/security/realname/authorize");
                                    }
                                });
                                break;
                        }
                    }
                }

                @Override
                public void onFailure(ServerResultCode serverResultCode, String s) {
                    ToastUtils.showToast(s);
                }
            });
        } else {
            // The handler is cleared first, so a link set during an earlier logged-in refresh no
            // longer works after logout.
            lawTipTv.setOnClickListener(null);
            loadLawTip();
        }
    }

    private void loadLawTip() {
        // Only the first dictionary entry's value is used as the tip text. A null, empty or
        // blank-valued response leaves the current text as it was.
        request(InvestApi.getRiskHintsTabType(), new HttpCallback<DictTypePage>() {
            @Override
            public void onSuccess(DictTypePage page) {
                if (page != null) {
                    if (page.list != null && page.list.size() != 0 && page.list.get(0) != null && !TextUtils.isEmpty(page.list.get(0).value)) {
                        setText(lawTipTv, page.list.get(0).value);
                    }
                }
            }

            @Override
            public void onFailure(ServerResultCode serverResultCode, String s) {

            }
        });
    }
}
