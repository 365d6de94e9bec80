/*
 * Shows a paged, pull-to-refresh list of the user's transfer orders and lets the user open, cancel
 * or start a transfer on each one. The invest type passed to newInstance picks one of two endpoint
 * families for every request: the "icun" set or the other set. loadPage fills the shared records
 * list, BjcgTransferAdapter binds it row by row, and the holder reads the bound item back from the
 * row's tag when it is clicked. Starting a transfer chains three steps: a detail request, an
 * optional coupon request, and then the launch of the submit screen.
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
import com.alrenix.finance.api.CouponApi;
import com.alrenix.finance.api.TransferApi;
import com.alrenix.finance.api.model.FinanceBjcgTransferListModel;
import com.alrenix.finance.base.FingerprintUnlockPage;
import com.alrenix.finance.flow.LoadMoreAdapter;
import com.alrenix.finance.widget.LoadingDialog;
import com.brateria.android.common.widget.dialog.ConfirmDialog;
import com.obveren.base.common.base.FragmentHostActivity;
import com.obveren.base.tmp.model.CouponUsableListModel;
import com.obveren.base.utils.AmountFormatter;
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

public class BjcgTransferListFragment extends FingerprintUnlockPage implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Bundle key under which newInstance stores the invest type that initViews reads back.
     */
    private static final String KEY_INVEST_TYPE = "investType";
    private String investType;

    /**
     * Stores the invest type in the arguments so it survives re-creation of the fragment.
     * initViews reads it through getArguments, so the fragment has to be built through this
     * method.
     */
    public static BjcgTransferListFragment newInstance(String investType) {
        BjcgTransferListFragment fragment = new BjcgTransferListFragment();
        Bundle args = new Bundle();
        args.putString(KEY_INVEST_TYPE, investType);
        fragment.setArguments(args);
        return fragment;
    }

    private SwipeRefreshLayout refreshLayout;
    private SimpleDateFormat dateFormat;
    private RecyclerView recyclerView;
    /**
     * Footer wrapper around recyclerView; loadPage calls its reset and notifyDataSetChanged after
     * each page instead of calling the inner adapter.
     */
    private LoadMoreAdapter loadMoreListener;
    private LoadingViewHelper loadingView;
    /**
     * Rows of all loaded pages, in order. They are cleared only when page 1 succeeds with data and
     * are appended on every successful later page.
     */
    private List<FinanceBjcgTransferListModel.DetailBean> records = new ArrayList<>();
    /**
     * Last page that loaded successfully. Load-more asks for pageIndex + 1, so a page that failed
     * is requested again on the next attempt.
     */
    private int pageIndex = 1;
    /**
     * True while a list request is in flight; loadPage drops any call made in that time rather
     * than queuing it.
     */
    private boolean loading = false;
    private LoadingDialog loadingDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated and wired once and then reused when the fragment's view is
        // recreated, so initViews runs only once per instance.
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
        recyclerView.setAdapter(new BjcgTransferAdapter());
        // Fires when the footer scrolls into view and asks for the page after the last one that
        // succeeded.
        loadMoreListener = new LoadMoreAdapter(recyclerView) {
            @Override
            public void onLoadMoreShown(View footerView) {
                loadPage(pageIndex + 1);
            }
        };
        SwipeRefreshStyler.setColorScheme(refreshLayout);
        refreshLayout.setOnRefreshListener(this);

        loadingDialog = new LoadingDialog(getActivity());
        // The retry action of the loading/error view goes through onRefresh, so it obeys the same
        // resumed-and-visible guard.
        loadingView = LoadingViewHelper.attach(findView(R.id.financeInReLoadingView), new RetryAction() {
            @Override
            public void execute() throws Exception {
                onRefresh();
            }
        });
        loadingView.showLoading();
        // Read once here; every request and every row binding compares this value with "icun".
        investType = getArguments().getString(KEY_INVEST_TYPE);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both onResume and setUserVisibleHint call onRefresh, so page 1 reloads once the fragment
        // is both resumed and visible, whichever of the two happens last.
        onRefresh();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // isResumed is false until onResume, so loadPage never touches refreshLayout before
        // initViews has set it. The visible-hint check skips loading while the hint is false.
        if (isResumed() && getUserVisibleHint()) {
            loadPage(1);
        }
    }

    /**
     * page is 1 for a refresh and pageIndex + 1 for load-more; the result then either replaces the
     * list or extends it.
     */
    private void loadPage(final int page) {
        if (loading) {
            return;
        }
        // Leaves the spinner alone when the swipe gesture has already started it.
        if (!refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(true);
        }
        loading = true;
        // Picks the list endpoint from investType; any value other than "icun", null included,
        // takes the second endpoint.
        request("icun".equals(investType) ? TransferApi.getTransferList(page) : TransferApi.getSbTransferList(page), new HttpCallback<FinanceBjcgTransferListModel>() {
            @Override
            public void onSuccess(FinanceBjcgTransferListModel pagedResultFinanceBjcgTransferListModelApiResult) {
                loading = false;
                refreshLayout.setRefreshing(false);
                // For the first page, a null body or an empty record list switches to the no-data
                // view and returns before records or load-more are touched.
                if (page <= 1) {
                    if (pagedResultFinanceBjcgTransferListModelApiResult == null) {
                        loadingView.showError(ServerResultCode.NO_DATA, "暂无数据");
                        return;
                    } else if (pagedResultFinanceBjcgTransferListModelApiResult.record == null || pagedResultFinanceBjcgTransferListModelApiResult.record.size() == 0) {
                        loadingView.showError(ServerResultCode.NO_DATA, "暂无数据");
                        return;
                    }
                    loadingView.hide();
                }
                // A successful first page replaces the old rows and scrolls to the top; later
                // pages keep the existing rows and add to them.
                if (page <= 1) {
                    if (records.size() > 0) {
                        records.clear();
                        recyclerView.getLayoutManager().scrollToPosition(0);
                    }
                }
                // Recorded only on success, after the page-1 checks above have passed.
                pageIndex = page;
                // Only a later page can reach here with a null body; load-more is then switched
                // off.
                if (pagedResultFinanceBjcgTransferListModelApiResult == null) {
                    loadMoreListener.setLoadMoreEnabled(false);
                } else {
                    if (pagedResultFinanceBjcgTransferListModelApiResult.record != null && pagedResultFinanceBjcgTransferListModelApiResult.record.size() > 0) {
                        records.addAll(pagedResultFinanceBjcgTransferListModelApiResult.record);
                    }
                    // More pages are offered while fewer rows are held than the server total. For
                    // example, with totalCount 25 and 20 rows held it stays on, and once a page
                    // brings the count to 25 it turns off. Without pageInfo it turns off.
                    loadMoreListener.setLoadMoreEnabled(pagedResultFinanceBjcgTransferListModelApiResult.pageInfo != null && records.size() < pagedResultFinanceBjcgTransferListModelApiResult.pageInfo.totalCount);
                    loadMoreListener.reset();
                    loadMoreListener.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(ServerResultCode resultCode, String message) {
                loading = false;
                refreshLayout.setRefreshing(false);
                // A failed later page only stops the spinner; the loaded rows stay and pageIndex
                // does not change.
                if (page <= 1) {
                    loadingView.showError(resultCode, message);
                }
            }
        });
    }

    /**
     * Binds records by position; the fields and buttons each row shows depend on item.status and
     * on the invest type.
     */
    class BjcgTransferAdapter extends RecyclerView.Adapter<BjcgTransferHolder> {
        @Override
        public BjcgTransferHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BjcgTransferHolder(LayoutInflater.from(getActivity())
                    .inflate(R.layout.finance_adapter_bjcg_transfer, parent, false));
        }

        @Override
        public void onBindViewHolder(BjcgTransferHolder holder, int position) {
            FinanceBjcgTransferListModel.DetailBean item = records.get(position);
            // Stores the item on the row so the holder's click handler can tell which order was
            // tapped.
            holder.rootView.setTag(item);
            setText(holder.titleView, item.orderName);
            // For "icun" the share count is truncated to a whole number; for other types it is
            // shown as a formatted amount.
            setText(holder.countView, "icun".equals(investType) ? (int) item.transferShare : AmountFormatter.formatAmount(item.transferShare));

            // Rows are recycled, so the smart-invest marker is hidden first and only the status
            // "0" branch may show it again.
            hideViews(new View[]{holder.smartInvestView});
            // A null or empty coupon type hides the badge. Type "1" gets one background colour and
            // every other type gets the second.
            if (item.couponType != null && !item.couponType.isEmpty()) {
                showViews(new View[]{holder.couponView});
                if ("1".equals(item.couponType)) {
                    holder.couponView.setBackgroundColor(Color.parseColor("#11C4B2"));
                } else {
                    holder.couponView.setBackgroundColor(Color.parseColor("#f25a2b"));
                }
                setText(holder.couponView, item.couponTypeStr);
            } else {
                hideViews(new View[]{holder.couponView});
            }

            // Status "0" means still transferable. The row shows the lending period from value
            // date to stop date, the repayment method and the apply button.
            if ("0".equals(item.status)) {
                setText(holder.countTitleView, "可转份数");
                setText(holder.dateTitleView, "出借期限");
                setText(holder.dateView, dateFormat.format(item.valueDate) + "至" + dateFormat.format(item.stopDate));
                setText(holder.payTitleView, "还款方式");

                setText(holder.payView, item.repayMethod);
                showViews(new View[]{holder.applyView});
                hideViews(new View[]{holder.transferredView, holder.cancelView});

                // Only non-"icun" rows can show the smart-invest marker, and only when wit is
                // non-empty.
                if (!"icun".equals(investType)) {
                    if (TextUtils.isEmpty(item.wit)) {
                        hideViews(new View[]{holder.smartInvestView});
                    } else {
                        showViews(new View[]{holder.smartInvestView});
                    }
                }
            } else if ("1".equals(item.status) || "2".equals(item.status)) {
                // Status "1" and status "2" mean a transfer has been requested, so the row shows
                // its deadline and price. Status "2" gets the in-transfer label and no cancel
                // button. Status "1" gets the under-review label and offers cancel unless
                // item.cancel is "0".
                setText(holder.countTitleView, "转出份数");
                setText(holder.dateTitleView, "截止日期");
                setText(holder.dateView, dateFormat.format(item.transferStopDate));
                setText(holder.payTitleView, "转让价格");

                setText(holder.payView, AmountFormatter.formatAmount(item.transferMoney) + "元");
                hideViews(new View[]{holder.applyView});
                showViews(new View[]{holder.transferredView});
                if ("2".equals(item.status)) {
                    setText(holder.transferredView, "转让中");
                    hideViews(new View[]{holder.cancelView});
                } else {
                    setText(holder.transferredView, "审核中");
                    if ("0".equals(item.cancel)) {
                        hideViews(new View[]{holder.cancelView});
                    } else {
                        showViews(new View[]{holder.cancelView});
                    }
                }
            } else if ("3".equals(item.status)) {
                // Status "3" means the transfer is done, so the row shows the transfer date; the
                // price title depends on the invest type.
                setText(holder.countTitleView, "已转份数");
                setText(holder.dateTitleView, "转让日");
                setText(holder.dateView, dateFormat.format(item.transferDate));
                setText(holder.payTitleView, "icun".equals(investType) ? "实收金额" : "转让价格");

                setText(holder.payView, AmountFormatter.formatAmount(item.transferMoney) + "元");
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
     * Holds one row's views. Row, cancel and apply clicks all land in onClick, which recovers the
     * bound item from the row's tag.
     */
    class BjcgTransferHolder extends BaseViewHolder {
        private View itemView;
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

        public BjcgTransferHolder(View itemView) {
            super(itemView);
            this.itemView = findView(R.id.bjcgTransferItemView);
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
            this.setClickListeners(this, this.itemView, this.cancelView, this.applyView);
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (R.id.bjcgTransferItemView == id) {
                // rootView here is the holder's own row view, whose tag onBindViewHolder set; the
                // order's url is handed to the router.
                FinanceBjcgTransferListModel.DetailBean item = (FinanceBjcgTransferListModel.DetailBean) rootView.getTag();
                Router.from(getActivity())
                        .to(item.url);
            } else if (R.id.bjcgTransferCancle == id) {
                // Cancelling asks for confirmation first; the order is read from the tag only once
                // the user confirms.
                ConfirmDialog.show(getActivity(),
                        "确定取消标的转让申请？", "确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Dismisses the shared static dialog, starts the cancel request,
                                // then clears the static reference.
                                ConfirmDialog.dialog.dismiss();
                                FinanceBjcgTransferListModel.DetailBean item =
                                        (FinanceBjcgTransferListModel.DetailBean) rootView.getTag();
                                cancelTransfer(item.orderId);
                                ConfirmDialog.dialog = null;
                            }
                        });
            } else if (R.id.bjcgTransferApply == id) {
                FinanceBjcgTransferListModel.DetailBean item = (FinanceBjcgTransferListModel.DetailBean) rootView.getTag();
                startTransferSubmit(item.orderId);
            }
        }

        /**
         * On success, reloads page 1 through onRefresh so the row shows its new status; on
         * failure, shows the server message. The loading dialog closes in both cases.
         */
        private void cancelTransfer(String orderId) {
            loadingDialog.show();
            Observable<ApiResponse> response = "icun".equals(investType) ? TransferApi.cancelTransfer(orderId) : TransferApi.cancelSbTransfer(orderId);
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

        /**
         * Fetches the order detail before opening the submit screen; the loading dialog stays up
         * until that screen launches or an error is shown.
         */
        private void startTransferSubmit(String orderId) {
            loadingDialog.show();
            Observable<FinanceBjcgTransferListModel.DetailBean> response = "icun".equals(investType) ?
                    TransferApi.getTransferDetail(orderId) : TransferApi.getSbTransferDetail(orderId);
            request(response, new HttpCallback<FinanceBjcgTransferListModel.DetailBean>() {
                @Override
                public void onSuccess(FinanceBjcgTransferListModel.DetailBean detailBean) {
                    if (detailBean == null) {
                        // A null detail is handled like a server failure: the dialog closes and
                        // the busy message is shown.
                        onFailure(ServerResultCode.UNKNOWN_ERROR, "服务器有点忙，请稍后再试");
                    } else {
                        double fee = 0;
                        if ("icun".equals(investType)) {
                            // For "icun" the fee is rate × shares × held days / 360. For example,
                            // rate 0.01, 1000 shares and 36 days give 0.01 × 1000 × 36 / 360 =
                            // 1.0. Other types take the fee from the server.
                            fee = detailBean.transferFeeRate * detailBean.transferShare * (double) detailBean.holdDays / 360;
                        } else {
                            fee = detailBean.transferFee;
                        }
                        // 转让手续费大于0时，请求可用的优惠券列表
                        if (fee > 0) {
                            loadCoupons(fee, detailBean);
                        } else {
                            // With no fee, the coupon request is skipped and the submit screen
                            // opens with no coupon list.
                            loadingDialog.dismiss();
                            FragmentHostActivity.launch(getActivity(),
                                    FinanceBjcgTransferSubmitFragment.newInstance(investType, detailBean, null, false));
                        }
                    }
                }

                @Override
                public void onFailure(ServerResultCode resultCode, String message) {
                    loadingDialog.dismiss();
                    ToastUtils.showToast(message);
                }
            });
        }

        /**
         * Requests the coupons usable against the fee for the "ZHUANRANG" scene. The submit screen
         * opens either way: with the list and false on success, or with null and true on failure.
         */
        private void loadCoupons(double fee, final FinanceBjcgTransferListModel.DetailBean item) {
            request(CouponApi.getCouponList(fee, "ZHUANRANG", null),
                    new HttpCallback<ArrayList<CouponUsableListModel>>() {
                        @Override
                        public void onSuccess(ArrayList<CouponUsableListModel> couponUsableListModels) {
                            loadingDialog.dismiss();
                            FragmentHostActivity.launch(getActivity(),
                                    FinanceBjcgTransferSubmitFragment.newInstance(investType, item, couponUsableListModels, false));
                        }

                        @Override
                        public void onFailure(ServerResultCode resultCode, String message) {
                            loadingDialog.dismiss();
                            FragmentHostActivity.launch(getActivity(),
                                    FinanceBjcgTransferSubmitFragment.newInstance(investType, item, null, true));
                        }
                    });
        }
    }
}
