/*
 * Shows a paged, pull-to-refresh list of records requested with the "REPAY" argument. The
 * investType argument picks either the CouponPage endpoint ("icun") or the BillPage endpoint (any
 * other value). onResume, setUserVisibleHint, the swipe and the retry action all go through
 * onRefresh, which loads page 1 only when the fragment is resumed and visible, while the load-more
 * footer asks for page + 1. A loading flag lets only one request run at a time. Page 1 replaces
 * the list, later pages append to it, and load-more stays on while fewer items are held than
 * pageInfo.total. Each row shows the investment's date range and repayment method, and tapping
 * opens its detail URL.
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
import com.alrenix.finance.widget.LoadingDialog;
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
 * 北京存管 投资记录 还款中
 */

public class RepayRecordsFragment extends CommonBaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    public static final String ARG_INVEST_TYPE = "investType";
    /**
     * Compared against "icun" and "sanbiao" to choose both the endpoint in loadData and the list
     * the adapter reads.
     */
    private String investType;
    private LoadingViewHelper loadingHelper;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Load-more footer around recyclerView. It fetches page + 1 when shown, and its
     * notifyDataSetChanged refreshes the list after each success.
     */
    private LoadMoreAdapter loadMoreListener;
    private ArrayList<CouponPage.CouponItem> investList;
    private ArrayList<BillPage.BillItem> sanbiaoList;
    /**
     * Last page number that loaded successfully. A failed load-more does not change it, so the
     * next footer show asks for the same page again.
     */
    private int page = 1;
    private String pageSize = "10";
    /**
     * Set while a request is running; loadData ignores new calls until a callback clears it.
     */
    private boolean loading = false;
    /**
     * Shared yyyy-MM-dd formatter used for the date-range text in both bind methods.
     */
    private SimpleDateFormat dateFormat;
    private LoadingDialog loadingDialog;

    /**
     * Stores the type under ARG_INVEST_TYPE so that initViews can read it back from the arguments.
     */
    public static RepayRecordsFragment newInstance(String investtype) {
        RepayRecordsFragment fragment = new RepayRecordsFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_INVEST_TYPE, investtype);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // When the view is created again, the existing rootView is returned without calling
        // initViews again, so listeners are not attached twice.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.finance_bjcg_frg_investrecords_child, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View V) {
        recyclerView = (RecyclerView) findView(R.id.financeInReRecyclerView);
        recyclerView.setHasFixedSize(true);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.financeInReRefreshLayout);
        SwipeRefreshStyler.setColorScheme(refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setCancelable(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new RepayRecordAdapter());
        loadMoreListener = new LoadMoreAdapter(recyclerView) {
            @Override
            public void onLoadMoreShown(View loadMoreView) {
                // Skips the request while another one is running; page only moves forward after a
                // success.
                if (!loading) {
                    loadData(page + 1);
                }
            }
        };
        // Retry goes through onRefresh, so it reloads page 1 only if the fragment is resumed and
        // visible.
        loadingHelper = LoadingViewHelper.attach(findView(R.id.financeInReLoadingView), new RetryAction() {
            @Override
            public void execute() throws Exception {
                onRefresh();
            }
        });
        loadingHelper.showLoading();
        // getArguments() is null unless the fragment came from newInstance, and then this line
        // throws.
        investType = getArguments().getString(ARG_INVEST_TYPE);
        // Only one list is created. For any other type, investList and sanbiaoList both stay null,
        // and getItemCount returns 0 without reading either one.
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
        // Reloads from page 1 every time the fragment resumes.
        onRefresh();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Can run before the view exists; onRefresh's isResumed check makes such calls do nothing.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Hidden or paused pages send no request.
        if (!isResumed() || !getUserVisibleHint()) {
            return;
        }
        loadData(1);
    }

    //获取列表
    private void loadData(final int pageNo) {
        // Swipes and footer shows that arrive during a request are dropped. The running callback
        // will clear the spinner.
        if (loading) {
            return;
        }
        // Starts the spinner for load-more as well, because only a swipe starts it on its own.
        if (!refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(true);
        }
        loading = true;
        if ("icun".equals(investType)) {
            // Same endpoint as the settled list, but with "REPAY" as the status argument.
            request(InvestApi.getBjcgInvestRecords("" + pageNo, pageSize, "REPAY"),
                    new HttpCallback<CouponPage>() {
                        @Override
                        public void onSuccess(final CouponPage result) {
                            // Cleared before the early return below, so an empty result does not
                            // leave loading set and block later loads.
                            loading = false;
                            refreshLayout.setRefreshing(false);
                            if (pageNo <= 1) {
                                // An empty first page shows the empty state and stops before page
                                // is updated or load-more is changed.
                                if (result == null || result.records == null || result.records.size() == 0) {
                                    loadingHelper.showError(ServerResultCode.NO_DATA, "暂无数据");
                                    return;
                                }
                                loadingHelper.hide();
                                // Items already on screen are removed only when the refresh
                                // brought data.
                                if (investList.size() > 0) {
                                    investList.clear();
                                    recyclerView.getLayoutManager().scrollToPosition(0);
                                }
                                recyclerView.getLayoutManager().scrollToPosition(0);
                            }
                            // For example, after page 1 succeeds, the footer's next request is
                            // page 2.
                            page = pageNo;
                            if (result != null) {
                                if (result.records != null && result.records.size() > 0) {
                                    investList.addAll(result.records);
                                }
                                // Load-more continues while fewer items are held than total,
                                // for example 20 of 35. Without pageInfo it stops.
                                loadMoreListener.setLoadMoreEnabled(result.pageInfo != null && investList.size() < result.pageInfo.total);
                                loadMoreListener.notifyDataSetChanged();

                            } else {
                                // A null result on a later page turns paging off.
                                loadMoreListener.setLoadMoreEnabled(false);
                            }
                        }

                        @Override
                        public void onFailure(final ServerResultCode resultCode, final String message) {
                            loading = false;
                            refreshLayout.setRefreshing(false);
                            // A failed load-more stays silent and keeps the items already loaded;
                            // only a first-page failure shows the error view.
                            if (pageNo <= 1) {
                                loadingHelper.showError(resultCode, message);
                            }
                        }
                    });
        } else {
            request(InvestApi.getBjcgSbInvestRecords("" + pageNo, pageSize, "REPAY"),
                    new HttpCallback<BillPage>() {
                        @Override
                        public void onSuccess(final BillPage result) {
                            loading = false;
                            refreshLayout.setRefreshing(false);
                            if (pageNo <= 1) {
                                // BillPage keeps its items in list, not records; otherwise this
                                // follows the branch above.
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
                                // Same threshold: 20 of 35 keeps loading, and 35 of 35 stops.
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
     * Has no data of its own. It reads the fragment's lists and investType, so those must be set
     * before it is asked for items.
     */
    class RepayRecordAdapter<M extends RepayRecordHolder> extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((RepayRecordHolder)holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            RepayRecordHolder holder = createHolder(viewGroup, viewType);
            return holder;
        }

        public RepayRecordHolder createHolder(ViewGroup viewGroup, int viewType) {
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.finance_bjcg_adapter_investrecords_list, viewGroup, false);
            return new RepayRecordHolder(v);
        }

        public void bindItem(RepayRecordHolder holder, int position) {
            // The type check matches getItemCount, so the positions it passes stay inside the list
            // that is read.
            if ("icun".equals(investType)) {
                holder.bindRepayRecord(investList.get(position));
            } else if ("sanbiao".equals(investType)) {
                holder.bindRepaySanbiaoRecord(sanbiaoList.get(position));
            }
        }

        @Override
        public int getItemCount() {
            // Returns 0 for an unknown investType, so no bind ever runs for it.
            return "icun".equals(investType) ? investList.size() : "sanbiao".equals(investType) ? sanbiaoList.size() : 0;
        }
    }

    /**
     * Row holder for the shared layout; couponText is kept so its background colour can be set
     * directly.
     */
    class RepayRecordHolder extends BaseViewHolder {

        private TextView couponText;

        public RepayRecordHolder(View itemView) {
            super(itemView);
            couponText = (TextView) findView(R.id.tender_coupon);
            // Hidden once when the holder is created, because no bind method shows this view
            // again.
            hide(R.id.tender_state_investing_cancle);
            // Taps on item_details alone open the detail page.
            setClickListeners(this::onItemClick, R.id.item_details);
        }

        private void onItemClick(final View view) {
            // The tag is set to the bound record's detailUrl on each bind, so a recycled row opens
            // its current record. A null tag is ignored.
            if (itemView.getTag() != null) {
                WebNavigator.openWebPageWithTitle(getActivity(), "收款明细", (String) itemView.getTag());
            }
        }

        public void bindRepayRecord(final CouponPage.CouponItem record) {
            itemView.setTag(record.detailUrl);
            // Each bind hides the parts of the shared layout that this list does not use.
            hide(R.id.tender_rmb, R.id.tender_state_investing, R.id.tender_make_over, R.id.view_refund);
            setText(R.id.tender_name, record.poolTitle);
            // A null or empty couponType hides the badge. "1" selects one background colour, and
            // any other value selects the other.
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
            setText(R.id.tender_deadline, "(期限"+record.term + "天)");
            setText(R.id.investRecordsTv, AmountFormatter.formatAmount(record.yearRate) + "%");
            setText(R.id.tender_sum, AmountFormatter.formatAmount(record.money));
            setText(R.id.tender_sum_rmb, "元");
            show(R.id.tender_sum_rmb);
            setText(R.id.tv_tender_sum, "出借金额");
            setText(R.id.tv_tender_time, "出借期限");
            setText(R.id.tv_tender_way, "还款方式");
            // Shows the date range from valueDate to stopDate; both values go straight into
            // SimpleDateFormat.format.
            setText(R.id.tender_time, dateFormat.format(record.valueDate) + "至" + dateFormat.format(record.stopDate));
            // The empty-string concatenation turns repayMethod into text; a null value shows as
            // "null".
            setText(R.id.tender_way, "" + record.repayMethod);
        }

        public void bindRepaySanbiaoRecord(BillPage.BillItem record) {
            itemView.setTag(record.detailUrl);
            hide(R.id.tender_rmb, R.id.tender_state_investing, R.id.tender_make_over, R.id.view_refund);
            setText(R.id.tender_name, record.loanInfoTitle);
            // The planItemSmartInvest marker appears only when wit is not empty.
            if (TextUtils.isEmpty(record.wit)) {
                hide(R.id.planItemSmartInvest);
            } else {
                show(R.id.planItemSmartInvest);
            }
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
            // BillItem supplies the term as ready-made text in termName, not as month and day
            // numbers.
            setText(R.id.tender_deadline, "(期限"+record.termName + ")");
            setText(R.id.investRecordsTv, AmountFormatter.formatAmount(record.yearRate) + "%");
            setText(R.id.tender_sum, AmountFormatter.formatAmount(record.investMoney));
            setText(R.id.tender_sum_rmb, "元");
            show(R.id.tender_sum_rmb);
            setText(R.id.tv_tender_sum, "出借金额");
            setText(R.id.tv_tender_time, "出借期限");
            setText(R.id.tv_tender_way, "还款方式");
            // Uses settleDate as the end of the range, where the CouponItem row uses stopDate.
            setText(R.id.tender_time, dateFormat.format(record.valueDate) + "至" + dateFormat.format(record.settleDate));
            setText(R.id.tender_way, "" + record.repayMethod);
        }

    }

}
