/*
 * Shows a paged, pull-to-refresh list of records requested with the "SETTLE" argument. The
 * investType argument picks the source: "icun" uses getBjcgInvestRecords with CouponPage items,
 * and any other value uses getBjcgSbInvestRecords with BillPage items. onResume,
 * setUserVisibleHint, the swipe gesture and the retry action all go through onRefresh, which loads
 * page 1, while the load-more footer asks for page + 1. One loading flag lets only one request run
 * at a time. Each success either replaces the list (page 1) or appends to it, then decides whether
 * load-more stays on. The adapter reads the list that matches investType, and the holder fills the
 * shared item layout and opens the record's detail URL on tap.
 */
package com.alrenix.finance.fragment.cunguan.beijing.other;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrenix.finance.R;
import com.alrenix.finance.api.InvestApi;
import com.alrenix.finance.api.model.BillPage;
import com.alrenix.finance.api.model.CouponPage;
import com.obveren.base.common.base.CommonBaseFragment;
import com.alrenix.finance.flow.LoadMoreAdapter;
import com.obveren.base.utils.AmountFormatter;
import com.obveren.base.utils.LoadingViewHelper;
import com.obveren.base.utils.SwipeRefreshStyler;
import com.obveren.base.webnav.WebNavigator;
import com.obveren.core.base.BaseViewHolder;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.RetryAction;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * 北京存管 投资记录 列表
 */

