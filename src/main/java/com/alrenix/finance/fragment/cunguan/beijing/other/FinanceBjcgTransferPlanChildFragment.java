/*
 * Shows a paged list of transfer orders belonging to one plan order, loaded from TransferApi ten
 * at a time into a swipe-to-refresh RecyclerView, and lets the user open, cancel or apply to
 * transfer each row. A router URI carries orderId and orderTitle as query parameters into
 * newInstance's arguments, which initViews reads once when the root view is first inflated.
 * loadPage is the single loading path: pull-to-refresh, the retry action, onResume, a successful
 * cancel and the load-more footer all call it, and the loading flag lets one request run at a
 * time. transferList is the shared backing list; page one replaces it, later pages append to it,
 * and the adapter binds each entry by its status code.
 */
package com.alrenix.finance.fragment.cunguan.beijing.other;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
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
import com.alrenix.finance.api.TransferApi;
import com.alrenix.finance.api.model.FinanceBjcgTransferListModel;
import com.alrenix.finance.api.model.TransferOrderPage;
import com.alrenix.finance.api.model.TransferOrderPage.TransferOrder;
import com.alrenix.finance.base.FingerprintUnlockPage;
import com.alrenix.finance.flow.LoadMoreAdapter;
import com.alrenix.finance.flow.NumberUtils;
import com.alrenix.finance.widget.LoadingDialog;
import com.brateria.android.common.widget.dialog.ConfirmDialog;
import com.obveren.base.common.base.FragmentHostActivity;
import com.obveren.base.interceptor.LoginInterceptor;
import com.obveren.base.utils.AmountFormatter;
import com.obveren.base.utils.LoadingViewHelper;
import com.obveren.base.utils.SwipeRefreshStyler;
import com.obveren.base.utils.ToolbarHelper;
import com.obveren.core.base.BaseViewHolder;
import com.obveren.core.base.BridgeActivity;
import com.obveren.core.http.ApiResponse;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.RetryAction;
import com.obveren.core.utils.ToastUtils;
import com.torlenex.android.router.Router;
import com.torlenex.android.router.annotation.interceptor.RouterInterceptor;
import com.torlenex.android.router.annotation.uri.RouterUri;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Bound to the router URI below with LoginInterceptor attached to the route.
 */
@RouterUri(value = "alrenix://to_bjcg_creditorTransfer_plan_detail")
@RouterInterceptor(value = LoginInterceptor.class)
public class FinanceBjcgTransferPlanChildFragment extends FingerprintUnlockPage {
    /**
     * Bundle keys; their text matches the query parameter names that start reads, so URI names and
     * argument keys line up.
     */
    private static final String ORDER_TITLE_KEY = "orderTitle";
    private static final String ORDER_ID_KEY = "orderId";
    /**
     * Read from the arguments in initViews and sent with every list request; it stays null if the
     * argument was absent.
     */
    private String orderId;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LoadingViewHelper loadingView;
    private SimpleDateFormat dateFormat;
    /**
     * Wraps recyclerView and calls onLoadMoreShown when the last item appears; loadPage also
     * notifies data changes through it.
     */
    private LoadMoreAdapter endlessScrollListener;
    /**
     * Backing list read directly by TransferPlanAdapter; it is created here, so it is never null.
     */
    private List<TransferOrder> transferList = new ArrayList<>();
    /**
     * Last page that loaded successfully; it changes only on success, so after a failed load-more
     * the same next page is requested again.
     */
    private int currentPage = 1;
    /**
     * Guards loadPage so overlapping triggers (resume, refresh, scroll) do not send parallel
     * requests; it is cleared in both callbacks.
     */
    private boolean loading = false;
    /**
     * Shared by cancel and apply requests; each shows it before the request and dismisses it in
     * every callback path.
     */
    private LoadingDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached, so returning from the back stack reuses it and initViews,
        // with its listeners and list state, runs only once.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.finance_bjcg_frg_investrecords_child, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    // Router entry: opens this page in a host activity and closes the bridge activity
    public static void start(Router router) {
        // getQueryParameter returns null for a missing parameter, and that null is passed straight
        // into the fragment arguments.
        Uri uri = Uri.parse(router.getUrl());
        FragmentHostActivity.launch(router.getContext(), newInstance(uri.getQueryParameter("orderId"), uri.getQueryParameter("orderTitle")));
        // Only a BridgeActivity context is finished, so an ordinary calling activity stays open
        // beneath the new host.
        if(router.getContext() instanceof BridgeActivity){
            ((Activity)router.getContext()).finish();
        }
    }

