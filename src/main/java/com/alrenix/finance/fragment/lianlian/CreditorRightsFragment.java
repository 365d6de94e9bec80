/*
 * Shows the user's debt-assignment records as a paged list with pull-to-refresh, load-more, a
 * retry view, and transfer or cancel actions on each row. Every fetch goes through loadPage, which
 * allows one request at a time through isLoading and tags it with requestSeq so that only the
 * newest response changes the list. reload resets paging and clears that guard, so it can start
 * over while a request is still pending. Reloads come from EventBus action 1012, from the page
 * becoming visible while resumed, from the retry view and from a successful cancellation. The
 * fragment registers with EventBus in onCreate and unregisters in onDestroy, and the adapter reads
 * tenders, which the fetch callbacks fill.
 */
package com.alrenix.finance.fragment.lianlian;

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
import com.alrenix.finance.api.FinanceCenterApi;
import com.alrenix.finance.api.model.LoanInfoPage;
import com.alrenix.finance.api.model.LoanItemDetail;
import com.alrenix.finance.base.FingerprintUnlockPage;
import com.alrenix.finance.flow.LoadMoreAdapter;
import com.brateria.android.common.widget.dialog.ConfirmDialog;
import com.obveren.base.common.base.FragmentHostActivity;
import com.obveren.base.utils.LoadingViewHelper;
import com.obveren.base.utils.SwipeRefreshStyler;
import com.obveren.core.base.BaseViewHolder;
import com.obveren.core.eventbus.Action;
import com.obveren.core.eventbus.EventBus;
import com.obveren.core.http.ApiResponse;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.RetryAction;
import com.obveren.core.utils.ToastUtils;
import com.torlenex.android.router.Router;

import java.net.URLEncoder;
import java.util.ArrayList;

public class CreditorRightsFragment extends FingerprintUnlockPage {
    private View loadingView;
    public SwipeRefreshLayout refreshLayout;
    /**
     * 当前加载的页码
     */
    private int page = 1;
    /**
     * 每页加载的数据条目数量
     */
    private int pageSize = 10;

    private LoadingViewHelper loadingHelper;
    private boolean reloading = false;
    /**
     * True from the start of a loadPage call until that call's own response, success or failure,
     * arrives. Pull-to-refresh, load-more and loadPage itself do nothing while it is set, and only
     * reload clears it early.
     */
    private boolean isLoading = false;
    private LoadMoreAdapter loadMoreListener;
    /**
     * Rows behind the adapter: cleared when page 1 or a totalPage of 0 comes back, otherwise
     * appended to page by page.
     */
    private ArrayList<LoanItemDetail> tenders;
    private RecyclerView recyclerView;
    /**
     * Set when a row button opens a confirm dialog and cleared by either dialog button, so further
     * taps on any row are ignored while a dialog is open.
     */
    private boolean actionPending = false;
    /**
     * Incremented by each loadPage call; each callback compares the value it captured and returns
     * if a newer request has started. For example, reload starts request 3 while request 2 is
     * pending, so the late response of request 2 is dropped.
     */
    private int requestSeq = 0;

    /**
     * Reached through EventBus for action 1012 once onCreate has registered this fragment; starts
     * again from page 1.
     */
    @Action(value = 1012)
    public void onRefreshEvent() {
        reload();
    }

    public static CreditorRightsFragment newInstance() {
        return new CreditorRightsFragment();
    }

    /**
     * Reloads only when the page becomes visible after it is already resumed; the first load is
     * started by onActivityCreated instead.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            reload();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // When rootView is already set, the earlier view is returned as it is, so initViews runs
        // only once for it.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.finance_frg_myfinancial_zhaiquan, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View view) {
        loadingView = findView(R.id.myfinancial_zhaiquan_loadingView);
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.swipe2);
        SwipeRefreshStyler.setColorScheme(refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull while a load runs just stops the spinner. Otherwise load-more is switched
                // off during the refresh and page 1 is requested; a successful response sets
                // load-more again from totalPage.
                if (!isLoading) {
                    loadMoreListener.setLoadMoreEnabled(false);
                    CreditorRightsFragment.this.loadPage(1);
                } else {
                    refreshLayout.setRefreshing(false);
                }
            }
        });

        tenders = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // adapter is a field set at declaration and reads tenders only when binding, so it can be
        // attached before any data arrives.
        recyclerView.setAdapter(adapter);
        loadMoreListener = new LoadMoreAdapter(recyclerView) {

            @Override
            public void onLoadMoreShown(View loadMoreView) {
                if (!isLoading) {
                    // page holds the currentPage of the last successful response, so this asks for
                    // the one after it.
                    loadPage(page + 1);
                }
            }
        };
        // The loading view starts in its loading state; retries go through retryTask, which calls
        // reload.
        loadingHelper = LoadingViewHelper.attach(loadingView, retryTask);
        loadingHelper.showLoading();
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load of the list, from page 1.
        page = 1;
        loadPage(page);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so action 1012 no longer reaches this fragment.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Clears isLoading before calling loadPage, so a request still in flight no longer blocks this
     * one. Its late response is then ignored.
     */
    private void reload() {
        this.page = 1;
        this.loadMoreListener.reset();
        this.reloading = false;
        this.isLoading = false;
        loadPage(page);
    }


