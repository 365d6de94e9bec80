/*
 * Shows a screen of lending records with three tabs. The first tab is this fragment's own paged
 * list, and the other two are child fragments added into their containers the first time their tab
 * is chosen. loadPage asks for ten items per page, replaces the records on page 1 and appends them
 * on later pages. It enables the load-more footer only while fewer records are held than the
 * server's total. One isLoading flag is shared by pull-to-refresh, the footer, the retry action,
 * onResume and cancel success. Each row keeps its record as the item view's tag, so the row's
 * click handlers can read it back.
 */
package com.alrenix.finance.fragment.cunguan.beijing.other;

import android.app.Activity;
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

import com.google.gson.Gson;
import com.alrenix.finance.R;
import com.alrenix.finance.api.InvestApi;
import com.alrenix.finance.api.model.FinanceBjcgTenderDetailModel;
import com.alrenix.finance.api.model.InvestPlanListModel;
import com.alrenix.finance.base.FingerprintUnlockPage;
import com.alrenix.finance.flow.LoadMoreAdapter;
import com.alrenix.finance.flow.NumberUtils;
import com.alrenix.finance.fragment.lianlian.MyFinancialFragment;
import com.alrenix.finance.widget.LoadingDialog;
import com.brateria.android.common.widget.dialog.ConfirmDialog;
import com.obveren.base.common.base.FragmentHostActivity;
import com.obveren.base.interceptor.LoginInterceptor;
import com.obveren.base.utils.LoadingViewHelper;
import com.obveren.base.utils.ToolbarHelper;
import com.obveren.core.base.BaseViewHolder;
import com.obveren.core.base.BridgeActivity;
import com.obveren.core.http.ApiResponse;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.Base64Utils;
import com.obveren.core.utils.LogUtils;
import com.obveren.core.utils.RetryAction;
import com.obveren.core.utils.ToastUtils;
import com.torlenex.android.router.Router;
import com.torlenex.android.router.annotation.interceptor.RouterInterceptor;
import com.torlenex.android.router.annotation.uri.RouterUri;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * 投资记录
 */

@RouterUri(value = "alrenix://to_investRecord")
@RouterInterceptor(value = LoginInterceptor.class)
public class FinanceBjcgInvestRecordsFragment extends FingerprintUnlockPage {

    /**
     * Wraps recyclerView and adds the load-more footer; after new data the list is redrawn through
     * this helper's notifyDataSetChanged.
     */
    private LoadMoreAdapter pagingHelper;
    private SwipeRefreshLayout refreshLayout;
    private LoadingViewHelper loadingHelper;
    private RecyclerView recyclerView;
    //记录：
    private ArrayList<InvestPlanListModel.InvestPlanItem> investRecords = new ArrayList<>();
    /**
     * Last page that loaded successfully; it is set only in onSuccess, so after page 2 loads the
     * footer asks for page 3.
     */
    private int currentPage = 1;
    /**
     * Set before a page request and cleared in both callbacks; while true, further loadPage calls
     * are dropped, not queued.
     */
    private boolean isLoading = false;

    /**
     * Both stay null until their tab is first selected in onClick, which creates and adds them.
     */
    private InvestRecordsFragment sanbiaoFragment;
    private MyFinancialFragment lianlianFragment;

    private LoadingDialog loadingDialog;
    /**
     * Created in initViews and used by the binder to format each record's createDate.
     */
    private SimpleDateFormat dateFormat;