    /**
     * Values travel in the arguments Bundle so they are still available when the fragment is
     * recreated.
     */
    public static FinanceBjcgTransferPlanChildFragment newInstance(String orderId, String orderTitle) {
        Bundle args = new Bundle();
        args.putString(ORDER_TITLE_KEY, orderTitle);
        args.putString(ORDER_ID_KEY, orderId);
        FinanceBjcgTransferPlanChildFragment fragment = new FinanceBjcgTransferPlanChildFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViews(View RoorV) {
        // Assumes arguments were set, as newInstance does; the title becomes the toolbar text.
        String orderTitle = getArguments().getString(ORDER_TITLE_KEY);
        ToolbarHelper.setupToolbar(orderTitle, this);
        showViews(new int[]{R.id.financeInReRefreshLayoutToolbar});

        refreshLayout = (SwipeRefreshLayout) findView(R.id.financeInReRefreshLayout);
        recyclerView = (RecyclerView) findView(R.id.financeInReRecyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new TransferPlanAdapter());
        SwipeRefreshStyler.setColorScheme(refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadPage(1);
            }
        });
        // When the last item becomes visible, the next page is requested; if a load is already
        // running, loadPage returns and the next time the item is shown it triggers again.
        endlessScrollListener = new LoadMoreAdapter(recyclerView) {
            @Override
            public void onLoadMoreShown(View lastItem) {
                loadPage(currentPage + 1);
            }
        };