    class TenderViewHolder extends BaseViewHolder {
        /**
         * Field initializers run after super(itemView) returns, so each view lookup happens once
         * per holder and is reused on every bind.
         */
        private TextView sumLabel = (TextView) findView(R.id.tv_tender_sum),
                timeLabel = (TextView) findView(R.id.tv_tender_time),
                wayLabel = (TextView) findView(R.id.tv_tender_way);

        private TextView rmbView = (TextView) findView(R.id.tender_rmb),
                nameView = (TextView) findView(R.id.tender_name),
                deadlineView = (TextView) findView(R.id.tender_deadline),
                sumView = (TextView) findView(R.id.tender_sum),
                timeView = (TextView) findView(R.id.tender_time),
                lastDateView = (TextView) findView(R.id.tender_lastdate),
                wayView = (TextView) findView(R.id.tender_way),
                stateView = (TextView) findView(R.id.tender_state),
                stateView2 = (TextView) findView(R.id.tender_state2),
                cancelButton = (TextView) findView(R.id.tender_state_cancel),
                sumRmbView = (TextView) findView(R.id.tender_sum_rmb);

        private View detailsItem = findView(R.id.item_tender_details);
        private View collectDetailsItem = findView(R.id.item_collecte_details);  // 查看详情

        public TenderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Binds one TenderViewHolder per entry of tenders; the row layout changes with each item's
     * itemStatus.
     */
    private RecyclerView.Adapter adapter = new RecyclerView.Adapter() {

        @Override
        public TenderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.
                    finance_adapter_myfinancial_list, parent, false);
            return new TenderViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((TenderViewHolder) holder, position);
        }