public class InvestRecordsFragment3 extends CommonBaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    public static final String ARG_INVEST_TYPE = "investType";
    /**
     * Read from the arguments in initViews. It picks the endpoint in loadData and the list in the
     * adapter by comparing against "icun" and "sanbiao".
     */
    private String investType;
    private LoadingViewHelper loadingHelper;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Wraps recyclerView with a load-more footer; onLoadMoreShown fetches the next page, and the
     * success callbacks refresh the list through this object's notifyDataSetChanged.
     */
    private LoadMoreAdapter loadMoreListener;
    private ArrayList<CouponPage.CouponItem> investList;
    private ArrayList<BillPage.BillItem> sanbiaoList;
    /**
     * Last page number that loaded successfully. It is written only in onSuccess, so a failed
     * load-more leaves it unchanged and the next footer show asks for the same page again.
     */
    private int page = 1;
    /**
     * Sent as a string, so every request asks for 10 items.
     */
    private String pageSize = "10";
    /**
     * Set from the start of a request until either callback runs. While it is true, loadData
     * returns at once, so a swipe during a load-more, or the reverse, is dropped instead of
     * sending a second request.
     */
    private boolean loading = false;
    /**
     * One yyyy-MM-dd formatter shared by every holder bind; SimpleDateFormat is not thread-safe,
     * so it must stay on the main thread.
     */
    private SimpleDateFormat dateFormat;

    public static InvestRecordsFragment3 newInstance(String investtype) {
        InvestRecordsFragment3 fragment = new InvestRecordsFragment3();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_INVEST_TYPE, investtype);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates and wires the views only when rootView is still null. Otherwise the existing
        // view is returned as is, and initViews and its listeners do not run again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.finance_bjcg_frg_investrecords_child, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View V) {
        recyclerView = (RecyclerView) findView(R.id.financeInReRecyclerView);
        // The list's own size does not depend on its contents, so RecyclerView can skip a full
        // relayout when items change.
        recyclerView.setHasFixedSize(true);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.financeInReRefreshLayout);
        SwipeRefreshStyler.setColorScheme(refreshLayout);
        refreshLayout.setOnRefreshListener(this);

        investList = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new InvestRecordAdapter());
        loadMoreListener = new LoadMoreAdapter(recyclerView) {
            @Override
            public void onLoadMoreShown(View loadMoreView) {
                // Without this check, a footer that shows again while a page is loading would only
                // be ignored inside loadData; the check makes that explicit here.
                if (!loading) {
                    loadData(page + 1);
                }
            }
        };
        // Retry goes through onRefresh, so it obeys the same resumed-and-visible check and always
        // reloads from page 1.
        loadingHelper = LoadingViewHelper.attach(findView(R.id.financeInReLoadingView), new RetryAction() {
            @Override
            public void execute() throws Exception {
                onRefresh();
            }
        });
        // The loading view covers the list until the first page either hides it or replaces it
        // with an error.
        loadingHelper.showLoading();

        // Expects the fragment to have been built with newInstance; without arguments,
        // getArguments() returns null and this call throws.
        investType = getArguments().getString(ARG_INVEST_TYPE);
        // Only the list for the active type is needed. sanbiaoList is created only for "sanbiao",
        // and investList is already set above.
        if ("icun".equals(investType)) {
            investList = new ArrayList<>();
        } else if ("sanbiao".equals(investType)) {
            sanbiaoList = new ArrayList<>();
        }
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Data reloads from page 1 each time the fragment resumes, so returning to it shows fresh
        // records.
        onRefresh();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A pager can call this before the view exists or while the fragment is not resumed;
        // onRefresh's check turns those calls into no-ops.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Loads only when the fragment is both resumed and marked visible, so hidden pages in a
        // pager do not send requests.
        if (!isResumed() || !getUserVisibleHint()) {
            return;
        }
        loadData(1);
    }

    //获取列表
    private void loadData(final int pageNo) {
        // A call made while a request is still running is ignored. The running request's callback
        // will still clear the spinner.
        if (loading) {
            return;
        }
        // A load-more does not come from a swipe, so the spinner is started here to show that a
        // request is in progress.
        if (!refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(true);
        }
        loading = true;
        if ("icun".equals(investType)) {
            // The page number is turned into a string by concatenation; "SETTLE" is the fixed
            // status argument for this list.
            request(InvestApi.getBjcgInvestRecords("" + pageNo, pageSize, "SETTLE"),
                    new HttpCallback<CouponPage>() {
                        @Override
                        public void onSuccess(final CouponPage result) {
                            // The flag and spinner are cleared first, so they are reset even when
                            // the empty-page branch below returns early.
                            loading = false;
                            refreshLayout.setRefreshing(false);
                            // Page 1 is a refresh, so the list is replaced; any higher page is
                            // appended.
                            if (pageNo <= 1) {
                                // An empty or missing first page shows the empty state and returns
                                // before page or the load-more state are touched.
                                if (result == null || result.records == null || result.records.size() == 0) {
                                    loadingHelper.showError(ServerResultCode.NO_DATA, "暂无数据");
                                    return;
                                }
                                loadingHelper.hide();
                                // The list is cleared only on a refresh that has data, so a failed
                                // or empty refresh does not wipe what was on screen before.
                                if (investList.size() > 0) {
                                    investList.clear();
                                    recyclerView.getLayoutManager().scrollToPosition(0);
                                }
                                recyclerView.getLayoutManager().scrollToPosition(0);
                            }
                            // Recorded only after a successful response, so the footer's next
                            // request is page + 1 from here. For example, after page 2 succeeds,
                            // it asks for page 3.
                            page = pageNo;
                            if (result != null) {
                                if (result.records != null && result.records.size() > 0) {
                                    investList.addAll(result.records);
                                }
                                // Load-more stays on while fewer items are held than total.
                                // For example, 10 of 25 enables it, and 30 of 25 stops it. A
                                // missing pageInfo turns it off.
                                loadMoreListener.setLoadMoreEnabled(result.pageInfo != null && investList.size() < result.pageInfo.total);
                                loadMoreListener.notifyDataSetChanged();
                            } else {
                                // A null result on a later page ends paging. A null first page has
                                // already returned above.
                                loadMoreListener.setLoadMoreEnabled(false);
                            }
                        }

                        @Override
                        public void onFailure(final ServerResultCode resultCode, final String message) {
                            loading = false;
                            refreshLayout.setRefreshing(false);
                            // Only a first-page failure replaces the list with the error view. A
                            // failed load-more leaves the items and the footer as they are, so the
                            // next footer show retries.
                            if (pageNo <= 1) {
                                loadingHelper.showError(resultCode, message);
                            }
                        }
                    });
        } else {
            request(InvestApi.getBjcgSbInvestRecords("" + pageNo, pageSize, "SETTLE"),
                    new HttpCallback<BillPage>() {
                        @Override
                        public void onSuccess(final BillPage result) {
                            loading = false;
                            refreshLayout.setRefreshing(false);
                            if (pageNo <= 1) {
                                // Same flow as the branch above, but BillPage carries its items in
                                // list rather than records.
                                if (result == null || result.list == null || result.list.size() == 0) {
                                    loadingHelper.showError(ServerResultCode.NO_DATA, "暂无数据");
                                    return;
                                }
                                loadingHelper.hide();
                                if (sanbiaoList.size() > 0) {
                                    sanbiaoList.clear();
                                    recyclerView.getLayoutManager().scrollToPosition(0);
                                }
                                recyclerView.getLayoutManager().scrollToPosition(0);
                            }
                            page = pageNo;
                            if (result != null) {
                                if (result.list != null && result.list.size() > 0) {
                                    sanbiaoList.addAll(result.list);
                                }
                                // Same rule as the other branch: for example, 10 of 25 keeps
                                // load-more on, and a missing pageInfo turns it off.
                                loadMoreListener.setLoadMoreEnabled(result.pageInfo != null && sanbiaoList.size() < result.pageInfo.total);
                                loadMoreListener.notifyDataSetChanged();
                            } else {
                                loadMoreListener.setLoadMoreEnabled(false);
                            }
                        }

                        @Override
                        public void onFailure(final ServerResultCode resultCode, final String message) {
                            loading = false;
                            refreshLayout.setRefreshing(false);
                            if (pageNo <= 1) {
                                loadingHelper.showError(resultCode, message);
                            }
                        }
                    });
        }
    }

    /**
     * Takes its size and items from the enclosing fragment's lists and investType, so it has no
     * data of its own and must be refreshed after those lists change.
     */
    class InvestRecordAdapter<M extends BaseViewHolder> extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((InvestRecordHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            InvestRecordHolder holder = createHolder(viewGroup, viewType);
            return holder;
        }

        public InvestRecordHolder createHolder(ViewGroup viewGroup, int viewType) {
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.finance_bjcg_adapter_investrecords_list, viewGroup, false);
            return new InvestRecordHolder(v);
        }

        public void bindItem(InvestRecordHolder holder, int position) {
            // Uses the same type strings as getItemCount. Positions are valid because the count
            // comes from the same list.
            if ("icun".equals(investType)) {
                holder.bindInvestRecord(investList.get(position));
            } else if ("sanbiao".equals(investType)) {
                holder.bindSanbiaoRecord(sanbiaoList.get(position));
            }
        }

        @Override
        public int getItemCount() {
            // Any investType other than the two known values gives an empty list here.
            return "icun".equals(investType) ? investList.size() : "sanbiao".equals(investType) ? sanbiaoList.size() : 0;
        }
    }

    /**
     * One row of the shared item layout. amountText and couponText are kept because their colours
     * are set directly, not through setText.
     */
    class InvestRecordHolder extends BaseViewHolder {

        private TextView amountText;
        private TextView couponText;

        public InvestRecordHolder(View itemView) {
            super(itemView);
            amountText = (TextView) findView(R.id.tender_way);
            couponText = (TextView) findView(R.id.tender_coupon);
            // Only the item_details view opens the detail page, not the whole row.
            setClickListeners(this::onItemClick, R.id.item_details);
        }

        private void onItemClick(final View view) {
            // The tag is the detailUrl of the record bound last, so a recycled holder always opens
            // the URL of the row it is showing now. A null URL does nothing.
            if (itemView.getTag() != null) {
                WebNavigator.openWebPageWithTitle(getActivity(), "收款明细", (String) itemView.getTag());
            }
        }

        public void bindInvestRecord(CouponPage.CouponItem record) {
            itemView.setTag(record.detailUrl);
            // The shared layout has views this list does not use, so they are hidden on every
            // bind.
            hide(R.id.tender_lastdate, R.id.tender_make_over, R.id.tender_state_investing, R.id.view_refund);
            setText(R.id.tender_name, record.poolTitle);
            // A null or empty couponType hides the badge. A value of "1" gets one background, and
            // any other non-empty value gets the other.
            if (record.couponType != null && !record.couponType.isEmpty()) {
                show(R.id.tender_coupon);
                if ("1".equals(record.couponType)) {
                    couponText.setBackgroundColor(Color.parseColor("#11C4B2"));
                } else {
                    couponText.setBackgroundColor(Color.parseColor("#f25a2b"));
                }
                setText(R.id.tender_coupon, record.couponTypeStr);
            } else {
                hide(R.id.tender_coupon);
            }
            // CouponItem gives its term in days only.
            setText(R.id.tender_deadline, "(期限"+record.term + "天)");
            setText(R.id.investRecordsTv, AmountFormatter.formatAmount(record.yearRate) + "%");
            setText(R.id.tender_sum, AmountFormatter.formatAmount(record.money));
            show(R.id.tender_sum_rmb);
            setText(R.id.tender_sum_rmb, "元");
            setText(R.id.tv_tender_sum, "出借金额");
            setText(R.id.tv_tender_time, "结清日期");
            setText(R.id.tv_tender_way, "出借收益");
            // clearDate is passed straight to SimpleDateFormat.format, so it must be a Date or a
            // Number.
            setText(R.id.tender_time, dateFormat.format(record.clearDate));
            // parseDouble needs numeric text; a null or non-numeric receivedInterest throws while
            // binding.
            double receivedInterest = Double.parseDouble(record.receivedInterest);
            amountText.setText(AmountFormatter.formatAmount(receivedInterest));
            amountText.setTextColor(Color.parseColor("#F25A2B"));
        }

        public void bindSanbiaoRecord(BillPage.BillItem record) {
            itemView.setTag(record.detailUrl);
            hide(R.id.tender_lastdate, R.id.tender_make_over, R.id.tender_state_investing, R.id.view_refund);
            // The planItemSmartInvest marker is shown only when wit is non-empty.
            if (TextUtils.isEmpty(record.wit)) {
                hide(R.id.planItemSmartInvest);
            } else {
                show(R.id.planItemSmartInvest);
            }
            setText(R.id.tender_name, record.loanInfoTitle);
            if (record.couponType != null && !record.couponType.isEmpty()) {
                show(R.id.tender_coupon);
                setText(R.id.tender_coupon, record.couponTypeStr);
                if ("1".equals(record.couponType)) {
                    couponText.setBackgroundColor(Color.parseColor("#11C4B2"));
                } else {
                    couponText.setBackgroundColor(Color.parseColor("#f25a2b"));
                }
            } else {
                hide(R.id.tender_coupon);
            }
            // Builds the term from months plus optional days. For example, termMonth 3 with
            // termDay 15 gives "(期限3个月15天)", and termDay 0 gives "(期限3个月)".
            String termDesc = "(期限" + record.termMonth +"个月";
            if (record.termDay > 0) {
                termDesc += record.termDay + "天";
            }
            termDesc += ")";
            setText(R.id.tender_deadline, termDesc);
            setText(R.id.investRecordsTv, AmountFormatter.formatAmount(record.yearRate) + "%");
            setText(R.id.tender_sum, AmountFormatter.formatAmount(record.investMoney));
            show(R.id.tender_sum_rmb);
            setText(R.id.tender_sum_rmb, "元");
            setText(R.id.tv_tender_sum, "出借金额");
            setText(R.id.tv_tender_time, "结清日期");
            setText(R.id.tv_tender_way, "出借收益");
            setText(R.id.tender_time, dateFormat.format(record.clearDate));
            double receivedInterest = Double.parseDouble(record.receivedInterest);
            amountText.setText(AmountFormatter.formatAmount(receivedInterest));
            amountText.setTextColor(Color.parseColor("#F25A2B"));
            //0:非银行 1：银行
            if ("1".equals(record.loanBank)) {
                show(R.id.investRecordsBankType);
            } else {
                hide(R.id.investRecordsBankType);
            }
        }
    }
}