    public static FinanceBjcgInvestRecordsFragment newInstance() {
        return new FinanceBjcgInvestRecordsFragment();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtils.debug("test","onCreateView");
        // The inflated view is kept, so initViews runs once per instance and views and listeners
        // are not rebuilt when the view is asked for again.
        if (rootView == null){
            rootView = inflater.inflate(R.layout.finance_bjcg_frg_investrecords,container,false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View view) {
        ToolbarHelper.setupToolbarWithRight("出借记录", "近期回款", this);
        ((TextView) findView(R.id.toolbar_rightBtn)).setTextColor(getResources().getColor(R.color.green_only));

        this.refreshLayout = (SwipeRefreshLayout) findView(R.id.investRecordsRefresh);
        // Pull-to-refresh reloads page 1, which replaces the list instead of appending to it.
        refreshLayout.setOnRefreshListener(() -> refresh());

        this.recyclerView = (RecyclerView) findView(R.id.investRecordsRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new PlanAdapter<>());
        // The footer's appearance is the trigger for the next page, using the page number of the
        // last successful load.
        this.pagingHelper = new LoadMoreAdapter(recyclerView) {
            @Override
            public void onLoadMoreShown(View footer) {
                loadPage(currentPage + 1);
            }
        };
        // Kept off until a response shows that the server holds more records than are loaded.
        pagingHelper.setLoadMoreEnabled(false);

        // The retry action on the error view starts again from page 1.
        this.loadingHelper = LoadingViewHelper.attach(findView(R.id.investRecordsLoading), new RetryAction() {
            @Override
            public void execute() throws Exception {
                loadPage(1);
            }
        });
        // No request is sent here; the first one comes from onResume, because the plan tab is
        // marked selected below.
        loadingHelper.showLoading();

        // One click handler (onClick) serves the toolbar's right text and all three tabs.
        setClickListeners(this, R.id.toolbar_right_txt, R.id.financeBjcgRecordsTabPlan, R.id.financeBjcgRecordsTabSb, R.id.financeBjcgRecordsTabOther);

        ((TextView) findView(R.id.toolbar_right_txt)).setTextColor(getResources().getColor(R.color.green_only));
        loadingDialog = new LoadingDialog(getActivity());
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // 计划
        findView(R.id.financeBjcgRecordsTabPlan).setSelected(true);
        // At start only the plan tab is selected. onResume and onClick read these selected flags
        // to decide which list to reload and whether a click changes anything.
        findView(R.id.financeBjcgRecordsTabSb).setSelected(false);
        findView(R.id.financeBjcgRecordsTabOther).setSelected(false);

        showViews(R.id.financeBjcgRecordsTabPlan);
        hideViews(R.id.financeBjcgRecordsContainerSb, R.id.financeBjcgRecordsContainerOther);
    }

    /**
     * Pull-to-refresh entry point; always reloads page 1.
     */
    private void refresh() {
        loadPage(1);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The selected tab is reloaded on every resume, so returning from a detail, payment or
        // cancel screen shows current data.
        if (findView(R.id.financeBjcgRecordsTabPlan).isSelected()) {
            loadPage(1);
        } else if (findView(R.id.financeBjcgRecordsTabSb).isSelected()) {
            sanbiaoFragment.refresh();
        } else if (findView(R.id.financeBjcgRecordsTabOther).isSelected()) {
            lianlianFragment.refresh();
        }

    }

    @Override
    public void onClick(View v) {
        // The toolbar's right text opens the recent-payments route; the other branches switch
        // tabs.
        if (R.id.toolbar_right_txt == v.getId()) {
            Router.from(getActivity()).to("alrenix://to_recentPayment");
        } else if (R.id.financeBjcgRecordsTabPlan == v.getId()) {
            // Clicking the tab that is already selected does nothing; otherwise the selected flags
            // and container visibility are switched before reloading.
            if (!findView(R.id.financeBjcgRecordsTabPlan).isSelected()) {
                findView(R.id.financeBjcgRecordsTabPlan).setSelected(true);
                findView(R.id.financeBjcgRecordsTabSb).setSelected(false);
                findView(R.id.financeBjcgRecordsTabOther).setSelected(false);
                hideViews(R.id.financeBjcgRecordsContainerSb, R.id.financeBjcgRecordsContainerOther);
                showViews(R.id.financeBjcgRecordsContainerPlan);

                // Coming back to the plan tab reloads its first page and replaces the old rows.
                loadPage(1);
            }
        } else if (R.id.financeBjcgRecordsTabSb == v.getId()) {
            if (!findView(R.id.financeBjcgRecordsTabSb).isSelected()) {
                findView(R.id.financeBjcgRecordsTabPlan).setSelected(false);
                findView(R.id.financeBjcgRecordsTabSb).setSelected(true);
                findView(R.id.financeBjcgRecordsTabOther).setSelected(false);
                hideViews(R.id.financeBjcgRecordsContainerPlan, R.id.financeBjcgRecordsContainerOther);
                showViews(R.id.financeBjcgRecordsContainerSb);

                // The child fragment is created and added once. Later selections reuse it.
                // commitAllowingStateLoss lets the add go through even after the host's state has
                // been saved.
                if (sanbiaoFragment == null) {
                    this.sanbiaoFragment = InvestRecordsFragment.newInstance("sanbiao");
                    getChildFragmentManager().beginTransaction().add(R.id.financeBjcgRecordsContainerSb, sanbiaoFragment).commitAllowingStateLoss();
                }

                sanbiaoFragment.refresh();
            }
        } else if (R.id.financeBjcgRecordsTabOther == v.getId()) {
            if (!findView(R.id.financeBjcgRecordsTabOther).isSelected()) {
                findView(R.id.financeBjcgRecordsTabPlan).setSelected(false);
                findView(R.id.financeBjcgRecordsTabSb).setSelected(false);
                findView(R.id.financeBjcgRecordsTabOther).setSelected(true);
                hideViews(R.id.financeBjcgRecordsContainerPlan, R.id.financeBjcgRecordsContainerSb);
                showViews(R.id.financeBjcgRecordsContainerOther);

                // Created and added once like the other child. No refresh is asked for on
                // selection here; onResume refreshes it while its tab is selected.
                if (lianlianFragment == null) {
                    this.lianlianFragment = MyFinancialFragment.newInstance();
                    getChildFragmentManager().beginTransaction().add(R.id.financeBjcgRecordsContainerOther, lianlianFragment).commitAllowingStateLoss();
                }

            }
        }
    }

    /**
     * Loads one page of plan records. Page 1 resets the list and later pages append. Loading,
     * refresh and footer state are updated from both callbacks.
     */
    private void loadPage(final int pageId) {
        // A call made while a request is pending is lost. A pull-to-refresh during a page-3 load
        // does nothing, and its spinner is cleared when page 3 returns.
        if (isLoading) return;
        isLoading = true;

        // Page size is fixed at 10, which the load-more check below depends on only through the
        // running record count.
        request(InvestApi.getPlanInvestRecords(pageId, 10), new HttpCallback<InvestPlanListModel>() {
            @Override
            public void onSuccess(InvestPlanListModel investPlanListModel) {
                isLoading = false;
                refreshLayout.setRefreshing(false);

                // An empty first page shows the no-data state and returns before the old records
                // are cleared or currentPage changes. A non-empty first page clears the old
                // records and hides the loading view.
                if (pageId <= 1) {
                    if (investPlanListModel == null || investPlanListModel.investPlanList == null || investPlanListModel.investPlanList.size() == 0) {
                        loadingHelper.showError(ServerResultCode.NO_DATA, "");
                        return;
                    } else if (investRecords.size() > 0) {
                        investRecords.clear();
                    }
                    loadingHelper.hide();
                }
                // Only reached with data, or on a later page, so the footer's next request follows
                // on from here.
                currentPage = pageId;

                if (investPlanListModel != null) {

                    if (investPlanListModel.investPlanList != null && investPlanListModel.investPlanList.size() > 0) {
                        investRecords.addAll(investPlanListModel.investPlanList);
                    }
                    // Paging stays on while the held count is below the total. With a total of 25:
                    // 10 after page 1 and 20 after page 2 keep it on, and 25 after page 3 turns it
                    // off. A missing pageInfo turns it off.
                    pagingHelper.setLoadMoreEnabled(investPlanListModel.pageInfo != null && investRecords.size() < investPlanListModel.pageInfo.total);
                    pagingHelper.notifyDataSetChanged();
                } else {
                    // A null response on a later page stops further paging.
                    pagingHelper.setLoadMoreEnabled(false);
                }
            }

            @Override
            public void onFailure(ServerResultCode resultCode, String msg) {
                isLoading = false;
                refreshLayout.setRefreshing(false);
                // A failed first load shows the error view only when no rows are on screen;
                // otherwise the old list stays. Failures on later pages are silent and leave
                // currentPage unchanged, so the footer asks for the same next page again.
                if (pageId <= 1 && getRecordCount() == 0) {
                    loadingHelper.showError(resultCode, msg);
                }
            }
        });
    }

    /**
     * Item count for the adapter; a null list counts as zero.
     */
    private int getRecordCount() {
        return (investRecords == null) ? 0 : investRecords.size();
    }

    /**
     * Binds investRecords rows directly by position, so the list and the item count must change
     * together before notifyDataSetChanged.
     */
    class PlanAdapter<M extends PlanViewHolder> extends RecyclerView.Adapter<PlanViewHolder> {

        @Override
        public PlanViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            return new PlanViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.finance_bjcg_adapter_investrecords_plan_list, parent, false));
        }