        public void bindItem(final TenderViewHolder holder, final int position) {
            final LoanItemDetail item = tenders.get(position);
            // Holders are recycled, so each bind first restores the shared defaults (labels and
            // the hidden deadline, amount, last-date and button views) before the status branch
            // below overrides them.
            holder.nameView.setVisibility(View.VISIBLE);
            holder.nameView.setText(item.itemTitle);
            holder.deadlineView.setVisibility(View.GONE);
            // Share counts come as decimal strings and are cut to whole numbers, e.g. "12.50"
            // shows as 12. A null or non-numeric rolloutSharePortion throws here.
            int sum = (int) Double.parseDouble(item.rolloutSharePortion);
            holder.sumView.setText(sum + "");
            // Transferred shares, cut to a whole number the same way; an empty or null value
            // counts as 0, e.g. "3.00" gives 3.
            int rolloutNum = TextUtils.isEmpty(item.transferredSharePortion) ? 0 : (int) Double.parseDouble(item.transferredSharePortion);
            holder.sumLabel.setText("转出份数");
            holder.timeLabel.setText("结束时间");
            holder.wayLabel.setText("还款方式");
            holder.rmbView.setVisibility(View.GONE);
            holder.lastDateView.setVisibility(View.GONE);
            holder.cancelButton.setVisibility(View.GONE);
            holder.timeView.setText(item.time);
            holder.wayView.setText(item.itemRepayTypeName);
            // Switches on the status string; a null itemStatus throws a NullPointerException.
            switch (item.itemStatus) {
                // Status "0": shows the subtitle in the deadline view and a blue button that,
                // after confirmation, opens AssignedApplicationFragment for this item.
                case "0":
                    holder.deadlineView.setVisibility(View.VISIBLE);
                    holder.deadlineView.setText(item.loanInfoSubtitle);
                    holder.sumRmbView.setVisibility(View.VISIBLE);
                    holder.sumRmbView.setText(item.rolloutUnit);
                    holder.sumLabel.setText("转出份数");
                    holder.timeLabel.setText("出借期限");
                    holder.wayLabel.setText("还款方式");
                    holder.stateView.setVisibility(View.GONE);
                    holder.stateView2.setVisibility(View.GONE);
                    holder.cancelButton.setVisibility(View.VISIBLE);
                    holder.cancelButton.setText("申请转让");
                    holder.cancelButton.setTextColor(Color.parseColor("#ffffff"));
                    holder.cancelButton.setBackgroundResource(R.drawable.finance_button_blue);
                    // The listener is replaced on each bind, so it captures this row's item and
                    // position rather than those of the holder's earlier row.
                    holder.cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (actionPending) return;
                            actionPending = true;
                            ConfirmDialog.show(getActivity(), "你确定要转让？", "取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Both dialog buttons dismiss the shared static
                                    // ConfirmDialog.dialog, set it to null and clear
                                    // actionPending, so the next tap can open a new dialog.
                                    ConfirmDialog.dialog.dismiss();
                                    ConfirmDialog.dialog = null;
                                    actionPending = false;
                                }
                            }, "确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ConfirmDialog.dialog.dismiss();
                                    ConfirmDialog.dialog = null;
                                    actionPending = false;
                                    // Passes the itemId and the loanInfoType of the row at the
                                    // position captured during binding.
                                    FragmentHostActivity.launch(getActivity(), AssignedApplicationFragment.newInstance(item.itemId, tenders.get(position).loanInfoType));
                                }
                            });
                        }
                    });
                    break;
                // Status "1": no button, and the status name is shown in stateView.
                case "1":
                    holder.sumRmbView.setVisibility(View.VISIBLE);
                    holder.sumRmbView.setText(item.rolloutUnit);
                    holder.timeLabel.setText("申请时间");
                    holder.stateView.setVisibility(View.VISIBLE);
                    holder.stateView2.setVisibility(View.GONE);
                    holder.stateView.setText(tenders.get(position).itemStatusName);
                    break;
                // Status "2": the status name goes in stateView2 and a grey cancel button is
                // shown.
                case "2":
                    holder.timeLabel.setText("截止时间");
                    holder.stateView.setVisibility(View.GONE);
                    holder.stateView2.setVisibility(View.VISIBLE);
                    holder.stateView2.setText(tenders.get(position).itemStatusName);
                    holder.sumRmbView.setVisibility(View.VISIBLE);
                    // An empty, "0" or "0.00" value shows the unit alone; otherwise the whole
                    // count is appended, e.g. "3.00" gives the unit followed by "(已转3份)".
                    if (TextUtils.isEmpty(item.transferredSharePortion) || item.transferredSharePortion.equals("0") || item.transferredSharePortion.equals("0.00")) {
                        holder.sumRmbView.setText(item.rolloutUnit);
                    } else {
                        holder.sumRmbView.setText(item.rolloutUnit + "  (已转" + rolloutNum + "份)");
                    }

                    holder.cancelButton.setVisibility(View.VISIBLE);
                    holder.cancelButton.setText("取消");
                    holder.cancelButton.setTextColor(Color.parseColor("#c9c9c9"));
                    holder.cancelButton.setBackgroundResource(R.drawable.base_button_cancle);
                    holder.cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (actionPending) return;
                            actionPending = true;
                            ConfirmDialog.show(getActivity(), "确定取消转让吗?", "忽略", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ConfirmDialog.dialog.dismiss();
                                    ConfirmDialog.dialog = null;
                                    actionPending = false;
                                }
                            }, "确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ConfirmDialog.dialog.dismiss();
                                    ConfirmDialog.dialog = null;
                                    actionPending = false;
                                    // After confirmation the cancellation request is sent through
                                    // the inherited request method; success reloads the list from
                                    // page 1, and failure only shows the server message.
                                    CreditorRightsFragment.this.request(FinanceCenterApi.cancelAssignment(item.itemId, item.itemType), new HttpCallback<ApiResponse>() {
                                        @Override
                                        public void onSuccess(ApiResponse result) {
                                            reload();
                                        }

                                        @Override
                                        public void onFailure(ServerResultCode code, String message) {
                                            ToastUtils.showToast(message);
                                        }
                                    });
                                }
                            });
                        }
                    });
                    break;
                // Any other status: no button, and the status name in stateView. Status "5" always
                // shows the bare unit; the rest append the transferred count when it is not empty,
                // "0" or "0.00".
                default:
                    holder.sumRmbView.setVisibility(View.VISIBLE);
                    if (item.itemStatus.equals("5")) {
                        holder.sumRmbView.setText(item.rolloutUnit);
                    } else {
                        if (TextUtils.isEmpty(item.transferredSharePortion) || item.transferredSharePortion.equals("0") || item.transferredSharePortion.equals("0.00")) {
                            holder.sumRmbView.setText(item.rolloutUnit);
                        } else {
                            holder.sumRmbView.setText(item.rolloutUnit + "  (实转" + rolloutNum + "份)");
                        }
                    }

                    holder.stateView2.setVisibility(View.GONE);
                    holder.cancelButton.setVisibility(View.GONE);
                    holder.stateView.setVisibility(View.VISIBLE);
                    holder.stateView.setText(tenders.get(position).itemStatusName);
                    break;
            }

            // Tapping the details row does nothing when itemContentUrl is empty.
            holder.detailsItem.setOnClickListener(new View.OnClickListener() { // 查看详情
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(item.itemContentUrl)) {
                        Uri u = Uri.parse(item.itemContentUrl);
                        String scheme = u.getScheme();
                        // Only "alrenix" and "http" schemes are opened; for the latter the title
                        // is URL-encoded and passed as toolbarTitle. Other schemes do nothing. A
                        // URL with no scheme makes getScheme() return null, and equals() then
                        // throws.
                        if (scheme.equals("alrenix")) {
                            Router.from(getActivity()).to(u);
                        } else if (scheme.equals("http")) {
                            Router.from(getActivity()).setParams("toolbarTitle", URLEncoder.encode(item.itemTitle)).to(item.itemContentUrl);
                        }
                    }
                }
            });

            // This row passes itemContentUrl to the router as it is, with no scheme check and no
            // title.
            holder.collectDetailsItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(item.itemContentUrl)) {
                        Router.from(getActivity()).to(item.itemContentUrl);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return tenders.size();
        }

    };

    /**
     * The parameter page shadows the field: inside the callbacks, page is the requested number and
     * CreditorRightsFragment.this.page is the field. Returns at once while another load is
     * running; otherwise it shows the spinner, sets isLoading and records a new sequence number
     * before sending the request.
     */
    private void loadPage(final int page) {
        if (isLoading) return;
        if (!refreshLayout.isRefreshing()) {
            this.refreshLayout.setRefreshing(true);
        }
        isLoading = true;
        final int seq = ++requestSeq;

        request(FinanceCenterApi.getDebtAssignmentList(page, pageSize), new HttpCallback<LoanInfoPage>() {
            @Override
            public void onSuccess(LoanInfoPage result) {
                // A response for an older request is ignored, which leaves isLoading and the
                // spinner to the newer request.
                if (seq != requestSeq) return;
                CreditorRightsFragment.this.isLoading = false;
                CreditorRightsFragment.this.refreshLayout.setRefreshing(false);
                // No items, on any page, shows the no-data message in the loading view; tenders
                // and page stay as they were.
                if (result == null || result.outList == null || result.outList.size() == 0) {
                    CreditorRightsFragment.this.loadingHelper.showError(ServerResultCode.NO_DATA, "暂无数据\n历史数据请前往PC端查看");
                    CreditorRightsFragment.this.loadingView.setVisibility(View.VISIBLE);
                } else {
                    CreditorRightsFragment.this.loadingHelper.hide();
                    // page follows the server's currentPage, not the number that was requested.
                    CreditorRightsFragment.this.page = result.currentPage;
                    // totalPage 0 with items present replaces the list and detaches load-more.
                    if (result.totalPage == 0) {
                        if (tenders != null) {
                            tenders.clear(); // 重置为空
                        }
                        loadMoreListener.detachFromRecyclerView(recyclerView);
                        tenders.addAll(result.outList);
                        adapter.notifyDataSetChanged();
                    } else {
                        if (!CreditorRightsFragment.this.reloading) {
                            // Page 1 replaces the rows and scrolls back to the top; later pages
                            // are appended.
                            if (tenders != null && CreditorRightsFragment.this.page == 1) {// 回到顶部
                                tenders.clear();
                                recyclerView.getLayoutManager().scrollToPosition(0);
                            }
                        }
                        tenders.addAll(result.outList);
                        adapter.notifyDataSetChanged();
                        loadingView.setVisibility(View.GONE);
                        loadMoreListener.reset();
                        // Load-more stays on until the current page equals totalPage, e.g. page 2
                        // of 5 keeps it on and page 5 of 5 turns it off.
                        CreditorRightsFragment.this.loadMoreListener.setLoadMoreEnabled(CreditorRightsFragment.this.page != result.totalPage);
                    }
                }
            }

            @Override
            public void onFailure(ServerResultCode code, String message) {
                if (seq != requestSeq) return;
                CreditorRightsFragment.this.isLoading = false;
                CreditorRightsFragment.this.refreshLayout.setRefreshing(false);
                // Steps page back only if it had reached the failed page. The displayed data itself is not changed.
                if (page > 1 && CreditorRightsFragment.this.page >= page) CreditorRightsFragment.this.page = page - 1;
                ToastUtils.showToast(message);
                // The error view is shown above the list even when rows are already loaded, and
                // its retry calls reload.
                CreditorRightsFragment.this.loadingHelper.showError(code, message);
                CreditorRightsFragment.this.loadingView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Retry uses reload rather than loadPage, so it also starts over while a load is still marked
     * as running.
     */
    private Runnable retryTask = new RetryAction() {
        @Override
        public void execute() {
            CreditorRightsFragment.this.reload();
        }
    };

}
