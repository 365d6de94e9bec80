/*
 * Shows a paged, pull-to-refresh list of transfer plans fetched ten at a time from
 * TransferApi.getPlanTransferList; tapping a row opens a detail route. loadPage is the single way
 * requests start. Refresh, retry, becoming visible and resuming all ask for page 1, while the
 * load-more callback asks for currentPage + 1. Results build up in transferPlans, which
 * TransferPlanAdapter reads directly, and the loading flag keeps at most one request in flight.
 * Each row holder stores its item as the view tag at bind time, so the click handler can read it
 * back.
 */
package com.alrenix.finance.fragment.cunguan.beijing.other;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrenix.finance.R;
import com.alrenix.finance.api.TransferApi;
import com.alrenix.finance.api.model.TransferPoolPage;
import com.alrenix.finance.base.FingerprintUnlockPage;
import com.alrenix.finance.flow.LoadMoreAdapter;
import com.alrenix.finance.flow.NumberUtils;
import com.obveren.base.utils.LoadingViewHelper;
import com.obveren.base.utils.SwipeRefreshStyler;
import com.obveren.core.base.BaseViewHolder;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.RetryAction;
import com.torlenex.android.router.Router;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 转让计划列表
 */

public class InvestRecordsFragment4 extends FingerprintUnlockPage {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LoadingViewHelper loadingHelper;
    /**
     * Calls loadPage for the next page when its load-more view is shown; loadPage switches it on
     * or off from the page totals.
     */
    private LoadMoreAdapter loadMoreListener;

    /**
     * Last page that loaded successfully. It only advances in onSuccess, so after a failed
     * load-more the next attempt asks for the same page again.
     */
    private int currentPage = 1;
    /**
     * Set while a request is in flight. loadPage ignores any call made meanwhile, so a
     * pull-to-refresh during a load-more starts nothing new; its spinner is cleared when the
     * running request ends.
     */
    private boolean loading = false;

    /**
     * Backing list for TransferPlanAdapter: a page-1 result replaces its contents and later pages
     * append to it.
     */
    private List<TransferPoolPage.TransferPoolItem> transferPlans = new ArrayList<>();
    private SimpleDateFormat dateFormat;

