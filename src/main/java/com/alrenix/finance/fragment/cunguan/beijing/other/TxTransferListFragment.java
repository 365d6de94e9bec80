/*
 * Shows a paged, pull-to-refresh list of transfer items from a single endpoint and lets the user
 * cancel a pending transfer or open its detail page. loadPage fills the shared records list, and
 * TxTransferAdapter binds each item according to its status. Each TxTransferHolder reads its row's
 * item back from the view tag on click. A successful cancel reloads page 1 through onRefresh.
 */
package com.alrenix.finance.fragment.cunguan.beijing.other;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrenix.finance.R;
import com.alrenix.finance.api.TransferApi;
import com.alrenix.finance.api.model.LoanInfoPage;
import com.alrenix.finance.api.model.LoanItemDetail;
import com.alrenix.finance.base.FingerprintUnlockPage;
import com.alrenix.finance.flow.LoadMoreAdapter;
import com.alrenix.finance.widget.LoadingDialog;
import com.brateria.android.common.widget.dialog.ConfirmDialog;
import com.obveren.base.utils.LoadingViewHelper;
import com.obveren.base.utils.SwipeRefreshStyler;
import com.obveren.core.base.BaseViewHolder;
import com.obveren.core.http.ApiResponse;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.RetryAction;
import com.obveren.core.utils.ToastUtils;
import com.torlenex.android.router.Router;