        // Retry from the error view always restarts at page one.
        loadingView = LoadingViewHelper.attach(findView(R.id.financeInReLoadingView), new RetryAction() {
            @Override
            public void execute() throws Exception {
                loadPage(1);
            }
        });
        // The loading state stays up until a first-page response either hides it or replaces it
        // with an error.
        loadingView.showLoading();
        // Used in bindItem to render the epoch-millisecond date fields as year-month-day.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        progressDialog = new LoadingDialog(getActivity());
        orderId = getArguments().getString(ORDER_ID_KEY);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Initial load happens here rather than in initViews, and it repeats on every resume, so
        // coming back from the submit or detail page refreshes the list from page one.
        loadPage(1);
    }

    /**
     * Example: after pages 1 and 2 loaded, currentPage is 2; the footer calls loadPage(3), and on
     * success currentPage becomes 3 and the new items are appended.
     */
    private void loadPage(final int page) {
        // A refresh started while another load runs is dropped; the refresh spinner is cleared
        // when the running request's callback finishes.
        if (loading) return;
        loading = true;
        request(TransferApi.getPlanTransferItemList(orderId, page, 10), new HttpCallback<TransferOrderPage>() {
            @Override
            public void onSuccess(TransferOrderPage transferOrder) {
                loading = false;
                refreshLayout.setRefreshing(false);
                // Empty first page shows the no-data error and returns early, so the old list,
                // currentPage and load-more state are left untouched.
                if (page <= 1) {
                    if (transferOrder == null || transferOrder.list == null || transferOrder.list.size() == 0) {
                        loadingView.showError(ServerResultCode.NO_DATA, "暂无数据");
                        return;
                    } else {
                        loadingView.hide();
                        // Page one replaces the list, so the old items are cleared and the view
                        // jumps back to the top before the new ones are added.
                        if (transferList.size() > 0) {
                            transferList.clear();
                            recyclerView.getLayoutManager().scrollToPosition(0);
                        }
                    }
                }
                currentPage = page;
                if (transferOrder != null) {
                    if (transferOrder.list != null && transferOrder.list.size() > 0) {
                        transferList.addAll(transferOrder.list);
                    }
                    // Load-more stays on while fewer items are held than totalCount. Example:
                    // totalCount 23; after two pages the list holds 20, so it stays on; page 3
                    // adds 3 to reach 23 and turns it off. A missing pageInfo turns it off.
                    endlessScrollListener.setLoadMoreEnabled(transferOrder.pageInfo != null && transferList.size() < transferOrder.pageInfo.totalCount);
                    endlessScrollListener.notifyDataSetChanged();
                } else {
                    // A null body for a later page stops further paging without touching the list.
                    endlessScrollListener.setLoadMoreEnabled(false);
                }
            }

            @Override
            public void onFailure(ServerResultCode code, String error) {
                loading = false;
                refreshLayout.setRefreshing(false);
                // On later pages the loaded items stay on screen; the error view replaces the list
                // only when page one fails.
                if (page <= 1) {
                    loadingView.showError(code, error);
                }
                hideViews(new int[]{R.id.financeInReEmpty});
            }
        });
    }

    /**
     * Binds rows straight from transferList; row layout and actions depend on each order's status
     * code.
     */
    class TransferPlanAdapter extends RecyclerView.Adapter<TransferPlanViewHolder> {

        @Override
        public TransferPlanViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        /**
         * Inflated against the parent for layout params but not attached; RecyclerView attaches
         * it.
         */
        public TransferPlanViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View view = inflater.inflate(R.layout.finance_bjcg_transfer_plan_item_child, parent, false);
            return new TransferPlanViewHolder(view);
        }

        @Override
        public void onBindViewHolder(TransferPlanViewHolder holder, int position) {
            bindItem(holder, position);
        }


        /**
         * Status "0" is open for applying, "1" and "2" are in progress, and "3" is done; each
         * branch sets every toggled view's visibility because holders are recycled between orders.
         */
        public void bindItem(final TransferPlanViewHolder holder, int position) {
            TransferOrder model = transferList.get(position);
            // The model is stored on the row view so the click handler reads the order currently
            // bound to this row, not the one it was created for.
            holder.itemView.setTag(model);
            setText(holder.titleView, model.loanInfoTitle);
            setText(holder.countView, NumberUtils.formatDouble(model.transferShare));
            // Badge is hidden when its text is empty; otherwise couponType "1" picks the first
            // colour and any other value the second.
            if (TextUtils.isEmpty(model.couponTypeStr)) {
                hideViews(new View[]{holder.couponView});
            } else {
                showViews(new View[]{holder.couponView});
                if ("1".equals(model.couponType)) {
                    holder.couponView.setBackgroundColor(Color.parseColor("#11C4B2"));
                } else {
                    holder.couponView.setBackgroundColor(Color.parseColor("#f25a2b"));
                }
                setText(holder.couponView, model.couponTypeStr);
            }
            if ("0".equals(model.status)) {
                setText(holder.countTitleView, "可转份数");
                setText(holder.termTitleView, "出借期限");
                // Date fields are strings of epoch milliseconds; Long.valueOf parses them and
                // SimpleDateFormat formats the resulting Number as a date.
                setText(holder.termView, dateFormat.format(Long.valueOf(model.valueDate)) + "至" + dateFormat.format(Long.valueOf(model.stopDate)));
                setText(holder.amountTitleView, "还款方式");
                setText(holder.amountView, model.repayMethod);
                showViews(new View[]{holder.applyButton});
                hideViews(new View[]{holder.transferedView, holder.cancelButton, holder.amountUnitView});
            } else if ("1".equals(model.status) || "2".equals(model.status)) {
                setText(holder.countTitleView, "转出份数");
                setText(holder.termTitleView, "截止日期");
                setText(holder.termView, dateFormat.format(Long.valueOf(model.transferStopDate)));
                setText(holder.amountTitleView, "转让价格");
                // transferMoney is a string parsed to Double before amount formatting.
                setText(holder.amountView, AmountFormatter.formatAmount(Double.valueOf(model.transferMoney)));
                hideViews(new View[]{holder.applyButton});
                showViews(new View[]{holder.transferedView, holder.amountUnitView});
                if ("2".equals(model.status)) {
                    setText(holder.transferedView, "转让中");
                    hideViews(new View[]{holder.cancelButton});
                } else {
                    setText(holder.transferedView, "审核中");
                    // For status "1", the cancel flag "0" hides the cancel button; any other value
                    // shows it.
                    if ("0".equals(model.cancel)) {
                        hideViews(new View[]{holder.cancelButton});
                    } else {
                        showViews(new View[]{holder.cancelButton});
                    }
                }
            } else if ("3".equals(model.status)) {
                setText(holder.countTitleView, "已转份数");
                setText(holder.termTitleView, "转让日");
                setText(holder.termView, dateFormat.format(Long.valueOf(model.transferDate)));
                setText(holder.amountTitleView, "转让价格");
                setText(holder.amountView, AmountFormatter.formatAmount(Double.valueOf(model.transferMoney)));
                showViews(new View[]{holder.transferedView, holder.amountUnitView});
                setText(holder.transferedView, "已转让");
                hideViews(new View[]{holder.applyButton, holder.cancelButton});
            }
        }

        @Override
        public int getItemCount() {
            // Returns the list size directly; the null check only guards a list that is created
            // non-null.
            return transferList == null ? 0 : transferList.size();
        }
    }


    /**
     * Looks up the row views once per holder and routes clicks on the apply button, row body and
     * cancel button to handleItemClick.
     */
    class TransferPlanViewHolder extends BaseViewHolder {
        private TextView titleView;
        private TextView couponView;
        private TextView countTitleView;
        private TextView countView;
        private TextView termTitleView;
        private TextView termView;
        private TextView amountTitleView;
        private TextView amountView;
        private TextView amountUnitView;
        private View applyButton;
        private View transferedView;
        private View contentView;
        private View cancelButton;

        public TransferPlanViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) findView(R.id.bjcgTransferListItemTitle);
            couponView = (TextView) findView(R.id.financeTransferPlanItemCoupon);
            countTitleView = (TextView) findView(R.id.bjcgTransferListItemCountTitle);
            countView = (TextView) findView(R.id.bjcgTransferListItemCount);
            termView = (TextView) findView(R.id.bjcgTransferListItemTerm);
            termTitleView = (TextView) findView(R.id.bjcgTransferListItemTermTitle);
            amountTitleView = (TextView) findView(R.id.bjcgTransferListItemAmountTitle);
            amountView = (TextView) findView(R.id.bjcgTransferListItemAmount);
            amountUnitView = (TextView) findView(R.id.bjcgTransferListItemAmountUnit);
            applyButton = findView(R.id.bjcgTransferListItemApply);
            transferedView = findView(R.id.bjcgTransfered);
            this.contentView = findView(R.id.bjcgTransferItemView);
            cancelButton = findView(R.id.bjcgTransferListItemCancle);

            // One listener serves all three views; handleItemClick tells them apart by view id.
            setClickListeners(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the row view, which carries the bound order as its tag, together with
                    // the view that was actually clicked.
                    handleItemClick(itemView, v);
                }
            }, new View[]{applyButton, this.contentView, cancelButton});
        }


        /**
         * v is the row view holding the order tag and view is the clicked child; a row with no tag
         * ignores clicks.
         */
        private void handleItemClick(View v, View view) {
            if (v.getTag() != null) {
                int id = view.getId();
                final TransferOrder order = (TransferOrder) v.getTag();
                if (R.id.bjcgTransferItemView == id) {
                    // A row without a url does nothing on a body click; otherwise the router opens
                    // that url.
                    if (!TextUtils.isEmpty(order.url)) {
                        Router.from(getActivity()).to(order.url);
                    }
                } else if (R.id.bjcgTransferListItemCancle == id) {
                    // Cancel asks for confirmation first; only the confirm button sends the cancel
                    // request.
                    ConfirmDialog.show(getActivity(), "确定取消标的转让申请？", "确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cancelTransfer(order.orderId, order.loanInfoId);
                            // Closes the dialog through ConfirmDialog's static reference and
                            // clears that reference after the request is sent.
                            ConfirmDialog.dialog.dismiss();
                            ConfirmDialog.dialog = null;
                        }
                    });
                } else {
                    if (R.id.bjcgTransferListItemApply == id) {
                        requestDetailAndSubmit(order.orderId, order.loanInfoId);
                    }
                }
            }
        }

        /**
         * The second id passed in is the order's loanInfoId. On success page one is reloaded so
         * the row shows its new status; on failure the server message is toasted and the list is
         * left as it is.
         */
        private void cancelTransfer(String orderId, String transferId) {
            progressDialog.show();
            request(TransferApi.cancelPlanTransfer(orderId, transferId), new HttpCallback<ApiResponse>() {
                @Override
                public void onSuccess(ApiResponse apiResponse) {
                    progressDialog.dismiss();
                    ToastUtils.showToast("取消成功");
                    loadPage(1);
                }

                @Override
                public void onFailure(ServerResultCode code, String error) {
                    progressDialog.dismiss();
                    ToastUtils.showToast(error);
                }
            });
        }
        /**
         * Fetches the transfer detail before opening the submit page; the fee flag passed to that
         * page is true only when transferFee is above zero. Example: fee 0 gives false, fee 1.5
         * gives true.
         */
        private void requestDetailAndSubmit(final String orderId, final String transferId) {
            progressDialog.show();
            request(TransferApi.getPlanTransferDetail(orderId, transferId), new HttpCallback<FinanceBjcgTransferListModel.DetailBean>() {
                @Override
                public void onSuccess(FinanceBjcgTransferListModel.DetailBean detailBean) {
                    if (detailBean == null) {
                        // A null body goes through this callback's own onFailure, so the dialog
                        // dismissal and toast share one path.
                        onFailure(ServerResultCode.UNKNOWN_ERROR, "服务器有点忙，请稍后再试");
                    } else {
                        if (detailBean.transferFee > 0) {
                            openSubmitWithFee(detailBean.transferFee, detailBean);
                        } else {
                            progressDialog.dismiss();
                            FragmentHostActivity.launch(getActivity(),
                                    FinanceBjcgTransferSubmitFragment.newInstance(
                                            "plan", detailBean, null, false));
                        }
                    }
                }

                @Override
                public void onFailure(ServerResultCode code, String error) {
                    progressDialog.dismiss();
                    ToastUtils.showToast(error);
                }
            });
        }
        /**
         * Same launch as the no-fee case except the final argument is true.
         */
        private void openSubmitWithFee(double fee, FinanceBjcgTransferListModel.DetailBean detailBean) {
            progressDialog.dismiss();
            FragmentHostActivity.launch(getActivity(),
                    FinanceBjcgTransferSubmitFragment.newInstance(
                            "plan", detailBean, null, true));
        }

    }


}
