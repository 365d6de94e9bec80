/*
 * Shows a paged list of investment items with pull-to-refresh, load-more paging and a
 * once-a-second countdown for items in state 0. loadPage requests one page; on success
 * showInvestList either replaces the list (page 1) or appends to it, records the server time, the
 * request round trip and a per-item load time, then posts the countdown task. The adapter reads
 * the shared items list and those times on every bind to work out each row's time left, so the
 * countdown task only has to redraw the whole list each second. The loading flag is checked by the
 * refresh, resume, visibility and load-more paths so they don't start a second request while one
 * is pending.
 */
package com.alrenix.finance.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alrenix.finance.R;
import com.alrenix.finance.api.FinanceHomeApi;
import com.alrenix.finance.api.model.InvestmentPage;
import com.alrenix.finance.base.FingerprintUnlockPage;
import com.alrenix.finance.flow.FormatUtils;
import com.alrenix.finance.flow.LoadMoreAdapter;
import com.alrenix.finance.flow.NumberUtils;
import com.obveren.core.base.BaseViewHolder;
import com.obveren.core.eventbus.EventBus;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.MainThreadHandler;
import com.obveren.core.utils.RetryAction;
import com.torlenex.android.router.Router;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

// 投资页上的「推荐」列表
public class InvestRecommendFragment extends FingerprintUnlockPage
        implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout refreshLayout;

    private RecyclerView recyclerView;
    /**
     * Shows a load-more row under the list; onLoadMoreShown asks for the next page, and
     * setLoadMoreEnabled turns the row off on refresh, on an empty page, or once the last page has
     * loaded.
     */
    private LoadMoreAdapter loadMoreListener;

    /**
     * Last page loaded successfully, starting at 1; it only moves in onSuccess, so after a failed
     * request the next load-more asks for the same page again.
     */
    private int page = 1;
    /**
     * True from the start of loadPage until either callback runs.
     */
    private boolean loading;

    /**
     * The local time of the latest page load, stored for each item shown, keyed by the item object. The countdown subtracts
     * the time passed since then, so a row keeps counting down between server fetches.
     */
    private HashMap<Object, Long> itemSeenTimes = new HashMap<>();
    private List<InvestmentPage.InvestmentItem> items = new ArrayList<>();
    /**
     * requestStartTime is set as each request starts; serverTime is the page's currentTime parsed
     * as a long; serverTimeOffset is the milliseconds from request start to response handling,
     * subtracted in the countdown as a round-trip correction.
     */
    private long requestStartTime, serverTime, serverTimeOffset;

    /**
     * countdownTask runs on this handler, and removeCallbacksAndMessages(null) clears every
     * pending post on it.
     */
    private Handler handler = new MainThreadHandler();
    // 有待开始的项目时每秒刷新一次倒计时
    private Runnable countdownTask = new RetryAction() {
        @Override public void execute() {
            // Drops any queued copy of this task first, so repeated posts from onResume and
            // showInvestList leave only one one-second loop running.
            handler.removeCallbacksAndMessages(null);
            // The loop stops itself once the page is paused, hidden or has no item in state 0;
            // onResume and showInvestList post it again to restart it.
            if (isResumed() && getUserVisibleHint() && hasCountdownItems()) {
                // A full rebind so every row recomputes its time left from the current clock.
                recyclerView.getAdapter().notifyDataSetChanged();
                handler.postDelayed(this, 1000L);
            }
        }
    };

    public static InvestRecommendFragment newInstance() {
        return new InvestRecommendFragment();
    }

    @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                                           @Nullable Bundle savedInstanceState) {
        // The view is kept in rootView and reused, so the views are set up and the first page is
        // requested only once per fragment instance, not on every onCreateView.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.finance_root_recyclerview, container, false);
            rootView.setClickable(true);
            initViews(rootView);
        }
        return rootView;
    }

    @Override protected void initViews(View rootView) {

        rootView.setBackgroundColor(Color.parseColor("#f4f4f4"));

        recyclerView = findView(R.id.financeRecommendRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(new ToInvestAdapter());
        loadMoreListener = new LoadMoreAdapter(recyclerView) {
            @Override public void onLoadMoreShown(View loadItem) {
                // Skipped while a request is pending, so the load-more row coming into view again
                // asks for page + 1 only once.
                if (!loading) loadPage(page + 1);
            }
        };

        refreshLayout = findView(R.id.financeRecommendRefreshLayout);
        refreshLayout.setOnRefreshListener(this);
        // The spinner is switched off after 2.5 s whatever the request does; neither callback
        // clears it.
        refreshLayout.setRefreshing(true);
        refreshLayout.postDelayed(new Runnable() {
            @Override public void run() {
                refreshLayout.setRefreshing(false);
            }
        }, 2500);

        // The first load runs without checking loading, so an onResume right after it sees loading
        // as true and does not start a second load.
        loadPage(page);
    }

    @Override public void onResume() {
        super.onResume();
        // Refreshes only while this is the visible tab; the countdown is posted either way and
        // stops itself if the page is not visible.
        if (!loading && getUserVisibleHint()) onRefresh();
        handler.post(countdownTask);
    }

    @Override public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Covers tab switches while the fragment is already resumed, which onResume does not see.
        if (isVisibleToUser && isResumed() && !loading) onRefresh();
    }

    @Override public void onRefresh() {
        // The spinner timeout is posted even when the refresh below is skipped.
        refreshLayout.postDelayed(new Runnable() {
            @Override public void run() {
                refreshLayout.setRefreshing(false);
            }
        }, 2500);
        if (loading) return;
        // Load-more stays off until page 1 arrives and onSuccess turns it back on, so a next-page
        // request can't interleave with the reload.
        loadMoreListener.setLoadMoreEnabled(false);
        loadPage(1);
    }

    /**
     * True when any item has itemState 0, the state whose rows show a countdown; an empty list
     * gives false and ends the countdown loop.
     */
    private boolean hasCountdownItems() {
        for (InvestmentPage.InvestmentItem in : items) {
            if (0 == in.itemState) return true;
        }
        return false;
    }

    private void loadPage(final int targetPage) {
        // Taken before the request is sent so showInvestList can measure the round trip.
        requestStartTime = System.currentTimeMillis();
        loading = true;
        request(FinanceHomeApi.getLzListInfo(targetPage), new HttpCallback<InvestmentPage>() {
            @Override public void onSuccess(InvestmentPage t) {
                loading = false;
                // A null response or an empty detail, such as a page past the end, turns off
                // load-more and leaves page and items unchanged.
                if (null == t || null == t.detail || t.detail.isEmpty()) {
                    loadMoreListener.setLoadMoreEnabled(false);
                } else {
                    page = targetPage;
                    showInvestList(t);
                    // Load-more stays on until page equals totalPage; with totalPage 3 it stays on
                    // after pages 1 and 2 and goes off after page 3.
                    loadMoreListener.setLoadMoreEnabled(page != t.totalPage);

                    // Posts event 1001 with true when residualCount is non-empty and not "0",
                    // tagged "3"; ProductListFragment posts the same event id tagged "2".
                    EventBus.getDefault().post(1001, !TextUtils.isEmpty(t.residualCount)&& !"0".equals(t.residualCount), "3");

                }
            }
            @Override public void onFailure(ServerResultCode ret, String message) {
                // A failure only clears loading; the list, page and load-more state stay as they
                // were.
                loading = false;
            }
        });
    }

    private void showInvestList(InvestmentPage t) {
        // currentTime has to parse as a long; a non-numeric value throws NumberFormatException
        // here.
        serverTime = Long.parseLong(t.currentTime);
        long now = System.currentTimeMillis();
        // Example: a request started at 1000 and handled at 1500 gives an offset of 500 ms, which
        // is subtracted again in every countdown.
        serverTimeOffset = now - requestStartTime;
        // page has already been set to targetPage, so page 1 means a refresh: the list is replaced
        // and scrolled to the top instead of appended to.
        if (1 == page) {
            items.clear();
            items.addAll(t.detail);
            loadMoreListener.notifyDataSetChanged();
            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
        } else {
            items.addAll(t.detail);
            loadMoreListener.notifyDataSetChanged();
        }
        for (InvestmentPage.InvestmentItem in : items) {
            // Every row shown gets the same timestamp, since serverTime now refers to this load;
            // it is the zero point for the row's elapsed-time term in the countdown.
            itemSeenTimes.put(in, now);
        }
        // Restarts the countdown loop, which may have stopped while no item was in state 0.
        handler.post(countdownTask);
    }

    /**
     * Row views are looked up by id in the field initializers; a click reads the item from the
     * row's tag, set in bindItem, and routes to the detail page with its itemId and loanInfoType.
     */
    class ToInvestHolder extends BaseViewHolder {
        TextView titleText = findView(R.id.toinvestPage_adapter_name);
        TextView remainText = findView(R.id.toinvestPage_adapter_remain);
        TextView rateText = findView(R.id.toinvestPage_adapter_rate);
        TextView durationText = findView(R.id.toinvestPage_adapter_duration);
        TextView amountText = findView(R.id.toinvestPage_adapter_amount);
        ProgressBar progressBar = findView(R.id.toinvestPage_adapter_bar);
        View completeView = findView(R.id.toinvestPage_adapter_view);
        TextView percentText = findView(R.id.toinvestPage_adapter_number);

        public ToInvestHolder(View itemView) {
            super(itemView);
            itemView.setClickable(true);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    InvestmentPage.InvestmentItem in =
                            (InvestmentPage.InvestmentItem) ToInvestHolder.this.itemView.getTag();
                    String url = "alrenix://to_invest_detail"
                            + "?itemId=" + in.itemId
                            + "&type=1"
                            + "&loanInfoType=" + in.loanInfoType;

                    Router.from(getActivity()).to(url);

                }
            });
        }
    }

    class ToInvestAdapter extends RecyclerView.Adapter {
        private int accentColor = Color.parseColor("#f25a2b");
        private int accentTranslucentColor = Color.parseColor("#7cf25a2b");
        private int grayColor = Color.parseColor("#c9c9c9");

        public ToInvestHolder inflateItem(ViewGroup parent, int type) {
            return new ToInvestHolder(LayoutInflater.from(getContext())
                    .inflate(R.layout.finance_bjcg_lz_item, parent, false));
        }

        public void bindItem(final ToInvestHolder holder, int position) {
            final InvestmentPage.InvestmentItem in = items.get(position);
            // Rows not in state 0 are drawn as selected.
            holder.itemView.setSelected(0 != in.itemState);
            holder.itemView.setTag(in);
            holder.titleText.setText(in.itemTitle);
            holder.rateText.setText(in.itemRate);
            holder.durationText.setText(in.itemRepayDate + in.loanPeriodUnit);
            holder.titleText.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.finance_invest_tzq, 0, 0, 0);
            // Amounts from 10000 up are shown in 万份 (25000 shows formatDouble(2.5) + "万份");
            // smaller amounts go through parseDoubleObject, cast to int, and are shown with 份.
            double total = NumberUtils.parseDoubleSafe(in.itemAmount);

            if (total >= 10000) {
                holder.amountText.setText(NumberUtils.formatDouble(total / 10000) + "万份");
            } else {
                holder.amountText.setText((int) NumberUtils.parseDoubleObject(total) + "份");
            }

            double available = NumberUtils.parseDoubleSafe(in.residualAmount);
            if (available >= 10000) {
                holder.remainText
                        .setText("可投" + NumberUtils.formatDouble(available / 10000) + "万份");
            } else {
                holder.remainText.setText("可投" + (int) NumberUtils.parseDoubleObject(available) + "份");
            }

            if (0 == in.itemState) {  // 可投资
                // remain stays 0 when biddingDate is null, empty or "0"; the row then keeps the 可投
                // text set above and shows the flag icon instead of a countdown.
                long remain = 0L;
                String biddingDate = in.biddingDate;
                if (null != biddingDate && !biddingDate.isEmpty() && !"0".equals(biddingDate)) {
                    // Time left in milliseconds: biddingDate − server time − request round trip −
                    // time since the latest page load. For example, biddingDate = serverTime + 60000,
                    // a 500 ms round trip and 10000 ms since that load give 49500 ms, shown as
                    // formatDuration(49).
                    remain = Long.parseLong(biddingDate) - serverTime - serverTimeOffset
                            - (System.currentTimeMillis() - itemSeenTimes.get(in));
                }
                holder.remainText.setTextColor(accentColor);
                // remain / 1000 is whole seconds, so a row with under one second left is passed
                // formatDuration(0).
                if (remain > 0) {
                    holder.remainText.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.finance_adapter_time, 0, 0, 0);
                    holder.remainText.setText(FormatUtils
                            .formatDuration(remain / 1000));
                } else {
                    holder.remainText.setCompoundDrawablesWithIntrinsicBounds(
                            0, 0, R.drawable.finance_adapter_flag, 0);
                }
            } else {
                // Rows in any other state replace the 可投 text with the server's state name in
                // gray.
                holder.remainText.setText(in.itemStateName);
                holder.remainText.setTextColor(grayColor);
                holder.remainText.setCompoundDrawablesWithIntrinsicBounds(
                        0, 0, R.drawable.finance_adapter_flag_gray, 0);
            }

            // itemProgress is read as a decimal string: an integer part of "1" means complete and
            // shows the complete view; otherwise the digits after the point become the percent, so
            // "0.45" gives 45%, and an empty value shows 0%.
            if (TextUtils.isEmpty(in.itemProgress)) {
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.completeView.setVisibility(View.GONE);
                holder.percentText.setTextColor(accentColor);
                holder.percentText.setText("0%");
                holder.progressBar.setProgress(0);
            } else {
                String[] progressParts = in.itemProgress.split("\\.");
                if ("1".equals(progressParts[0])) {
                    holder.progressBar.setVisibility(View.GONE);
                    holder.completeView.setVisibility(View.VISIBLE);
                    holder.percentText.setText("100%");
                    holder.percentText.setTextColor(accentTranslucentColor);
                } else {
                    // With no fractional part, as in "0", the percent is 0; the fraction has to be
                    // a decimal integer or parseInt throws.
                    String value = progressParts.length > 1 ? progressParts[1] : "0";
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.completeView.setVisibility(View.GONE);
                    holder.percentText.setTextColor(accentColor);
                    holder.percentText.setText(Integer.parseInt(value) + "%");
                    holder.progressBar.setProgress(Integer.parseInt(value));
                }
            }
        }

        @Override public int getItemCount() {
            return items.size();
        }

        @Override public void onBindViewHolder(RecyclerView.ViewHolder h, int pos) {
            bindItem((ToInvestHolder) h, pos);
        }

        @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            return inflateItem(parent, type);
        }
    }
}