import io.reactivex.Observable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class TxTransferListFragment extends FingerprintUnlockPage implements SwipeRefreshLayout.OnRefreshListener {
    private String investType;

    /**
     * Builds the fragment with an empty argument bundle, since this list takes no parameters.
     */
    public static TxTransferListFragment newInstance() {
        TxTransferListFragment fragment = new TxTransferListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    private SwipeRefreshLayout refreshLayout;
    private SimpleDateFormat dateFormat;
    private RecyclerView recyclerView;
    private LoadMoreAdapter loadMoreListener;
    private LoadingViewHelper loadingView;
    /**
     * Items of every loaded page, in order. A successful non-empty page 1 replaces them and each
     * later page appends to them.
     */
    private List<LoanItemDetail> records = new ArrayList<>();
    /**
     * Last page loaded successfully. Load-more requests pageIndex + 1, so a page that failed is
     * requested again next time.
     */
    private int pageIndex = 1;
    /**
     * Blocks overlapping list requests; loadPage calls made while this is true are dropped.
     */
    private boolean loading = false;
    private LoadingDialog loadingDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates and wires the view once per instance; later calls return the same view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.finance_bjcg_frg_investrecords_child, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View v) {
        refreshLayout = (SwipeRefreshLayout) findView(R.id.financeInReRefreshLayout);
        recyclerView = (RecyclerView) findView(R.id.financeInReRecyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new TxTransferAdapter());
        // Fires when the footer scrolls into view and requests the page after the last successful
        // one.
        loadMoreListener = new LoadMoreAdapter(recyclerView) {
            @Override
            public void onLoadMoreShown(View footerView) {
                loadPage(pageIndex + 1);
            }
        };
        SwipeRefreshStyler.setColorScheme(refreshLayout);
        refreshLayout.setOnRefreshListener(this);

        loadingDialog = new LoadingDialog(getActivity());
        // Retry from the error view goes through onRefresh and its guard.
        loadingView = LoadingViewHelper.attach(findView(R.id.financeInReLoadingView), new RetryAction() {
            @Override
            public void execute() throws Exception {
                onRefresh();
            }
        });
        loadingView.showLoading();
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Together with setUserVisibleHint, reloads page 1 once the fragment is both resumed and
        // visible, whichever call comes last.
        onRefresh();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // isResumed stays false until onResume, so loadPage never runs before initViews has set
        // refreshLayout.
        if (isResumed() && getUserVisibleHint()) {
            loadPage(1);
        }
    }

    /**
     * Page 1 replaces the list and higher pages extend it; the callback clears loading and the
     * spinner on both success and failure.
     */
    private void loadPage(final int page) {
        if (loading) {
            return;
        }
        if (!refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(true);
        }
        loading = true;
        request(TransferApi.getTxTransferList(page), new HttpCallback<LoanInfoPage>() {
            @Override
            public void onSuccess(LoanInfoPage pagedResultFinanceBjcgTransferListModelApiResult) {
                loading = false;
                refreshLayout.setRefreshing(false);
                // A missing or empty first page shows the no-data view and returns before records
                // change.
                if (page <= 1) {
                    if (pagedResultFinanceBjcgTransferListModelApiResult == null) {
                        loadingView.showError(ServerResultCode.NO_DATA, "暂无数据");
                        return;
                    } else if (pagedResultFinanceBjcgTransferListModelApiResult.outList.size() == 0) {
                        loadingView.showError(ServerResultCode.NO_DATA, "暂无数据");
                        return;
                    }
                    loadingView.hide();
                }
                // Old rows are cleared and the list scrolls to the top only when page 1 brought
                // data.
                if (page <= 1) {
                    if (records.size() > 0) {
                        records.clear();
                        recyclerView.getLayoutManager().scrollToPosition(0);
                    }
                }
                pageIndex = page;
                // Only a later page can reach here with a null body; load-more is then turned off.
                if (pagedResultFinanceBjcgTransferListModelApiResult == null) {
                    loadMoreListener.setLoadMoreEnabled(false);
                } else {
                    if (pagedResultFinanceBjcgTransferListModelApiResult != null && pagedResultFinanceBjcgTransferListModelApiResult.outList.size() > 0) {
                        records.addAll(pagedResultFinanceBjcgTransferListModelApiResult.outList);
                    }
                    // Load-more stays on while fewer rows are held than totalRecord. For example,
                    // 30 held of 45 keeps it on, and 45 of 45 turns it off.
                    loadMoreListener.setLoadMoreEnabled(pagedResultFinanceBjcgTransferListModelApiResult == null ? false : records.size() < pagedResultFinanceBjcgTransferListModelApiResult.totalRecord);
                    loadMoreListener.reset();
                    loadMoreListener.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(ServerResultCode resultCode, String message) {
                loading = false;
                refreshLayout.setRefreshing(false);
                // A failed later page keeps the rows and leaves pageIndex unchanged.
                if (page <= 1) {
                    loadingView.showError(resultCode, message);
                }
            }
        });
    }

    /**
     * Binds items by position. Shared views are reset on every bind because holders are recycled,
     * and then itemStatus picks the labels and buttons.
     */
    class TxTransferAdapter extends RecyclerView.Adapter<TxTransferHolder> {
        @Override
        public TxTransferHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TxTransferHolder(LayoutInflater.from(getActivity())
                    .inflate(R.layout.finance_adapter_bjcg_transfer, parent, false));
        }

        @Override
        public void onBindViewHolder(TxTransferHolder holder, int position) {
            LoanItemDetail  item = records.get(position);
            holder.rootView.setTag(item);
            setText(holder.titleView, item.itemTitle);
            setText(holder.countView, item.rolloutSharePortion);

            // The smart-invest and coupon views are never shown in this list.
            hideViews(new View[]{holder.smartInvestView});
            hideViews(new View[]{holder.couponView});

            // Shown again on every bind because the last status branch below hides the date views
            // on a recycled row.
            showViews(new View[]{holder.dateTitleView});
            showViews(new View[]{holder.dateView});
            showViews(new View[]{holder.yearRateLayout});
            setText(holder.payTitleView, "还款方式");

            setText(holder.payView, item.itemRepayTypeName);
            setText(holder.yearRateView, item.rolloutRate);

            // Status "0" means transferable: the time text is labelled as the lending period and
            // the apply button shows.
            if ("0".equals(item.itemStatus)) {
                setText(holder.countTitleView, "可转份数");
                setText(holder.dateTitleView, "出借期限");
                setText(holder.dateView, item.time);
                showViews(new View[]{holder.applyView});
                hideViews(new View[]{holder.transferredView, holder.cancelView});
            } else if ("1".equals(item.itemStatus) || "2".equals(item.itemStatus)) {
                // Status "1" and status "2" mean a transfer has been requested; "2" is labelled as
                // in transfer and "1" as under review.
                setText(holder.countTitleView, "转出份数");
                setText(holder.dateTitleView, "截止日期");
                setText(holder.dateView, item.time);
                hideViews(new View[]{holder.applyView});
                showViews(new View[]{holder.transferredView});
                if ("2".equals(item.itemStatus)) {
                    setText(holder.transferredView, "转让中");
                    hideViews(new View[]{holder.cancelView});
                } else {
                    setText(holder.transferredView, "审核中");
                }
                // Cancel visibility is decided last by itemOperate, so for status "2" an operation
                // of "取消" shows the cancel button again after the hide above.
                if ("取消".equals(item.itemOperate)) {
                    showViews(new View[]{holder.cancelView});
                } else {
                    hideViews(new View[]{holder.cancelView});
                }
            } else {
                // Every status other than "0", "1" and "2" is treated as transferred: the date
                // fields, apply and cancel are hidden.
                setText(holder.countTitleView, "已转份数");
                hideViews(new View[]{holder.dateTitleView});
                hideViews(new View[]{holder.dateView});
                showViews(new View[]{holder.transferredView});

                setText(holder.transferredView, "已转让");
                hideViews(new View[]{holder.applyView, holder.cancelView});
            }
        }

        @Override
        public int getItemCount() {
            return records == null ? 0 : records.size();
        }
    }

    /**
     * Only the cancel and apply views get click listeners here; tapping the row itself does
     * nothing.
     */
    class TxTransferHolder extends BaseViewHolder {
        private TextView titleView;
        private View cancelView;
        private TextView countTitleView;
        private TextView countView;
        private TextView dateTitleView;
        private TextView dateView;
        private TextView payTitleView;
        private TextView payView;
        private View transferredView;
        private View applyView;
        private View smartInvestView;
        private TextView couponView;
        private TextView yearRateView;
        private View yearRateLayout;

        public TxTransferHolder(View itemView) {
            super(itemView);
            this.titleView = (TextView) findView(R.id.bjcgTransferTitle);
            this.cancelView = findView(R.id.bjcgTransferCancle);
            this.countTitleView = (TextView) findView(R.id.bjcgTransferCountTitle);
            this.countView = (TextView) findView(R.id.bjcgTransferCount);
            this.dateTitleView = (TextView) findView(R.id.bjcgTransferDateTitle);
            this.dateView = (TextView) findView(R.id.bjcgTransferDate);
            this.payTitleView = (TextView) findView(R.id.bjcgTransferPayTitle);
            this.payView = (TextView) findView(R.id.bjcgTransferPay);
            this.transferredView = findView(R.id.bjcgTransfered);
            this.applyView = findView(R.id.bjcgTransferApply);
            this.smartInvestView = findView(R.id.planItemSmartInvest);
            this.couponView = (TextView) findView(R.id.tender_coupon);
            this.yearRateView = (TextView) findView(R.id.bjcgTransferYearRate);
            this.yearRateLayout = findView(R.id.view_yearrate);
            this.setClickListeners(this, this.cancelView, this.applyView);
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Read before branching and captured as final, so the confirm callback cancels the
            // item that was on the row when the button was tapped.
            final LoanItemDetail item = (LoanItemDetail) rootView.getTag();
            if (R.id.bjcgTransferCancle == id) {
                ConfirmDialog.show(getActivity(),
                        "确定取消标的转让申请？", "确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Dismisses and clears the shared static dialog around starting
                                // the cancel request.
                                ConfirmDialog.dialog.dismiss();
                                cancelTransfer(item.itemId, item.itemType);
                                ConfirmDialog.dialog = null;;
                            }
                        });
            } else if (R.id.bjcgTransferApply == id) {
                // Apply opens, through the router, a web detail page whose path is built from
                // item.itemId.
                Router.from(getActivity())
                        .to("https://wap.finance.example/my/record/" + item.itemId + "/ll_transfer/detail");
            }
        }

        /**
         * Sends the item id and type to the cancel endpoint. Success shows a toast and reloads
         * page 1 through onRefresh; failure shows the server message. The loading dialog closes
         * either way.
         */
        private void cancelTransfer(String itemId, String itemtype) {
            loadingDialog.show();
            Observable<ApiResponse> response = TransferApi.cancelTxTransfer(itemId, itemtype);
            request(response, new HttpCallback<ApiResponse>() {
                @Override
                public void onSuccess(ApiResponse apiResponse) {
                    loadingDialog.dismiss();
                    ToastUtils.showToast("取消成功");
                    onRefresh();
                }

                @Override
                public void onFailure(ServerResultCode resultCode, String message) {
                    loadingDialog.dismiss();
                    ToastUtils.showToast(message);
                }
            });

        }
    }
}
