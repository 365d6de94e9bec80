/*
 * Shows a paged list of a user's investment orders and lets the user pay for or cancel orders
 * awaiting payment. The tabType argument picks which API family supplies the rows, and it also
 * picks which item fields each row shows. onResume, visibility changes, pull-to-refresh and the
 * error-retry action all go through onRefresh, which loads page 1. A load-more trigger calls
 * loadPage for the next page, and one isLoading flag keeps requests from overlapping. Rows keep
 * their OrderItem in the view tag so their click handlers act on the item currently bound, and an
 * info tap opens a popup that closes itself after three seconds.
 */
package com.alrenix.finance.fragment.cunguan.beijing.other;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alrenix.finance.R;
import com.alrenix.finance.api.InvestApi;
import com.alrenix.finance.api.model.FinanceBjcgTenderDetailModel;
import com.alrenix.finance.api.model.OrderPage;
import com.obveren.base.common.base.CommonBaseFragment;
import com.alrenix.finance.flow.LoadMoreAdapter;
import com.alrenix.finance.widget.LoadingDialog;
import com.obveren.base.utils.AmountFormatter;
import com.obveren.base.utils.LoadingViewHelper;
import com.obveren.base.utils.SwipeRefreshStyler;
import com.obveren.core.base.BaseViewHolder;
import com.obveren.core.http.ApiResponse;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.Base64Utils;
import com.obveren.core.utils.ClickUtils;
import com.obveren.core.utils.RetryAction;
import com.obveren.core.utils.ToastUtils;
import com.brateria.android.common.widget.dialog.ConfirmDialog;
import com.torlenex.android.router.Router;

import io.reactivex.Observable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Implements OnRefreshListener so a pull-to-refresh gesture calls onRefresh, the same entry point
 * used by resume, visibility and retry.
 */
