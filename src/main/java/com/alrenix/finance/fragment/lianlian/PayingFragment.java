/*
 * Shows one paged list of investment records, chosen by the action type in the arguments: 1 asks
 * the server for "repaying" records and 3 for "clear". Every fetch goes through loadPage, called
 * from onResume, refresh, setUserVisibleHint, pull-to-refresh, the load-more footer and the retry
 * action, and the requesting flag turns away loadPage calls while a request runs. A successful
 * page 1 replaces items, later pages are appended, and bindItem fills each row differently for
 * repaying and cleared records. Empty results and failures show the status view's error state.
 */
package com.alrenix.finance.fragment.lianlian;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrenix.finance.R;
import com.alrenix.finance.api.InvestApi;
import com.alrenix.finance.api.model.InvestRecordResponse;
import com.alrenix.finance.base.base;
import com.alrenix.finance.flow.LoadMoreAdapter;
import com.alrenix.finance.widget.LoadingDialog;
import com.alrenix.finance.widget.RebidListDialogFragment;
import com.obveren.base.utils.LoadingViewHelper;
import com.obveren.base.utils.SwipeRefreshStyler;
import com.obveren.base.webnav.WebNavigator;
import com.obveren.core.base.BaseViewHolder;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.LogUtils;
import com.obveren.core.utils.RetryAction;
import com.obveren.core.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class PayingFragment extends base {
    class TenderViewHolder extends BaseViewHolder {
        private TextView tvTenderSum, tvTenderTime, tvTenderWay;

        public TenderViewHolder(View itemView) {
            super(itemView);
            tvTenderSum = (TextView) findView(R.id.tv_tender_sum);
            tvTenderTime = (TextView) findView(R.id.tv_tender_time);
            tvTenderWay = (TextView) findView(R.id.tv_tender_way);
        }

        /**
         * Java runs these field initializers after super(itemView) returns and before the
         * constructor body, so every findView call here comes after the base holder is built.
         */
        private TextView tenderName = (TextView) findView(R.id.tender_name);
        private TextView tenderCoupon = (TextView) findView(R.id.tender_coupon);
        private ImageView tenderLxImage = (ImageView) findView(R.id.tender_lx_img);
        private TextView tenderDeadline = (TextView) findView(R.id.tender_deadline);
        // 投资金额
        private TextView tenderSum = (TextView) findView(R.id.tender_sum);
        // 预计收益
        private TextView tenderLoanInterest = (TextView) findView(R.id.tender_loanInterest);
        private TextView tenderTime = (TextView) findView(R.id.tender_time);
        private TextView tenderLastDate = (TextView) findView(R.id.tender_lastdate);
        private TextView tenderWay = (TextView) findView(R.id.tender_way);
        private TextView tenderStateInvesting = (TextView) findView(R.id.tender_state_investing);
        private TextView tenderStateCancel = (TextView) findView(R.id.tender_state_investing_cancle);
        private TextView tenderMakeOver = (TextView) findView(R.id.tender_make_over);

        private LinearLayout tenderDetailsLayout = (LinearLayout) findView(R.id.item_tender_details);
        // 收款详情
        private LinearLayout collectDetailsLayout = (LinearLayout) findView(R.id.item_collecte_details);
        private View wayView = findView(R.id.view_way);
    }

    /**
     * Used as the status view's retry action; a retry restarts from page 1 through refresh.
     */
    private Runnable retryTask = new RetryAction() {
        @Override
        public void execute() {
            refresh();
        }
    };
    private RecyclerView.Adapter adapter = new RecyclerView.Adapter() {
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((TenderViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        public TenderViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            // Inflates through getActivity, so rows can only be created while the fragment is
            // attached.
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.finance_adapter_myfinancial_list, parent, false);
            return new TenderViewHolder(v);
        }

        public void bindItem(TenderViewHolder h, final int position) {
            InvestRecordResponse.InvestRecordItem item = items.get(position);
            h.tenderName.setVisibility(View.VISIBLE);
            // sdf turns a millisecond time into a 14-digit yyyyMMddHHmmss string for names, and
            // sdf2 formats day-only dates; both accept numbers because DateFormat.format treats a
            // Number as epoch milliseconds.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
            //投资金额
            double investMoney = item.investMoney;
            h.tenderSum.setText(String.format(getActivity().getString(R.string.finance_double_format), investMoney));
            // Holders are recycled, so every optional view is hidden first; none of them is shown
            // again by this method, and each case below sets its own labels.
            h.tenderDeadline.setVisibility(View.GONE);
            h.tenderLastDate.setVisibility(View.GONE);
            h.tenderCoupon.setVisibility(View.GONE);
            h.tenderLxImage.setVisibility(View.GONE);
            h.tenderMakeOver.setVisibility(View.GONE);
            h.tenderStateInvesting.setVisibility(View.GONE);
            h.tenderStateCancel.setVisibility(View.GONE);
            // Only TYPE_REPAYING and TYPE_CLEARED have a case here.
            switch (actionType) {
                case TYPE_REPAYING:
                    // A createDate of form "yyyy-MM-dd HH:mm:ss" loses its dashes, colons and
                    // space, leaving 14 digits after "No.".
                    String biddingTime = item.createDate.replace("-", "").replace(":", "").replace(" ", "");
                    h.tenderName.setText(item.productName + "No." + biddingTime);
                    h.tvTenderSum.setText("出借金额");
                    // "tx" products show yearRate and all others loanInfoInterest, each formatted
                    // with finance_double_format and followed by "%".
                    if ("tx".equals(item.productType)) {
                        h.tenderLoanInterest.setText(String.format(getActivity().getString(R.string.finance_double_format), item.yearRate) + "%");
                    } else {
                        h.tenderLoanInterest.setText(String.format(getActivity().getString(R.string.finance_double_format), item.loanInfoInterest) + "%");
                    }
                    h.tvTenderTime.setText("出借期限");
                    String startDate = "";
                    // A payTime of 0 means no start time and shows "--"; any other value is
                    // formatted as epoch milliseconds.
                    if (item.payTime == 0) {
                        startDate = "--";
                    } else {
                        startDate = sdf2.format(item.payTime);
                    }
                    String stopDate = "";
                    // stopTime wins when non-zero, else stopDate is used; example: stopTime 0 with
                    // a non-zero stopDate formats stopDate, and both 0 give "--".
                    if (item.stopTime == 0 && item.stopDate == 0) {
                        stopDate = "--";
                    } else {
                        stopDate = sdf2.format(item.stopTime == 0 ? item.stopDate : item.stopTime);
                    }
                    h.tenderTime.setText(startDate + "至" + stopDate);
                    // The way row is hidden for repaying records and shown again in the cleared
                    // case, which fills it with the received interest.
                    h.wayView.setVisibility(View.GONE);
                    break;
                case TYPE_CLEARED:
                    // investNameForMe wins when non-empty; otherwise the name is productName plus
                    // biddingTime as a 14-digit time stamp.
                    if (!TextUtils.isEmpty(item.investNameForMe)) {
                        h.tenderName.setText(item.investNameForMe);
                    } else {
                        h.tenderName.setText(item.productName + "No." + sdf.format(item.biddingTime));
                    }
                    h.tvTenderSum.setText("出借金额");
                    h.tenderLoanInterest.setText(String.format(getActivity().getString(R.string.finance_double_format), item.loanInterest) + "%");

                    h.tvTenderTime.setText("结清日期");
                    String date = sdf2.format(item.finishDate);
                    h.tenderTime.setText(date);
                    h.wayView.setVisibility(View.VISIBLE);
                    h.tvTenderWay.setText("出借收益");
                    h.tenderWay.setText(String.format(getActivity().getString(R.string.finance_double_format), item.receiveInterest));
                    h.tenderWay.setTextColor(Color.parseColor("#F25A2B"));
                    break;
            }

            // A new listener is set on every bind, so the click uses this row's recordId and
            // productType even after the holder is recycled.
            h.collectDetailsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = "https://portal.example/proxy/txcms/thapp/about/getLoanOutDetail?investId=" + item.recordId + "&productType=" + item.productType;
                    WebNavigator.openWebPageWithTitle(getActivity(), "收款明细", url);
                }
            });
        }


        @Override
        public int getItemCount() {
            return items.size();
        }
    };

    /**
     * The action type must come through these arguments, since initViews reads getArguments()
     * without a null check.
     */
    public static PayingFragment newInstance(int actionType) {
        PayingFragment fragment = new PayingFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_ACTION_TYPE, actionType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only refreshes when shown while resumed; a fragment that is not yet resumed loads in
        // onResume instead.
        if (isVisibleToUser && isResumed()) {
            refresh();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.finance_frg_paying, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View view) {
        loadingView = findView(R.id.paying_loadingView);
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.swipe);
        SwipeRefreshStyler.setColorScheme(refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh during a request just stops the spinner. Otherwise load-more is
                // turned off while page 1 loads, so the footer cannot ask for the next page
                // mid-reload; onSuccess turns it back on from totalPage.
                if (!requesting) {
                    loadMoreHelper.setLoadMoreEnabled(false);
                    loadPage(1);
                } else {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setCancelable(false);

        // Read before the adapter is attached; bindItem and loadPage both switch on it.
        actionType = getArguments().getInt(ARG_ACTION_TYPE);
        // Created before setAdapter, since getItemCount reads items.
        items = new ArrayList<InvestRecordResponse.InvestRecordItem>();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        loadMoreHelper = new LoadMoreAdapter(recyclerView) {
            @Override
            public void onLoadMoreShown(View loadMoreView) {
                // The footer asks for the page after the last one the server confirmed; the
                // requesting check avoids a duplicate call.
                if (!requesting) {
                    loadPage(pageIndex + 1);
                }
            }
        };
        statusView = LoadingViewHelper.attach(loadingView, retryTask);
        // The loading state stays until a non-empty page hides it or an error replaces it.
        statusView.showLoading();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Same values as MyFinancialFragment's TAB_REPAYING and TAB_CLEARED; loadPage maps only 1 and
     * 3 to a server type.
     */
    private static final int TYPE_REPAYING = 1;
    private static final int TYPE_CLEARED = 3;
    private static final int TYPE_SETTLING = 2;
    private static final String ARG_ACTION_TYPE = "actionType";

    private ArrayList<InvestRecordResponse.InvestRecordItem> items;

    /**
     * pageIndex is the page number last confirmed by the server and starts at 1; pageSize is fixed
     * at 10 records per request.
     */
    private int pageIndex, pageSize;
    /**
     * requesting is the guard loadPage checks; while reloading is true, a page 1 result is
     * appended instead of replacing items.
     */
    private boolean reloading, requesting, visibleHinted = false, finished = false, dataChanged = false;

    private int actionType;
    public SwipeRefreshLayout refreshLayout;
    private View loadingView;

    private RecyclerView recyclerView;
    private LoadMoreAdapter loadMoreHelper;
    private LoadingViewHelper statusView;
    private RebidListDialogFragment dataHelper;
    private LoadingDialog loadingDialog;

    public PayingFragment() {
        pageSize = 10;
        pageIndex = 1;
        reloading = requesting = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads page 1, which clears the list when the server answers with pageNo 1.
        pageIndex = 1;
        loadPage(pageIndex);
    }

    /**
     * Needs initViews to have run, since it uses loadMoreHelper and, through loadPage,
     * refreshLayout.
     */
    public void refresh() {
        pageIndex = 1;
        loadMoreHelper.notifyDataSetChanged();
        // Clearing requesting lets refresh start a request even while another one is still in
        // flight.
        reloading = requesting = false;
        loadPage(pageIndex);
    }


    private void loadPage(final int nextPage) {
        if (requesting) {
            return;
        }
        // The spinner shows for every load, including load-more pages.
        if (refreshLayout.isRefreshing() == false) {
            refreshLayout.setRefreshing(true);
        }
        requesting = true;
        // Any actionType other than 1 or 3 sends an empty type string.
        String type = "";
        if (TYPE_REPAYING == actionType) {
            type = "repaying";
        } else if (TYPE_CLEARED == actionType) {
            type = "clear";
        }
        request(InvestApi.getHisInvestRecords(nextPage, pageSize, type), new HttpCallback<InvestRecordResponse>() {
            @Override
            public void onSuccess(InvestRecordResponse data) {
                LogUtils.debug("test", data);
                requesting = false;
                refreshLayout.setRefreshing(false);
                // Only a non-empty record list counts as data; a null page or empty list, at any
                // page number, shows the no-data state.
                if (data != null && data.page != null && data.page.records != null && data.page.records.size() != 0) {
                    statusView.hide();
                    // The page number comes from the server's pageNo, not from nextPage.
                    pageIndex = data.page.pageNo;
                    // A page 1 result replaces the list and scrolls to the top; later pages are
                    // appended.
                    if (!reloading && items != null && pageIndex == 1) {
                        items.clear();
                        recyclerView.getLayoutManager().scrollToPosition(0);
                    }
                    items.addAll(data.page.records);
                    loadMoreHelper.notifyDataSetChanged();
                    // Load-more stays on until the last page: pageNo 2 of totalPage 3 keeps it on,
                    // pageNo 3 of 3 turns it off.
                    loadMoreHelper.setLoadMoreEnabled(pageIndex != data.page.totalPage);
                } else {
                    statusView.showError(ServerResultCode.NO_DATA, "暂无数据");
                }
            }

            @Override
            public void onFailure(ServerResultCode code, String msg) {
                LogUtils.debug("test", code);
                requesting = false;
                refreshLayout.setRefreshing(false);
                // pageIndex only moves on success, so a retry asks for the same page again; it
                // steps back only if it already reached the failed page, and never goes below 1.
                if (pageIndex >= nextPage && pageIndex > 1) {
                    pageIndex--;
                }
                // Failures show both a toast and the error state, whose retry calls refresh.
                ToastUtils.showToast(msg);
                statusView.showError(code, msg);
            }
        });
    }

}