        @Override
        public void onBindViewHolder(PlanViewHolder viewHolder, int position) {
            // The record for this row, read straight from the shared list.
            InvestPlanListModel.InvestPlanItem record = investRecords.get(position);

            // onItemClick reads this tag back to know which record was tapped.
            viewHolder.itemView.setTag(record);

            setText(viewHolder.titleView, record.planTitle);

            // The coupon badge is hidden when there is no coupon text. Otherwise it uses the green
            // colour when couponType is "1" and the red colour for any other value.
            if (TextUtils.isEmpty(record.couponTypeStr)) {
                hideViews(viewHolder.couponView);
            } else {
                showViews(viewHolder.couponView);

                if ("1".equals(record.couponType)) {
                    viewHolder.couponView.setBackgroundColor(getResources().getColor(R.color.green_only));
                } else {
                    viewHolder.couponView.setBackgroundColor(getResources().getColor(R.color.trc_red));
                }
                setText(viewHolder.couponView, record.couponTypeStr);
            }

            // Amounts pass through NumberUtils.formatDouble, as do the rates and the matched
            // amount below.
            setText(viewHolder.amountView, NumberUtils.formatDouble(Double.valueOf(record.money)));
            setText(viewHolder.termView, record.term);
            // The extra rate is added only when addRate is above 0. If formatDouble renders 8 and
            // 1 as "8" and "1", the text is "8%+1%"; with addRate 0 it is "8%".
            setText(viewHolder.rateView, NumberUtils.formatDouble(Double.valueOf(record.baseRate)) + (record.addRate > 0 ? ("%+" + NumberUtils.formatDouble(Double.valueOf(record.addRate))) : "") + "%");

            setText(viewHolder.effectiveAmountView, NumberUtils.formatDouble(Double.valueOf(record.matchMoney)));
            setText(viewHolder.repayStyleView, record.repayMethodDisplay);
            // createDate is formatted with the "yyyy-MM-dd HH:mm:ss" pattern set up in initViews.
            setText(viewHolder.dateView, dateFormat.format(record.createDate));

            // When isEnd is -1, the row is drawn selected and shows its over label. Any other
            // value clears both, which matters because recycled holders keep their last state.
            if (record.isEnd == -1) {
                viewHolder.itemView.setSelected(true);
                showViews(viewHolder.overView);
            } else {
                viewHolder.itemView.setSelected(false);
                hideViews(viewHolder.overView);
            }

            // Pay and cancel buttons appear only for status "160" and are hidden otherwise, so
            // recycled rows do not keep them.
            if ("160".equals(record.status)) {
                showViews(viewHolder.payButton,viewHolder.cancelButton);
            } else {
                hideViews(viewHolder.payButton,viewHolder.cancelButton);
            }
        }