public class InvestRecordsFragment2 extends CommonBaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Backing list read directly by RecordAdapter; a successful page-1 load replaces it and later
     * pages are appended.
     */
    private ArrayList<OrderPage.OrderItem> records;
    private LoadingDialog loadingDialog;

    /**
     * Last page loaded with success; load more requests pageIndex + 1, so a failed load-more
     * retries the same page next time.
     */
    private int pageIndex = 1;
    /**
     * Sent to the API as a string alongside the page number.
     */
    private String pageSize = "10";

    /**
     * Set before a request and cleared in both callbacks; while true, loadPage returns at once, so
     * a refresh during a load-more (or the reverse) is dropped rather than queued.
     */
    private boolean isLoading = false;
    private LinearLayoutManager layoutManager;
    /**
     * Besides the scroll trigger, this object carries the enable flag, reset and
     * notifyDataSetChanged calls that loadPage makes after each success.
     */
    private LoadMoreAdapter loadMoreListener;
    /**
     * Overlay for the loading, empty and error states; its retry action calls onRefresh.
     */
    private LoadingViewHelper stateView;

    private SimpleDateFormat dateFormat;
    private static final String TAB_TYPE = "tabType";
    /**
     * Read from the arguments in initViews; "icun" selects one set of endpoints and item fields,
     * and any other value selects the other set.
     */
    private String tabType;

    /**
     * One popup field shared by every row holder; the dismiss task below reads it when it runs, so
     * it closes whichever popup was opened last.
     */
    private PopupWindow popupWindow;
    private Handler handler = new Handler();
    private Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            popupWindow.dismiss();
        }
    };

    /**
     * Stores the tab type in the fragment arguments; initViews reads them back, so the fragment
     * has to be created through this factory or getArguments() returns null there.
     */
    public static InvestRecordsFragment2 newInstance(String type) {
        Bundle mArgs = new Bundle();
        mArgs.putString(TAB_TYPE, type);
        InvestRecordsFragment2 fragment = new InvestRecordsFragment2();
        fragment.setArguments(mArgs);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated root is kept, so when a pager asks for the view again the existing list,
        // adapter and listeners are reused instead of rebuilt.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.finance_bjcg_frg_investrecords_child, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View view) {
        recyclerView = (RecyclerView) findView(R.id.financeInReRecyclerView);
        recyclerView.setHasFixedSize(true);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.financeInReRefreshLayout);
        SwipeRefreshStyler.setColorScheme(refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        loadingDialog = new LoadingDialog(getActivity());

        records = new ArrayList<>();
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(new RecordAdapter<>());
        //加载更多监听
        loadMoreListener = new LoadMoreAdapter(recyclerView) {
            @Override
            public void onLoadMoreShown(View view) {
                // Asks for the page after the last one that loaded; loadPage ignores the call if a
                // request is still running.
                loadPage(pageIndex + 1);
            }
        };

        stateView = LoadingViewHelper.attach(findView(R.id.financeInReLoadingView), new RetryAction() {
            @Override
            public void execute() throws Exception {
                onRefresh();
            }
        });
        // The overlay stays in the loading state until page 1 returns and either hides it or
        // replaces it with an error.
        stateView.showLoading();

        tabType = getArguments().getString(TAB_TYPE);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads page 1, so a return from the payment page shows updated statuses.
        onRefresh();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // A pager can call this before the views exist; onRefresh checks isResumed first, so that
        // early call never reaches loadPage and its null views.
        super.setUserVisibleHint(isVisibleToUser);
        // 如果用户可见就从服务器拿数据，不可见则用viewpager预加载的
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Loads only when the fragment is both resumed and visible; a tab resumed off-screen does
        // nothing until setUserVisibleHint(true) arrives, and that call triggers the load.
        if (isResumed() && getUserVisibleHint())
            loadPage(1);
    }

    private void loadPage(final int page) {
        if (isLoading)
            return;
        isLoading = true;

        // Shows the refresh spinner for load-more requests too, not only for pull-to-refresh.
        if (!refreshLayout.isRefreshing())
            refreshLayout.setRefreshing(true);

        // "icun" uses the Bjcg endpoints and every other tab the Sb ones; the page number goes out
        // as a string.
        Observable observable = "icun".equals(tabType) ? InvestApi.getBjcgInvestRecordsOfInvesting("" + page, pageSize) : InvestApi.getBjcgSbInvestRecordsOfInvesting("" + page, pageSize);
        request(observable, new HttpCallback<OrderPage>() {
            @Override
            public void onSuccess(OrderPage result) {
                // Both flags are cleared before any early return below, so an empty first page
                // still unblocks later loads.
                isLoading = false;
                refreshLayout.setRefreshing(false);
                if (page <= 1) {
                    // An empty or missing first page shows the no-data overlay and returns before
                    // records, pageIndex or the load-more state are changed.
                    if (result == null || result.list == null || result.list.size() == 0) {
                        stateView.showError(ServerResultCode.NO_DATA, "暂无数据");
                        return;
                    }

                    // A non-empty first page hides the overlay and clears old rows before the new
                    // ones are appended, so a refresh replaces the list instead of extending it.
                    stateView.hide();
                    if (records.size() > 0) {
                        records.clear();
                        recyclerView.getLayoutManager().scrollToPosition(0);
                    }
                    recyclerView.getLayoutManager().scrollToPosition(0);
                }

                // Recorded only after success, so onLoadMoreShown always asks for the page after
                // the last good one.
                pageIndex = page;

                if (result != null) {
                    if (result.list != null && result.list.size() > 0)
                        records.addAll(result.list);

                    // Load more stays on while fewer rows are held than the server total: with
                    // total 23 and pages of 10, it stays on after 10 and 20 rows and turns off at
                    // 23; a missing pageInfo turns it off.
                    loadMoreListener.setLoadMoreEnabled(result.pageInfo != null && records.size() < result.pageInfo.total);
                    loadMoreListener.reset();
                    loadMoreListener.notifyDataSetChanged();
                } else
                    loadMoreListener.setLoadMoreEnabled(false);
            }

            @Override
            public void onFailure(ServerResultCode code, String message) {
                // Flags are reset on failure as well; a failed later page leaves the list as it
                // is, and only a failed first page shows the error overlay.
                isLoading = false;
                refreshLayout.setRefreshing(false);
                if (page <= 1) {
                    stateView.showError(code, message);
                }
            }
        });
    }

    /**
     * Uses a single view type, so every holder is a RecordHolder and the casts below depend on
     * that.
     */
    class RecordAdapter<M extends BaseViewHolder> extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindViewHolder((RecordHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createRecordHolder(parent, viewType);
        }

        @Override
        public int getItemCount() {
            return records.size();
        }

        public RecordHolder createRecordHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.finance_bjcg_adapter_investrecords_list, parent, false);
            return new RecordHolder(view);
        }

        public void bindViewHolder(RecordHolder holder, int position) {
            OrderPage.OrderItem item = records.get(position);
            // Holders are recycled, so the click handlers read the item from this tag at click
            // time instead of keeping the item from creation.
            holder.itemView.setTag(item);
            setText(holder.tvTenderName, "icun".equals(tabType) ? item.orderTitle : item.loanInfoTitle);
            showViews(holder.refundView);
            // A non-empty couponType shows the coupon label with a teal background for "1" and
            // orange for any other value; null or empty hides it.
            if (item.couponType != null && !item.couponType.isEmpty()) {
                showViews(holder.tvTenderCoupon);
                if ("1".equals(item.couponType))
                    holder.tvTenderCoupon.setBackgroundColor(Color.parseColor("#11C4B2"));
                else
                    holder.tvTenderCoupon.setBackgroundColor(Color.parseColor("#f25a2b"));
                setText(holder.tvTenderCoupon, item.couponTypeStr);
            } else
                hideViews(holder.tvTenderCoupon);
            // yearRate, money and matchedMoney are numbers; missing keys read as 0.
            String yearRate = "icun".equals(tabType) ? ("(期限" + item.term + "天，预期年化" + AmountFormatter.formatAmount(Double.valueOf(item.yearRate)) + "%)") : "(" + "预期年化" + AmountFormatter.formatAmount(Double.valueOf(item.yearRate)) + "%)";
            // "icun" rows show the term in days with the annual rate; other tabs show only the
            // rate, formatted with AmountFormatter.
            setText(holder.tvDeadline, yearRate);

            //hide rate view
            hideViews(holder.rateView);

            setText(holder.tvSum, AmountFormatter.formatAmount(Double.valueOf(item.money)));
            showViews(holder.tvSumRmb);
            setText(holder.tvSumRmb, "元");
            setText(holder.tvTenderSum, "出借金额");
            // These three views are hidden for every row, whatever its status.
            hideViews(holder.tvLastDate, holder.tvTenderRmb, holder.makeOverButton);
            setText(holder.tvTenderTime, "出借期限");
            // For "icun", createDate and stopDate are epoch milliseconds shown as a yyyy-MM-dd
            // range. Other tabs show the server's termName unchanged.
            String time = "icun".equals(tabType) ? (dateFormat.format(Long.valueOf(item.createDate)) + "至" + dateFormat.format(Long.valueOf(item.stopDate))) : item.termName;
            setText(holder.tvTime, time);
            setText(holder.tvTenderWay, "付款状态");
            // Statuses 160 and 170 are awaiting payment and show the repay method with pay and
            // cancel buttons; 170 on the "sanbiao" tab is instead shown as paying, with both
            // buttons hidden and not clickable.
            if ("160".equals(item.status) || "170".equals(item.status)) { // 待付款
                setText(holder.tvRefund, "还款方式");
                setText(holder.tvRefundAmount, item.repayMethod);
                hideViews(holder.imgTender);
                if ("170".equals(item.status) && "sanbiao".equals(tabType)) // 支付中
                {
                    setText(holder.tvWay, "支付中");
                    hideViews(holder.investingButton, holder.cancelButton);
                    // Hiding alone is not relied on; clickability is also switched off so a
                    // recycled holder cannot fire a pay or cancel for this item.
                    holder.investingButton.setClickable(false);
                    holder.cancelButton.setClickable(false);
                } else {
                    setText(holder.tvWay, "待付款"); // 待付款
                    showViews(holder.investingButton, holder.cancelButton);
                    holder.investingButton.setClickable(true);
                    holder.cancelButton.setClickable(true);
                }

            } else if ("180".equals(item.status) || "193".equals(item.status) || "195".equals(item.status) || "197".equals(item.status) || "196".equals(item.status) || "200".equals(item.status) || "220".equals(item.status)) {
                // 已出借金额
                setText(holder.tvWay, "已付款");
                // Paid statuses show the matched amount in place of the repay method, along with
                // the info icon that the refund view's click opens as a popup.
                setText(holder.tvRefund, "已出借金额");
                setText(holder.tvRefundAmount, AmountFormatter.formatAmount(Double.valueOf(item.matchedMoney)) + "元");

                showViews(holder.imgTender);
                holder.refundView.setClickable(true);

                hideViews(holder.investingButton, holder.cancelButton);
            } else if ("190".equals(item.status)) {
                // Failed payment shows the repay method and hides the buttons and the info icon.
                setText(holder.tvWay, "付款失败");
                setText(holder.tvRefund, "还款方式");
                setText(holder.tvRefundAmount, item.repayMethod);
                hideViews(holder.investingButton, holder.cancelButton, holder.imgTender);
            }
            //根据存管类型，显示标签
            if ("icun".equals(tabType))
                hideViews(holder.bankTypeView);
            else if ("1".equals(item.bankType))
                showViews(holder.bankTypeView);
            else
                hideViews(holder.bankTypeView);
        }
    }

    /**
     * Looks up its views once; one click listener shared by the refund view and both buttons
     * decides what to do from the view id.
     */
    class RecordHolder extends BaseViewHolder {

        private TextView tvTenderName;
        private TextView tvTenderRmb;
        private TextView tvTenderSum;
        private TextView tvSum;
        private TextView tvSumRmb;
        private TextView tvTenderWay;
        private TextView tvWay;
        private TextView tvDeadline;
        private TextView tvTenderCoupon;
        private View rateView;
        private View bankTypeView;
        private TextView tvTenderTime;
        private TextView tvTime;
        private TextView tvRefund;
        private TextView tvRefundAmount;
        private View refundView;
        private ImageView imgTender;
        private TextView investingButton;
        private TextView cancelButton;
        private TextView makeOverButton;
        private TextView tvLastDate;


        public RecordHolder(View itemView) {
            super(itemView);
            tvTenderSum = (TextView) findView(R.id.tv_tender_sum);
            tvTenderTime = (TextView) findView(R.id.tv_tender_time);
            tvTenderWay = (TextView) findView(R.id.tv_tender_way);

            tvTenderRmb = (TextView) findView(R.id.tender_rmb);
            tvTenderCoupon = (TextView) findView(R.id.tender_coupon);
            bankTypeView = findView(R.id.investRecordsBankType);
            tvTenderName = (TextView) findView(R.id.tender_name);
            rateView = findView(R.id.investRecordsRateView);
            tvDeadline = (TextView) findView(R.id.tender_deadline);
            tvSum = (TextView) findView(R.id.tender_sum);
            tvSumRmb = (TextView) findView(R.id.tender_sum_rmb);
            tvTime = (TextView) findView(R.id.tender_time);
            tvLastDate = (TextView) findView(R.id.tender_lastdate);
            tvWay = (TextView) findView(R.id.tender_way);
            investingButton = (TextView) findView(R.id.tender_state_investing);
            cancelButton = (TextView) findView(R.id.tender_state_investing_cancle);
            makeOverButton = (TextView) findView(R.id.tender_make_over);
            refundView = findView(R.id.view_refund);
            tvRefund = (TextView) findView(R.id.tv_tender_refund);
            tvRefundAmount = (TextView) findView(R.id.tender_refund);
            imgTender = (ImageView) findView(R.id.tender_img);

            setClickListeners(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ClickUtils.preventRepeatClick(v, 500);
                    switch (v.getId()) {
                        case R.id.view_refund:
                            // Window coordinates of the info icon in pixels; showPopup positions
                            // the popup from them.
                            int[] location = new int[2];
                            imgTender.getLocationInWindow(location);
                            int x = location[0];
                            int y = location[1];
                            showPopup(x, y);
                            break;
                        case R.id.tender_state_investing:
                            // The item comes from the tag set in bindViewHolder, so it is the
                            // row's current item.
                            OrderPage.OrderItem item = (OrderPage.OrderItem) itemView.getTag();
                            // loanProductType 1 goes to the transfer payment page. Any other value goes
                            // to the standard order payment page.
                            if (item.loanProductType == 1)
                                Router.from(getActivity()).to("https://m.finance.example/order/loanzq/" + item.orderId + "/payment");
                            else
                                Router.from(getActivity()).to("https://m.finance.example/order/sanbiao/" + item.orderId + "/payment");
                            break;
                        case R.id.tender_state_investing_cancle:
                            // Asks for confirmation first; the cancel request is sent only after
                            // the user confirms.
                            cancelInvest();
                            break;
                    }
                }
            }, refundView, investingButton, cancelButton);
        }

        private void fetchTenderDetail() {
            if (itemView.getTag() == null)
                return;
            final OrderPage.OrderItem item = (OrderPage.OrderItem) itemView.getTag();
            loadingDialog.show();
            Observable observable = "icun".equals(tabType) ? InvestApi.getBjcgTenderInfo(item.orderId) : InvestApi.getSbTenderInfo(item.orderId);
            request(observable, new HttpCallback<FinanceBjcgTenderDetailModel>() {
                @Override
                public void onSuccess(FinanceBjcgTenderDetailModel result) {
                    if (result == null) {
                        loadingDialog.dismiss();
                        ToastUtils.showToast("服务器有点忙，请稍后再试");
                        return;
                    }
                    String category = "icun".equals(tabType) ? "CG" : item.loanProductType == 0 ? "SB" : "LZ";
                    tabType = "sanbiao".equals(tabType) ? (item.loanProductType == 0 ? "sanbiao" : "zhuanrang") : tabType;
                    String term = "icun".equals(tabType) ? ("" + result.order.term) : ("" + (AmountFormatter.parseDoubleOrZero(result.order.termMonth) * 30 + AmountFormatter.parseDoubleOrZero(result.order.term)));
                    goToContinuePay(result, category, tabType, term);
                }

                @Override
                public void onFailure(ServerResultCode code, String message) {
                    loadingDialog.dismiss();
                    ToastUtils.showToast(message);
                }
            });

        }

        private void goToContinuePay(FinanceBjcgTenderDetailModel result, String category, String limitDay, String term) {
            loadingDialog.dismiss();
            Router.from(getActivity())
                    .to("alrenix://toBjcgContinuePay?type=" + limitDay + "&orderPayInfo=" + Base64Utils.encodeBase64(new Gson().toJson(result)));
        }

        /**
         * Shows a yes/no dialog; "否" only closes it, while "是" sends the cancel request to the
         * endpoint that matches tabType and reloads page 1 on success.
         */
        private void cancelInvest() {
            ConfirmDialog.show(getActivity(), "取消后，本次出借锁定的金额将被释放，是否继续？", "否", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is held in a static field, so it is dismissed and then set to
                    // null to drop that reference.
                    ConfirmDialog.dialog.dismiss();
                    ConfirmDialog.dialog = null;
                }
            }, "是", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no bound item the handler returns before dismissing, so the dialog
                    // stays open.
                    if (itemView.getTag() == null)
                        return;
                    OrderPage.OrderItem item = (OrderPage.OrderItem) itemView.getTag();
                    ConfirmDialog.dialog.dismiss();
                    ConfirmDialog.dialog = null;

                    Observable observable = "icun".equals(tabType) ? InvestApi.cancelBjcgPay(item.orderId) : InvestApi.cancelSbPay(item.orderId);
                    request(observable, new HttpCallback<ApiResponse>() {
                        @Override
                        public void onSuccess(ApiResponse result) {
                            ToastUtils.showToast("取消成功");
                            // Reloads page 1 so the cancelled order shows its new status; the
                            // reload is skipped if the fragment is not resumed and visible or a
                            // load is already running.
                            onRefresh();
                        }

                        @Override
                        public void onFailure(ServerResultCode code, String message) {
                            ToastUtils.showToast(message);
                        }
                    });
                }
            });
        }

        /**
         * Chooses the popup direction from the pixel distance between the icon and the display
         * bottom: with a 1920-px display and y = 1800 the gap is 120, which is not over 210, so
         * the "up" layout is drawn at y - 150 = 1650.
         */
        private void showPopup(int x, int y) {
            //popupwindow距离底部不够往上弹
            int height = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight()
                        - y;
            // With enough room, the "down" layout is placed just below the row, offset 128 px to
            // the left of the icon.
            if (height > 210) {
                final View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.finance_bjcg_adapter_child_dkx_down, null);
                popupWindow = new PopupWindow(contentView,
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                popupWindow.setFocusable(true);
                popupWindow.setOutsideTouchable(true);
                // A transparent background drawable together with outside-touchable lets a tap
                // outside the popup close it.
                popupWindow.setBackgroundDrawable(new ColorDrawable(0));
                popupWindow.showAtLocation(imgTender, Gravity.NO_GRAVITY, x-128,
                        y + refundView.getHeight());
            } else {
                // Near the bottom, the "up" layout is drawn 150 px above the icon and 135 px to
                // its left, so it stays on screen.
                final View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.finance_bjcg_adapter_child_dkx_up, null);
                popupWindow = new PopupWindow(contentView,
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                popupWindow.setFocusable(true);
                popupWindow.setOutsideTouchable(true);
                popupWindow.setBackgroundDrawable(new ColorDrawable(0));
                popupWindow.showAtLocation(imgTender, Gravity.NO_GRAVITY, x-135,
                        y - 150);
            }
            // Closes the popup after three seconds unless the user closes it first.
            handler.postDelayed(dismissRunnable, 3000);
            //设置窗口消失，消除handler中的任务
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // removeCallbacks drops every pending post of the shared task, so a popup
                    // closed early by a tap does not leave a timer that would later close a newer
                    // popup.
                    handler.removeCallbacks(dismissRunnable);
                }
            });
        }
    }
}
