/*
 * Shows a paged, pull-to-refresh list of fund transactions for one action type, given through the
 * fragment arguments. loadPage is the single request path: resume and pull-to-refresh ask for page
 * 1, the load-more footer asks for page + 1, and the error view's retry resets to page 1. The
 * loading flag keeps one request in flight at a time. On success handleResult stores the server's
 * current page and either replaces or extends items, which the inner adapter renders. Empty
 * results and failures show the loading view in its error state.
 */
package com.alrenix.finance.fragment.lianlian;

import android.graphics.Color;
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
import com.alrenix.finance.api.FinanceCenterApi;
import com.alrenix.finance.api.model.AccountDetailItem;
import com.alrenix.finance.api.model.AccountDetailPage;
import com.alrenix.finance.base.FingerprintUnlockPage;
import com.alrenix.finance.flow.LoadMoreAdapter;
import com.obveren.base.utils.LoadingViewHelper;
import com.obveren.base.utils.SwipeRefreshStyler;
import com.obveren.core.base.BaseViewHolder;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.LogUtils;
import com.obveren.core.utils.RetryAction;
import com.obveren.core.utils.ToastUtils;

import java.util.ArrayList;

public class FundListFragment extends FingerprintUnlockPage {


    /**
     * Argument key under which newInstance stores the action type that initViews reads back.
     */
    public static final String ACTION_TYPE = "actionType";


    private SwipeRefreshLayout refreshLayout;

    private RecyclerView recyclerView;
    private View loadingView;

    private LoadingViewHelper loadingHelper;


    private LoadMoreAdapter loadMoreListener;

    private int actionType;

    /**
     * Sent as the page size with every request; page holds the last page number the server
     * reported, not the one requested.
     */
    private final int pageSize = 10;
    private int page = 1;


    private ArrayList<AccountDetailItem> items = new ArrayList<>();

    /**
     * While false, a page-1 result replaces items; when true, page 1 is appended like any other
     * page. retryTask sets it back to false.
     */
    private boolean resetPending = false;

    /**
     * Set before each request and cleared in both callbacks, so refresh, load-more and loadPage
     * itself skip new requests while one is outstanding.
     */
    private boolean loading = false;

    /**
     * Retry action for the error view: resets to page 1 and reloads.
     */
    private Runnable retryTask = new RetryAction() {
        @Override
        public void execute() {
            resetPending = false;
            page = 1;
            loadPage(page);
        }
    };

    /**
     * The action type goes into the argument Bundle, so the fragment must be created here for
     * initViews to find it.
     */
    public static FundListFragment newInstance(int actionType) {

        FundListFragment fragment = new FundListFragment();

        Bundle args = new Bundle();
        args.putInt(ACTION_TYPE, actionType);
        fragment.setArguments(args);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is reused so the list, adapter and listeners are built only once per instance.
        View view = rootView;
        if (view == null) {
            rootView = view = inflater.inflate(R.layout.finance_frg_fund_child, container, false);
            initViews(view);
        }

        return view;
    }