        @Override
        public int getItemCount() {
            return getRecordCount();
        }
    }

    /**
     * Holds one row's views. Its click handlers find the row's record through the item view's tag.
     */
    class PlanViewHolder extends BaseViewHolder {

        private TextView titleView;
        private TextView couponView;
        private TextView amountView;
        private TextView termView;
        private TextView rateView;
        private TextView effectiveAmountView;
        private TextView repayStyleView;
        private TextView dateView;

        private View payButton;
        private View cancelButton;
        private View overView;
        private View detailView;

        public PlanViewHolder(View itemView) {
            super(itemView);

            this.titleView = (TextView) findView(R.id.planItemTitle);
            this.couponView = (TextView) findView(R.id.planItemCoupon);
            this.amountView = (TextView) findView(R.id.planItemAmount);
            this.termView = (TextView) findView(R.id.planItemTerm);
            this.rateView = (TextView) findView(R.id.planItemRate);
            this.effectiveAmountView = (TextView) findView(R.id.planItemEffectiveAmount);
            this.repayStyleView = (TextView) findView(R.id.planItemRepayStyle);
            this.dateView = (TextView) findView(R.id.planItemDate);

            this.payButton = findView(R.id.planItemPay);
            this.cancelButton = findView(R.id.planItemCancle);
            this.overView = findView(R.id.planItemOver);
            this.detailView = findView(R.id.planItemView);

            // One listener serves the detail area, cancel and pay. It passes itemView so the
            // handler can read the record tag set in onBindViewHolder.
            setClickListeners(v-> onItemClick(itemView, v), detailView, cancelButton, payButton);
        }

        /**
         * Sends a tap to detail, payment or cancel, depending on which view was clicked. Nothing
         * happens if the row has no tag yet.
         */
        private void onItemClick(View rootView, View viewB) {
            int id = viewB.getId();
            if (rootView.getTag() != null) {
                InvestPlanListModel.InvestPlanItem record = (InvestPlanListModel.InvestPlanItem) rootView.getTag();

                // The detail route is opened only for the listed status codes; taps on rows with
                // any other status are ignored.
                if (R.id.planItemView == id) {
                    // 仅以下状态的订单可查看详情
                    if ("180".equals(record.status)
                            || "193".equals(record.status)
                            || "195".equals(record.status)
                            || "197".equals(record.status)
                            || "196".equals(record.status)
                            || "200".equals(record.status)
                            || "220".equals(record.status)
                            || "199".equals(record.status)) {
                        // The route's query carries the plan title, order id and isEnd value,
                        // joined as plain strings.
                        Router.from(getActivity()).to("alrenix://to_bjcg_investRecord_plan_detail?title=" + record.planTitle + "&orderId=" + record.id + "&isEnd=" + record.isEnd);
                    }
                } else if (id == R.id.planItemPay) {
                    // 继续支付
                    Router.from(getActivity()).to("https://finance.example/order/plan/" + record.id + "/payment");
                } else if (id == R.id.planItemCancle) {
                    // 取消支付
                    confirmCancel(record.id);
                }
            }
        }

        /**
         * 查询订单信息后跳转到继续支付
         * @param orderId
         */
        private void continuePay(String orderId){

            loadingDialog.show();

            // The order's tender info is fetched. On success the whole model is turned into JSON
            // with Gson, Base64-encoded, and passed as the single orderPayInfo route parameter.
            FinanceBjcgInvestRecordsFragment.this.request(InvestApi.getPlanTenderInfo(orderId), new HttpCallback<FinanceBjcgTenderDetailModel>() {
                @Override
                public void onSuccess(FinanceBjcgTenderDetailModel result) {

                    // A null result is reported as a busy server. The loading dialog is dismissed
                    // on every path, including failure.
                    if (result == null) {

                        loadingDialog.dismiss();
                        ToastUtils.showToast("服务器有点忙");
                        return;
                    }

                    loadingDialog.dismiss();
                    // 跳转到继续支付
                    Router.from(getActivity()).to("alrenix://toBjcgContinuePay?type=plan&orderPayInfo="
                            + Base64Utils.encodeBase64(new Gson().toJson(result)));
                }

                @Override
                public void onFailure(ServerResultCode resultCode, String msg) {
                    loadingDialog.dismiss();
                    ToastUtils.showToast(msg);
                }
            });
        }

        /**
         * Asks for confirmation before releasing the locked amount; only the confirm button goes
         * on to cancelOrder.
         */
        private void confirmCancel(final String orderId){
            ConfirmDialog.show(getActivity(), "取消后，本次出借锁定的金额将被释放，是否继续？", "取消", v -> dismissCancelDialog(v), "确定", v -> cancelOrder(orderId,v));
        }
        /**
         * Closes and clears the static ConfirmDialog.dialog, which both button handlers expect
         * ConfirmDialog.show to have set.
         */
        private void dismissCancelDialog(View v) {
            ConfirmDialog.dialog.dismiss();
            ConfirmDialog.dialog = null;
        }

        /**
         * 取消支付请求
         */
        private void cancelOrder(String orderId,View v) {
            // The confirm dialog is closed before the request, so a failure shows only the
            // server's message.
            ConfirmDialog.dialog.dismiss();
            ConfirmDialog.dialog = null;

            // On success page 1 is reloaded, so the cancelled order's new status replaces the old
            // row. On failure the server's message is shown.
            FinanceBjcgInvestRecordsFragment.this.request(InvestApi.cancelPlanPay(orderId), new HttpCallback<ApiResponse>() {
                @Override
                public void onSuccess(ApiResponse result) {
                    ToastUtils.showToast("");
                    // 刷新页面
                    loadPage(1);
                }

                @Override
                public void onFailure(ServerResultCode resultCode, String msg) {
                    ToastUtils.showToast(msg);
                }
            });

        }
    }


    /**
     * Opens this fragment in a FragmentHostActivity. When the router's context is a
     * BridgeActivity, that activity is finished so it does not stay in the back stack.
     */
    public static void start(Router jumpActivity) {
        FragmentHostActivity.launch(jumpActivity.getContext(), newInstance());
        if (jumpActivity.getContext() instanceof BridgeActivity) {
            ((Activity) jumpActivity.getContext()).finish();
        }
    }
}
