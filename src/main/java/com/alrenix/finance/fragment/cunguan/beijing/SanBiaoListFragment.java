/*
 * Shows a paged, filterable list of loan products with three dropdown filter tabs, a tip line and
 * a pull-to-refresh spinner. Every refresh path ends in onRefresh, which checks the user's
 * real-name state, posts a has-items flag on the event bus, reloads the three tab option lists and
 * requests page 1 with the current filter values. Tapping a tab button makes it the single
 * selected tab and opens a shared grid whose adapter reads whichever option list belongs to the
 * selected button. Tapping an option stores its value, reruns onRefresh and closes the grid. The
 * product list grows through LoadMoreAdapter asking for pageIndex + 1, while the loading flag
 * keeps at most one list request in flight and the reply's page number decides whether rows are
 * replaced or appended.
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

public class SanBiaoListFragment extends FingerprintUnlockPage implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Dictionary tags passed to loadTabItems; the tag picks which option list the reply may
     * replace.
     */
    private static final String LOAN_TYPE_TAG = "C.SanBiaoList.LoanType";
    private static final String LOAN_STATUS_TAG = "C.SanBiaoList.LoanStatus";
    private static final String LOAN_TERM_TAG = "C.SanBiaoList.LoanTerm";


    public static SanBiaoListFragment create() {
        return new SanBiaoListFragment();
    }

    private SwipeRefreshLayout refreshLayout;
    private View tabTypeView;
    private View tabTypeButton;
    private View tabStatusButton;
    private View tabTermButton;
    private TextView tabTypeText;
    private TextView tabStatusText;
    private TextView tabTermText;
    private RecyclerView listView;
    private RecyclerView tabListView;
    private View emptyTabView;
    private LoadMoreAdapter loadMoreHelper;
    private TextView lawTipText;


    // 分页
    private int pageSize = 10;
    /**
     * Last page number confirmed by a list reply, not the page requested; load-more asks for the
     * one after it.
     */
    private int pageIndex = 1;
    /**
     * True while a list request is outstanding; loadListPage returns at once while it is set, and
     * both of its callbacks clear it.
     */
    private boolean loading = false;

    /**
     * Filter values sent with every list request; while one is null or empty, the tab option with
     * an empty value is drawn as selected.
     */
    private String termValue = null;
    private String statusValue = null;
    private String typeValue = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated and initViews runs only on the first call; later calls return the
        // cached rootView. A clickable root consumes taps on its empty areas, so they do not fall
        // through to views behind it.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.finance_frg_root_bjcg_sb, container, false);
            rootView.setClickable(true);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View content) {
        refreshLayout = (SwipeRefreshLayout) findView(R.id.financeBjcgSbListRefreshView);
        tabTypeView = findView(R.id.financeBjcgSbListTabTypeView);
        tabTypeButton = findView(R.id.financeBjcgSbListTabType);
        tabStatusButton = findView(R.id.financeBjcgSbListTabStatus);
        tabTermButton = findView(R.id.financeBjcgSbListTabTerm);
        tabTypeText = (TextView) findView(R.id.financeBjcgSbListTabTypeTv);
        tabStatusText = (TextView) findView(R.id.financeBjcgSbListTabStatusTv);
        tabTermText = (TextView) findView(R.id.financeBjcgSbListTabTermTv);
        listView = (RecyclerView) findView(R.id.financeBjcgSbListRecyclerView);
        tabListView = (RecyclerView) findView(R.id.financeBjcgSbListTabRecyclerView);
        emptyTabView = findView(R.id.financeBjcgSbListTabEmptyView);

        // 刷新
        refreshLayout.setOnRefreshListener(this);
        // The spinner is shown at once for the first load; no request callback turns it off, so
        // the delayed action below is what ends it after 2.5 seconds.
        refreshLayout.setRefreshing(true);

        // 最多刷新2.5秒
        refreshLayout.postDelayed(new RetryAction() {
            @Override
            public void execute() {
                refreshLayout.setRefreshing(false);
            }
        }, 2500L);


        // 列表
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        ItemAdapter<ItemHolder> itemAdapter = new ItemAdapter<>();
        listView.setAdapter(itemAdapter);

        // Load-more asks for the page after the last confirmed one, with the filters chosen at
        // that moment; loadListPage drops the call if a request is still running.
        loadMoreHelper = new LoadMoreAdapter(listView) {
            @Override
            public void onLoadMoreShown(View loadMoreView) {
                loadListPage(pageIndex + 1, termValue, statusValue, typeValue);
            }
        };
        // It stays off until a complete list reply reports fewer rows held than the total.
        loadMoreHelper.setLoadMoreEnabled(false);// default state

        // tab 列表
        tabListView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        // One three-column grid serves all three filter tabs; TabAdapter decides on each bind
        // which option list to read.
        TabAdapter<TabTypeHolder> adapter = new TabAdapter<>();
        tabListView.setAdapter(adapter);

        lawTipText = (TextView) findView(R.id.listFrgLawTv);

        // Taps on the three tab buttons, emptyTabView and the empty-data image all go to onClick;
        // the image branch simply reruns onRefresh as a retry with the current filters.
        setClickListeners(this, new View[]{
                tabTypeButton,
                tabStatusButton,
                tabTermButton,
                emptyTabView,
        });

        setClickListeners(this, new int[]{
                R.id.financeBjcgSbDataNullImg,
        });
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
        // A refresh runs only when the page is both resumed and visible to the user; whichever of
        // onResume and setUserVisibleHint(true) comes second triggers it.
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
    public void onRefresh() {
        // Pull-to-refresh already shows the spinner, so it is only switched on here for calls from
        // code, such as tab picks or the empty-data image. Each call also posts its own 2.5-second
        // timeout, and the first timeout to expire turns the spinner off.
        if (!refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(true);
        }

        // 最多刷新2.5秒
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        }, 2500L);

        // These requests run side by side and may return in any order; only the list reply touches
        // the rows. The list request is always for page 1, so its reply clears old rows, but it is
        // dropped if a load-more request is still running.
        checkRealName();
        loadFlagState();

        // 初始化标签数据
        loadTabItems(LOAN_TYPE_TAG);
        loadTabItems(LOAN_STATUS_TAG);
        loadTabItems(LOAN_TERM_TAG);

        // 第一页
        loadListPage(1, termValue, statusValue, typeValue);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // The three tab branches mirror each other: tapping the selected tab toggles the grid open
        // or closed, while tapping another tab selects it, resets the previously selected one and
        // opens the grid with this tab's options.
        if (R.id.financeBjcgSbListTabType == viewId) {
            // 标的种类
            if (tabTypeButton.isSelected()) {
                // 当前已经选中，切换展开状态
                if (tabListView.getVisibility() == View.GONE) {
                    // Opening sets the _selected arrow drawable and closing sets _selected_down;
                    // the other tab branches, the empty-view branch and option taps keep the same
                    // pairing.
                    tabTypeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.finance_img_bjcg_sblist_tab_selected, 0);
                    showViews(new View[]{tabListView, emptyTabView});

                    // Options are refetched on open only when the cached list is null or empty;
                    // otherwise the list from the last refresh is shown.
                    if (typeItems == null || typeItems.size() == 0) {
                        loadTabItems(LOAN_TYPE_TAG);
                    }
                } else {
                    tabTypeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.finance_img_bjcg_sblist_tab_selected_down, 0);

                    hideViews(new View[]{tabListView, emptyTabView});
                }
            } else {
                // At most one tab is selected at a time, so at most one of the two checks below
                // matches and is reset to the unselected colour and drawable.
                tabTypeButton.setSelected(true);
                tabTypeText.setTextColor(getResources().getColor(R.color.black));
                tabTypeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.finance_img_bjcg_sblist_tab_selected, 0);

                if (tabStatusButton.isSelected()) {
                    tabStatusButton.setSelected(false);
                    tabStatusText.setTextColor(getResources().getColor(R.color.trc_font_support_first));
                    tabStatusText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.finance_img_bjcg_sblist_tab_unselected, 0);
                } else if (tabTermButton.isSelected()) {
                    tabTermButton.setSelected(false);
                    tabTermText.setTextColor(getResources().getColor(R.color.trc_font_support_first));
                    tabTermText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.finance_img_bjcg_sblist_tab_unselected, 0);
                }
                // The grid must be rebound after the selection changes, because TabAdapter takes
                // both its item count and its items from whichever button is selected.
                tabListView.getAdapter().notifyDataSetChanged();

                // A fresh fetch starts even though a cached list may be showing; its reply rebinds
                // the grid only if this tab is still selected and the options changed.
                loadTabItems(LOAN_TYPE_TAG);
                if (tabListView.getVisibility() == View.GONE) {
                    showViews(new View[]{tabListView, emptyTabView});
                }
            }
        } else if (R.id.financeBjcgSbListTabStatus == viewId) {
            // 标的状态
            if (tabStatusButton.isSelected()) {
                // 当前已经选中，切换展开状态
                if (tabListView.getVisibility() == View.GONE) {
                    tabStatusText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.finance_img_bjcg_sblist_tab_selected, 0);
                    showViews(new View[]{tabListView, emptyTabView});
                    if (statusItems == null || statusItems.size() == 0) {
                        loadTabItems(LOAN_STATUS_TAG);
                    }
                } else {
                    tabStatusText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.finance_img_bjcg_sblist_tab_selected_down, 0);

                    hideViews(new View[]{tabListView, emptyTabView});
                }
            } else {
                // Same steps as the type tab, with statusItems and the status filter.
                tabStatusButton.setSelected(true);
                tabStatusText.setTextColor(getResources().getColor(R.color.black));
                tabStatusText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.finance_img_bjcg_sblist_tab_selected, 0);
                if (tabTypeButton.isSelected()) {
                    tabTypeButton.setSelected(false);
                    tabTypeText.setTextColor(getResources().getColor(R.color.trc_font_support_first));
                    tabTypeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.finance_img_bjcg_sblist_tab_unselected, 0);
                } else if (tabTermButton.isSelected()) {
                    tabTermButton.setSelected(false);
                    tabTermText.setTextColor(getResources().getColor(R.color.trc_font_support_first));
                    tabTermText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.finance_img_bjcg_sblist_tab_unselected, 0);
                }
                tabListView.getAdapter().notifyDataSetChanged();

                loadTabItems(LOAN_STATUS_TAG);
                if (tabListView.getVisibility() == View.GONE) {
                    showViews(new View[]{tabListView, emptyTabView});
                }
            }
        } else if (R.id.financeBjcgSbListTabTerm == viewId) {
            // 标的期限
            if (tabTermButton.isSelected()) {
                // 当前已经选中，切换展开状态
                if (tabListView.getVisibility() == View.GONE) {
                    tabTermText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.finance_img_bjcg_sblist_tab_selected, 0);
                    showViews(new View[]{tabListView, emptyTabView});
                    // As for the other tabs, an empty or null termItems list triggers a fetch when
                    // the grid opens.
                    if (termItems == null || termItems.size() == 0) {
                        loadTabItems(LOAN_TERM_TAG);
                    }
                } else {
                    tabTermText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.finance_img_bjcg_sblist_tab_selected_down, 0);
                    hideViews(new View[]{tabListView, emptyTabView});
                }
            } else {
                tabTermButton.setSelected(true);
                tabTermText.setTextColor(getResources().getColor(R.color.black));
                tabTermText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.finance_img_bjcg_sblist_tab_selected, 0);
                if (tabTypeButton.isSelected()) {
                    tabTypeButton.setSelected(false);
                    tabTypeText.setTextColor(getResources().getColor(R.color.trc_font_support_first));
                    tabTypeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.finance_img_bjcg_sblist_tab_unselected, 0);
                } else if (tabStatusButton.isSelected()) {
                    tabStatusButton.setSelected(false);
                    tabStatusText.setTextColor(getResources().getColor(R.color.trc_font_support_first));
                    tabStatusText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.finance_img_bjcg_sblist_tab_unselected, 0);
                }
                tabListView.getAdapter().notifyDataSetChanged();

                loadTabItems(LOAN_TERM_TAG);
                if (tabListView.getVisibility() == View.GONE) {
                    showViews(new View[]{tabListView, emptyTabView});
                }
            }
        } else if (R.id.financeBjcgSbListTabEmptyView == viewId) {
            // 空 view 点击
            hideViews(new View[]{tabListView, emptyTabView});

            // 切换按钮
            if (tabTypeButton.isSelected()) {
                // Closing the grid keeps the tab selected; only its arrow drawable returns to
                // _selected_down, so the next tap on that tab reopens the grid.
                tabTypeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.finance_img_bjcg_sblist_tab_selected_down, 0);
            } else if (tabStatusButton.isSelected()) {
                tabStatusText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.finance_img_bjcg_sblist_tab_selected_down, 0);
            } else if (tabTermButton.isSelected()) {
                tabTermText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.finance_img_bjcg_sblist_tab_selected_down, 0);
            }
        } else if (R.id.financeBjcgSbDataNullImg == viewId) {
            // 数据为空刷新
            onRefresh();
        }
    }

    //
    // 投资列表数据提供器
    //
    class ItemAdapter<M extends BaseViewHolder> extends RecyclerView.Adapter {
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            // The cast holds because onCreateViewHolder only creates ItemHolder rows.
            ItemHolder holder = (ItemHolder) viewHolder;
            bindItem(holder, i);
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        public ItemHolder createItemHolder(ViewGroup parent, int viewType) {
            return new ItemHolder(LayoutInflater.from(getActivity()).inflate(R.layout.finance_bjcg_sb_item, parent, false));
        }


        public void bindItem(final ItemHolder holder, final int position) {
            // Rows bind straight from loanItems, which loadListPage clears or appends to before
            // notifying; the row's tag carries the product for onItemClick.
            LoanProductPage.LoanProduct info = loanItems.get(position);
            holder.itemView.setTag(info);

            setText(holder.repayNameText, info.repayMethodName);
            // 标识
            if (position == 0) {
                // The first row hides its emptyView while lawTipText is visible and shows it
                // otherwise; every later row always shows it.
                if (lawTipText.getVisibility() == View.VISIBLE) {
                    hideViews(new View[]{holder.emptyView});
                } else {
                    showViews(new View[]{holder.emptyView});
                }
            } else {
                showViews(new View[]{holder.emptyView});
            }

            if (TextUtils.isEmpty(info.marketingLabel)) {
                hideViews(new View[]{holder.tagView});
            } else {
                showViews(new View[]{holder.tagView});

                setText(holder.tagText, info.marketingLabel);
            }

            setText(holder.nameText, info.loanTitle);
            setText(holder.rateText, NumberUtils.formatStringValue(info.baseRate) + "%");
            // Extra rate appears only above zero: addRate "1.5" gives "+", the formatted 1.5 and a
            // percent sign, with the label on a second line, while zero or a negative value hides
            // the text.
            double addRateValue = NumberUtils.parseDoubleSafe(info.addRate);
            if (addRateValue <= 0) {
                hideViews(new View[]{holder.extraRateText});
            } else {
                showViews(new View[]{holder.extraRateText});
                setText(holder.extraRateText, "+" + NumberUtils.formatDouble(addRateValue) + "%\n活动加息");
            }
            setText(holder.durationText, info.termName);
            // Shares above 10000 are divided by 10000 and given the 万 unit, so 25000 shows as
            // formatted 2.5 with 万; exactly 10000 or less is shown undivided with 元.
            if (info.loanShare > 10000) {
                setText(holder.amountText, NumberUtils.formatDouble(info.loanShare / 10000) + "万");
            } else {
                setText(holder.amountText, NumberUtils.formatDouble(info.loanShare) + "元");
            }

            // Schedule is parsed and rounded to a whole percent, so "66.6" becomes 67, which feeds
            // both the number label and the progress bar.
            int progressPercent = (int) Math.round(NumberUtils.parseDoubleSafe(info.schedule));
            setText(holder.numberText, progressPercent + "%");

            // 30：募集中，50：已投满，60：还款中，70：已结清，120：逾期
            if ("30".equals(info.status)) {
                // 募集中
                // 进度默认显示进度条，剩余可投金额大于0正常显示，剩余可投额度=0显示已投满
                if (info.availShare <= 0.0) {
                    // A fundraising item with no share left gets the same look as a closed one:
                    // selected row state and fullView in place of the progress bar.
                    holder.itemView.setSelected(true);
                    showViews(new View[]{holder.fullView});
                    hideViews(new View[]{holder.progressBar});
                    setText(holder.remainText, "已投满");
                } else {
                    holder.itemView.setSelected(false);
                    // Remaining share uses the same 10000 split as the amount, so 35000 shows
                    // formatted 3.5 with 万, but the smaller branch adds no unit.
                    if (info.availShare > 10000) {
                        setText(holder.remainText, "剩余" + NumberUtils.formatDouble((Double) (info.availShare / 10000)) + "万");
                    } else {
                        setText(holder.remainText, "剩余" + NumberUtils.formatDouble(info.availShare));
                    }
                    hideViews(new View[]{holder.fullView});
                    showViews(new View[]{holder.progressBar});
                    holder.progressBar.setProgress(progressPercent);
                }
            } else {
                // 其他状态
                holder.itemView.setSelected(true);
                // Every status other than the fundraising one uses the closed look; a status code
                // not listed below leaves the remain text blank.
                showViews(new View[]{holder.fullView});
                hideViews(new View[]{holder.progressBar});

                // 显示状态标识
                if ("50".equals(info.status)) {
                    setText(holder.remainText, "已投满");
                } else if ("60".equals(info.status)) {
                    setText(holder.remainText, "还款中");
                } else if ("70".equals(info.status)) {
                    setText(holder.remainText, "已结清");
                } else if ("120".equals(info.status)) {
                    setText(holder.remainText, "已逾期");
                } else {
                    setText(holder.remainText, "");
                }
            }
        }


        @Override
        public int getItemCount() {
            // loanItems starts non-null and is only cleared or appended to here, so the null check
            // is only a guard.
            return loanItems == null ? 0 : loanItems.size();
        }
    }

    class ItemHolder extends BaseViewHolder {
        /**
         * These lookups run as field initializers, which Java executes after super(item) has
         * finished.
         */
        View emptyView = findView(R.id.listEmptyView);
        TextView nameText = (TextView) findView(R.id.toinvestPage_adapter_name);
        TextView remainText = (TextView) findView(R.id.toinvestPage_adapter_remain);
        TextView rateText = (TextView) findView(R.id.toinvestPage_adapter_rate);
        TextView extraRateText = (TextView) findView(R.id.rate_extra_no_bg);
        TextView durationText = (TextView) findView(R.id.toinvestPage_adapter_duration);
        TextView amountText = (TextView) findView(R.id.toinvestPage_adapter_amount);
        ProgressBar progressBar = (ProgressBar) findView(R.id.toinvestPage_adapter_bar);
        View fullView = findView(R.id.toinvestPage_adapter_view);
        TextView numberText = (TextView) findView(R.id.toinvestPage_adapter_number);
        TextView repayNameText = (TextView) findView(R.id.bidRepayName);
        View tagView = findView(R.id.financeBjcgSbItemTag);
        TextView tagText = (TextView) findView(R.id.financeBjcgSbItemTagTv);

        public ItemHolder(View item) {
            super(item);
            item.setClickable(true);

            // The whole row is the tap target; because the product is read from the tag set on
            // each bind, a recycled row opens the product it currently shows.
            setClickListeners(v -> onItemClick(v), new View[]{item});
        }

        private void onItemClick(View v) {
            // A row that was never bound has no tag and the tap is ignored; otherwise the router
            // opens the invest-detail route with the product id as itemId.
            if (v.getTag() != null) {
                LoanProductPage.LoanProduct info = (LoanProductPage.LoanProduct) v.getTag();

                // 跳转到详情页面
                Router.from(getActivity())
                    .to("alrenix://to_bjcg_invest_detail?type=sanbiao&itemId=" + info.id);
            }
        }
    }


    // ======================================
    // Tab 数据项切换
    // ======================================
    private ArrayList<LoanProductPage.LoanProduct> loanItems = new ArrayList<>();
    /**
     * Option lists start as empty lists, but a reply can replace one with its own list, which may
     * be null; onClick and getItemCount check for null before using them.
     */
    private ArrayList<DictTypePage.DictItem> typeItems = new ArrayList<>();
    private ArrayList<DictTypePage.DictItem> statusItems = new ArrayList<>();
    private ArrayList<DictTypePage.DictItem> termItems = new ArrayList<>();


    private void loadFlagState() {
        // Posts Boolean.TRUE on the event bus when the server's count is above zero, and FALSE
        // when the reply is null or the count is zero or less; a failure posts nothing.
        request(InvestApi.getSbListCount(), new HttpCallback<CountSummary>() {
            @Override
            public void onSuccess(CountSummary result) {
                EventBus.getDefault()
                    .post(1001,
                        result == null || result.countNum <= 0 ? Boolean.FALSE : Boolean.TRUE, "7");
            }

            @Override
            public void onFailure(ServerResultCode code, String message) {
            }
        });
    }

    // 各种标签的项
    private void loadTabItems(final String type) {
        // Always asks for page 1 with 20 options for the given tag.
        request(InvestApi.getSbListTabType(1, 20, type), new HttpCallback<DictTypePage>() {
            @Override
            public void onSuccess(DictTypePage result) {
                if (result == null) {
                    return;
                }

                // A reply replaces the list for its own tag only when ValueUtils.isEqual reports a
                // difference, and the grid is rebound only if that tag's button is selected, since
                // otherwise the grid is showing a different list.
                if (LOAN_TYPE_TAG.equals(type)) {
                    if (!ValueUtils.isEqual(typeItems, result.list)) {
                        typeItems = result.list;
                        if (tabTypeButton.isSelected()) {
                            tabListView.getAdapter().notifyDataSetChanged();
                        }
                    }
                } else if (LOAN_STATUS_TAG.equals(type)) {
                    if (!ValueUtils.isEqual(statusItems, result.list)) {
                        statusItems = result.list;
                        if (tabStatusButton.isSelected()) {
                            tabListView.getAdapter().notifyDataSetChanged();
                        }
                    }
                } else if (LOAN_TERM_TAG.equals(type)) {
                    if (!ValueUtils.isEqual(termItems, result.list)) {
                        termItems = result.list;
                        if (tabTermButton.isSelected()) {
                            tabListView.getAdapter().notifyDataSetChanged();
                        }
                    }
                }

                // 显示选项，任意请求一个返回显示即可
                if (typeItems != null || statusItems != null || termItems != null) {
                    // The lists start as empty lists, so the check above passes on the first reply
                    // unless all three were replaced by null; once shown, tabTypeView is not
                    // hidden anywhere here.
                    if (tabTypeView.getVisibility() == View.GONE) {
                        showViews(new View[]{tabTypeView});
                    }
                }
            }

            @Override
            public void onFailure(ServerResultCode e, String des) {
                // 数据失败
            }
        });
    }

    /**
     * The parameter pageIndex shadows the field; the field is updated from the reply's pageNum
     * through SanBiaoListFragment.this.
     */
    private void loadListPage(final int pageIndex, String term, String status, String type) {
        if (loading) {
            return;
        }
        loading = true;
        request(InvestApi.getSbList(pageIndex, pageSize, term, status, type), new HttpCallback<LoanProductPage>() {
            @Override
            public void onSuccess(LoanProductPage result) {
                loading = false;
                // An incomplete reply turns load-more off and leaves the rows and the no-data view
                // as they were.
                if (result == null || result.list == null || result.pageInfo == null) {
                    loadMoreHelper.setLoadMoreEnabled(false);
                    return;
                }

                // 下面添加数据
                if (result.pageInfo.pageNum == 1) {
                    // Page 1 replaces the rows and any other page appends, so a refresh never
                    // stacks a second copy of the first page.
                    loanItems.clear();
                }
                loanItems.addAll(result.list);
                // Load-more stays on while fewer rows are held than the reported total: with total
                // 25 and pages of 10 it is on after 10 and 20 rows and off at 25.
                loadMoreHelper.notifyDataSetChanged();

                // 是否能够加载更多
                loadMoreHelper.setLoadMoreEnabled(loanItems.size() < result.pageInfo.total);
                // 记录当前页
                SanBiaoListFragment.this.pageIndex = result.pageInfo.pageNum;

                // The no-data view is toggled only on a complete reply; failures and incomplete
                // replies leave it unchanged.
                if (loanItems.size() == 0) {
                    showViews(new int[]{R.id.financeBjcgSbNoDataView});
                } else {
                    hideViews(new int[]{R.id.financeBjcgSbNoDataView});
                }
            }

            @Override
            public void onFailure(ServerResultCode e, String des) {
                // Failure only clears the loading flag, so the next refresh or load-more can try
                // again; rows and paging stay as they were.
                loading = false;
                //数据失败
            }
        });
    }


    /**
     * Logged-in users get a tip line chosen from their account's real-name status; guests always
     * get the risk hint text.
     */
    public void checkRealName() {
        if (UserConfig.isLoggedIn()) {
            // 实名认证接口
            request(AlrenixApi.getAccountInfo(), new HttpCallback<ApiResult<AccountInfoModel>>() {
                @Override
                public void onSuccess(ApiResult<AccountInfoModel> result) {
                    if (result.data != null) {
                        String realNameFlag = result.data.realNameStatus;
                        // Only "2" and "0" change the tip line; any other value leaves its text
                        // and click handler as they were.
                        switch (realNameFlag) {
                            case "2": {
                                // 未实名
                                setText(lawTipText, "进行实名认证进行出借，资金更安全");
                                lawTipText.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Router.from(getActivity()).to("https://finance.example/security/realname/authorize");
                                    }
                                });
                            }
                            break;
                            case "0": {
                                // 实名完成
                                loadLawTip();
                                lawTipText.setOnClickListener(null);
                            }
                            break;
                            default:
                                break;
                        }
                    }
                }

                @Override
                public void onFailure(ServerResultCode e, String des) {
                    // A failed account request shows the server's message as a toast and leaves
                    // the tip line unchanged.
                    ToastUtils.showToast(des);
                }
            });
        } else {
            // Without a login there is no account status to check, so the click is cleared and the
            // risk hint is loaded directly.
            lawTipText.setOnClickListener(null);
            loadLawTip();
        }
    }

    private void loadLawTip() {
        request(InvestApi.getRiskHintsTabType(), new HttpCallback<DictTypePage>() {
            @Override
            public void onSuccess(DictTypePage result) {
                // Only the first option's value is used, and only when it is non-empty; otherwise
                // the tip keeps its previous text.
                if (result != null
                    && result.list != null
                    && result.list.size() != 0
                    && result.list.get(0) != null
                    && !TextUtils.isEmpty(result.list.get(0).value)) {
                    setText(lawTipText, result.list.get(0).value);
                }
            }

            @Override
            public void onFailure(ServerResultCode e, String desc) {
                // Do nothing.
            }
        });
    }

    //
    // tab 数据提供器
    //
    class TabAdapter<M extends BaseViewHolder> extends RecyclerView.Adapter {
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            TabTypeHolder holder = (TabTypeHolder) viewHolder;
            bindTabItem(holder, i);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createTabHolder(parent, viewType);
        }


        public TabTypeHolder createTabHolder(ViewGroup parent, int viewType) {
            return new TabTypeHolder(LayoutInflater.from(getActivity()).inflate(R.layout.finance_adapter_bjcg_sblist_tabtype, parent, false));
        }


        public void bindTabItem(TabTypeHolder holder, int position) {
            // Item and currentValue stay null when no tab is selected, but getItemCount then
            // returns 0, so no bind reaches that case.
            DictTypePage.DictItem item = null;
            String currentValue = null;

            if (tabTypeButton.isSelected()) {
                item = typeItems.get(position);
                currentValue = typeValue;
            } else if (tabStatusButton.isSelected()) {
                item = statusItems.get(position);
                currentValue = statusValue;
            } else if (tabTermButton.isSelected()) {
                item = termItems.get(position);
                currentValue = termValue;
            }

            if (item != null) {
                holder.itemView.setTag(item);
                setText(holder.tabItemName, item.name);

                // 选中状态
                boolean isSelected = (TextUtils.isEmpty(currentValue) && TextUtils.isEmpty(item.value))
                    || (currentValue != null && currentValue.equals(item.value));
                // An option matches when both values are empty, which marks the no-filter option
                // while the filter is null, or when the strings are equal; the match gets the
                // selected state and the corner mark.
                if (isSelected) {
                    holder.itemView.setSelected(true);
                    showViews(new View[]{holder.tabItemCorner});
                } else {
                    holder.itemView.setSelected(false);
                    hideViews(new View[]{holder.tabItemCorner});
                }
            }
        }


        @Override
        public int getItemCount() {
            // The count follows the selected button in the same order as bindTabItem, so each bind
            // reads the list that was counted.
            if (tabTypeButton.isSelected()) {
                return typeItems == null ? 0 : typeItems.size();
            } else if (tabStatusButton.isSelected()) {
                return statusItems == null ? 0 : statusItems.size();
            } else if (tabTermButton.isSelected()) {
                return termItems == null ? 0 : termItems.size();
            }
            return 0;
        }
    }


    class TabTypeHolder extends BaseViewHolder {
        private TextView tabItemName = (TextView) findView(R.id.financeBjcgSbListTabTypeItemTv);
        private View tabItemCorner = findView(R.id.financeBjcgSbListTabTypeItemCornor);

        public TabTypeHolder(View item) {
            super(item);

            // The lambda passes the row view itself, whose tag bindTabItem set to the option.
            setClickListeners(v -> onTabItemClick(item), new View[]{item});
        }

        private void onTabItemClick(View v) {
            if (v.getTag() == null) {
                return;
            }

            final DictTypePage.DictItem item = (DictTypePage.DictItem) v.getTag();
            // The option becomes the filter of whichever tab is selected; an empty value restores
            // that tab's default title, and any other value shows the option's name.
            if (tabTypeButton.isSelected()) {
                typeValue = item.value;
                tabTypeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.finance_img_bjcg_sblist_tab_selected_down, 0);
                if (TextUtils.isEmpty(item.value)) {
                    setText(tabTypeText, "标的种类");
                } else {
                    setText(tabTypeText, item.name);
                }
            } else if (tabStatusButton.isSelected()) {
                statusValue = item.value;
                tabStatusText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.finance_img_bjcg_sblist_tab_selected_down, 0);
                if (TextUtils.isEmpty(item.value)) {
                    setText(tabStatusText, "标的状态");
                } else {
                    setText(tabStatusText, item.name);
                }
            } else if (tabTermButton.isSelected()) {
                termValue = item.value;
                tabTermText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.finance_img_bjcg_sblist_tab_selected_down, 0);
                if (TextUtils.isEmpty(item.value)) {
                    setText(tabTermText, "项目期限");
                } else {
                    setText(tabTermText, item.name);
                }
            }

            // Rebinding moves the selection mark to the option just tapped.
            tabListView.getAdapter().notifyDataSetChanged();

            // 执行刷新
            onRefresh();

            // This runs after onRefresh has already started the page-1 request with the new
            // filter.
            hide(new View[]{tabListView, emptyTabView});
        }
    }
}