    @Override
    protected void initViews(View view) {

        refreshLayout = findView(R.id.fund_child_swipe);

        SwipeRefreshStyler.setColorScheme(refreshLayout);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // While a request is running the spinner is stopped at once and the pull is
                // ignored, since loadPage would drop it anyway.
                if (loading) {
                    refreshLayout.setRefreshing(false);
                    return;
                }

                // Load-more is switched off during the refresh so the footer cannot fire a
                // next-page request; the success path turns it back on based on totalPage.
                loadMoreListener.setLoadMoreEnabled(false);

                loadPage(1);
            }
        });

        recyclerView = findView(R.id.recyclerView);
        loadingView = findView(R.id.fund_child_loadingView);

        // Needs the arguments set in newInstance; a fragment built without them has no Bundle to
        // read.
        actionType = getArguments().getInt(ACTION_TYPE);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        // adapter is an instance field initialised at construction, so it already exists here even
        // though it is declared further down.
        recyclerView.setAdapter(adapter);

        loadMoreListener = new LoadMoreAdapter(recyclerView) {
            @Override
            public void onLoadMoreShown(View moreView) {


                if (loading) {
                    return;
                }

                // Requests the page after the last one the server reported.
                loadPage(page + 1);
            }
        };

        loadingHelper = LoadingViewHelper.attach(loadingView, retryTask);

    }


    @Override
    public void onResume() {
        super.onResume();

        // Every resume shows the loading state and reloads page 1, so returning to this screen
        // always refreshes the list.
        loadingHelper.showLoading();

        loadPage(1);
    }


    private void loadPage(final int pageNo) {
        if (loading) {
            return;
        }

        loading = true;


        request(FinanceCenterApi.getFundTransList(pageNo, pageSize, actionType), new HttpCallback<AccountDetailPage>() {
            @Override
            public void onSuccess(AccountDetailPage response) {

                loading = false;
                refreshLayout.setRefreshing(false);

                // A null response, a null detail or an empty detail all count as no data: the
                // loading view shows the NO_DATA error and items are left as they were.
                if (response == null || response.detail == null || response.detail.size() <= 0) {
                    loadingView.setVisibility(View.VISIBLE);
                    loadingHelper.showError(ServerResultCode.NO_DATA, "");
                } else {
                    loadingHelper.hide();
                    loadingView.setVisibility(View.GONE);
                    // Items are merged before load-more is reconsidered; with totalPage 3, loading
                    // pageNo 2 leaves load-more on, while pageNo 3 turns it off.
                    handleResult(response);
                    // 当前页不是最后一页时允许加载更多
                    loadMoreListener.setLoadMoreEnabled(pageNo != response.totalPage);

                }
            }

            @Override
            public void onFailure(ServerResultCode code, String message) {
                loading = false;
                refreshLayout.setRefreshing(false);

                // A failure both toasts the message and shows the error view, whose retry runs
                // retryTask.
                ToastUtils.showToast(message);

                loadingView.setVisibility(View.VISIBLE);
                loadingHelper.showError(code, message);
            }
        });
    }

    private void handleResult(AccountDetailPage response) {

        // The page is taken from the response, so later load-more requests continue from what the
        // server returned.
        page = response.currentPage;

        if (items == null) {
            items = new ArrayList<>();
        } else if (!resetPending && page == 1) {
            items.clear();
        }

        // An exception while adding or notifying is only logged, and the list keeps whatever was
        // added before it.
        try {
            items.addAll(response.detail);

            loadMoreListener.notifyDataSetChanged();

        } catch (Exception e) {
            LogUtils.error(e);
        }

    }

    private RecyclerView.Adapter adapter = new RecyclerView.Adapter() {
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((TransactionHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        public TransactionHolder createItemViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.finance_adapter_tcoin_list, parent, false);
            return new TransactionHolder(itemView);
        }


        public void bindItem(TransactionHolder holder, int position) {


            AccountDetailItem item = items.get(position);

            holder.typeText.setText(item.typeName);
            holder.timeText.setText(item.time);

            // The first character of amount picks the colour: a leading minus gets one colour and
            // anything else the other. An empty amount would throw here.
            if ("-".equals(item.amount.subSequence(0, 1))) {

                holder.countText.setTextColor(getResources().getColor(R.color.trc_font_support_first));
            } else {
                holder.countText.setTextColor(getResources().getColor(R.color.trc_red));
            }

            // amount is parsed as a double and printed through the finance_double_format string
            // resource, so it must be numeric text.
            double money = Double.parseDouble(item.amount);
            holder.countText.setText(String.format(getActivity().getString(R.string.finance_double_format), money));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    };


    /**
     * Field initialisers run after super(itemView), so findView can already look up the row's
     * child views.
     */
    class TransactionHolder extends BaseViewHolder {

        private TextView typeText = findView(R.id.item_type);
        private TextView timeText = findView(R.id.item_time);
        private TextView countText = findView(R.id.item_count);

        public TransactionHolder(View itemView) {
            super(itemView);
        }

    }


}