    public static InvestRecordsFragment4 newInstance() {
        return new InvestRecordsFragment4();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is kept across calls, so the layout is inflated and initViews runs only once
        // per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.finance_bjcg_frg_investrecords_child, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View view) {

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

        loadMoreListener = new LoadMoreAdapter(recyclerView) {
            @Override
            public void onLoadMoreShown(View loadMoreView) {
                loadPage(currentPage + 1);
            }
        };

        loadingHelper = LoadingViewHelper.attach(
                findView(R.id.financeInReLoadingView)
                , new RetryAction() {
                    @Override
                    public void execute() throws Exception {
                        loadPage(1);
                    }
                });
        // The loading view stays up until page 1 returns; loadPage then hides it or turns it into
        // an error or no-data state.
        loadingHelper.showLoading();

        // Formats each row's payTime as year-month-day with 24-hour time.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reloads page 1 when the fragment becomes visible while resumed. onResume covers coming
        // back to a screen where it is already visible.
        if (isResumed() && isVisibleToUser) {
            loadPage(1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isResumed() && getUserVisibleHint()) {
            loadPage(1);
        }
    }

    /**
     * Requests one page of ten items. A page of 1 or lower resets the screen: an empty result
     * shows the no-data state; otherwise the old rows are dropped and the list scrolls to the top
     * before the new rows are added.
     */
    private void loadPage(final int page) {
        if (loading) return;
        loading = true;
        request(TransferApi.getPlanTransferList(page, 10),
                new HttpCallback<TransferPoolPage>() {
                    @Override
                    public void onSuccess(TransferPoolPage result) {
                        loading = false;
                        // Both outcomes clear loading and stop the refresh spinner, so the next
                        // refresh or load-more can go through.
                        refreshLayout.setRefreshing(false);
                        //第一页情况处理
                        if (page <= 1) {
                            // An empty first page shows the no-data state and returns early,
                            // leaving transferPlans and the load-more state as they were.
                            if (result == null || result.list == null || result.list.size() == 0) {
                                loadingHelper.showError(ServerResultCode.NO_DATA, "暂无数据");
                                return;
                            }
                            if (transferPlans.size() > 0) {
                                //刷新时，列表进行置顶
                                transferPlans.clear();
                                recyclerView.getLayoutManager().scrollToPosition(0);
                            }
                            loadingHelper.hide();
                        }

                        currentPage = page;
                        if (result != null) {
                            if (result.list != null && result.list.size() > 0)
                                transferPlans.addAll(result.list);
                            // Load-more stays on only while fewer rows are held than
                            // pageInfo.total. With total 25, pages 1 and 2 leave 10 and 20 rows
                            // and keep it on; page 3 brings the count to 25 and turns it off. A
                            // missing pageInfo also turns it off.
                            loadMoreListener.setLoadMoreEnabled(result.pageInfo != null &&
                                    transferPlans.size() < result.pageInfo.total);
                            loadMoreListener.notifyDataSetChanged();
                        } else {
                            // A null result on a later page turns load-more off without changing
                            // the rows.
                            loadMoreListener.setLoadMoreEnabled(false);
                        }
                    }

                    @Override
                    public void onFailure(ServerResultCode statusCode, String failureMessage) {
                        loading = false;
                        refreshLayout.setRefreshing(false);
                        //第一页请求失败处理
                        if (page <= 1) {
                            // Only a failed first page replaces the list with the error view; a
                            // failed later page leaves the loaded rows in place.
                            loadingHelper.showError(statusCode, failureMessage);
                        }
                        hideViews(new int[]{R.id.financeInReEmpty});
                    }
                }
        );
    }

    class TransferPlanAdapter extends RecyclerView.Adapter {
        @Override
        public int getItemCount() {
            return transferPlans == null ? 0 : transferPlans.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((TransferPlanHolder) holder, position);
        }

        public TransferPlanHolder createHolder(ViewGroup parent, int viewType) {
            return new TransferPlanHolder(LayoutInflater.from(getActivity())
                    .inflate(R.layout.finance_bjcg_transfer_plan_item, parent, false));
        }

        /**
         * Binds transferPlans[position] and stores it as the item view's tag, which onItemClick
         * reads back.
         */
        public void bindHolder(TransferPlanHolder holder, int position) {
            TransferPoolPage.TransferPoolItem transferPlan = transferPlans.get(position);
            holder.itemView.setTag(transferPlan);
            // With no coupon text the label is hidden. Otherwise couponType "1" gets a teal
            // background and any other value gets orange.
            if(TextUtils.isEmpty(transferPlan.couponTypeStr)){
               hideViews(new View[]{holder.couponTv});
            }else{
               showViews(new View[]{holder.couponTv});
            if("1".equals(transferPlan.couponType)){
                holder.couponTv.setBackgroundColor(Color.parseColor("#11C4B2"));
            }else{
                holder.couponTv.setBackgroundColor(Color.parseColor("#f25a2b"));
            }
            setText(holder.couponTv,transferPlan.couponTypeStr);
            }
            setText(holder.titleTv, transferPlan.orderName);
            // Share count in orange followed by the unit 份 in dark grey, rendered from HTML font
            // tags.
            setText(holder.amountTv, Html.fromHtml(
                    "<font color=\"#f25a2b\">"
                            + NumberUtils.formatDouble(transferPlan.transferShare)
                            + "</font>"
                            + "<font color =\"#353535\">"
                            + "份</font>"));
            setText(holder.termTv, transferPlan.termPeriod);
            double addRate = transferPlan.addRate;
            // The add-on rate is appended only when positive. A base of 8 with an add-on of 1.5
            // reads 8+1.5% (as NumberUtils formats them); an add-on of 0 gives just 8%.
            setText(holder.rateTv, NumberUtils.formatDouble(transferPlan.baseRate)+ (addRate > 0? "+" + NumberUtils.formatDouble(addRate) : "") + "%");
            String serviceMoney = transferPlan.serviceMoney;
            // Service money in orange followed by the unit 元 in grey.
            setText(holder.matchAmountTv, Html.fromHtml("<font color=\"#f25a2b\">"
                    + NumberUtils.formatStringValue(serviceMoney)
                    + "</font>"
                    + "<font color =\"#353535\">"
                    + "元</font>"));
            setText(holder.repayTv, transferPlan.repayMethod);
            setText(holder.dateTv, dateFormat.format(transferPlan.payTime));
        }
    }

    class TransferPlanHolder extends BaseViewHolder {
        private TextView titleTv, couponTv, amountTv, termTv, rateTv, matchAmountTv, repayTv, dateTv,applyTv;

        public TransferPlanHolder(View itemView) {
            super(itemView);
            titleTv = (TextView) findView(R.id.financeTransferPlanTitle);
            couponTv = (TextView) findView(R.id.financeTransferPlanCoupon);
            amountTv = (TextView) findView(R.id.financeTransferPlanAmount);
            termTv = (TextView) findView(R.id.financeTransferPlanTerm);
            rateTv = (TextView) findView(R.id.financeTransferPlanRate);
            matchAmountTv = (TextView) findView(R.id.financeTransferPlanMatchAmount);
            repayTv = (TextView) findView(R.id.financeTransferPlanRepay);
            dateTv = (TextView) findView(R.id.financeTransferPlanDate);
            applyTv= (TextView) findView(R.id.transferPlanApply);
            // Only the child view with id financeTransferPlanView is wired for clicks.
            setClickListeners(v -> {
                onItemClick(itemView, v);
            }, R.id.financeTransferPlanView);
        }

        private void onItemClick(View itemView, View v) {
            // The tag is null until the holder is first bound, so a tap before binding does
            // nothing.
            if (itemView.getTag() != null) {
                int viewId = v.getId();
                TransferPoolPage.TransferPoolItem transferPlan =
                        (TransferPoolPage.TransferPoolItem) itemView.getTag();
                if (R.id.financeTransferPlanView == viewId) {
                    // Opens the plan detail through the router, passing orderId and the plan name
                    // as the orderTitle query parameter.
                    Router.from(getActivity()).to(
                            "alrenix://to_bjcg_creditorTransfer_plan_detail?orderId="
                                    + transferPlan.orderId + "&orderTitle=" + transferPlan.orderName);
                }
            }
        }
    }
}
