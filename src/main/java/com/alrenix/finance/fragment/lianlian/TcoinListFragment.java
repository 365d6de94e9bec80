/*
 * Shows the T-coin records of one filter type in a list with pull-to-refresh, load-more and a
 * loading/error view with retry, asking for ten rows per page. The type comes from the
 * constructor, and the no-argument constructor leaves it at 0. onResume and retry load page 1, and
 * load-more asks for pageIndex + 1. loadPage's callback hands a non-empty page to applyPage, which
 * sets pageIndex from the server's currentPage and then replaces or extends items. The loading
 * flag is checked by the refresh and load-more callers, not by loadPage itself.
 */
package com.alrenix.finance.fragment.lianlian;

import android.annotation.SuppressLint;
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
import com.alrenix.finance.api.model.RichCoinRecord;
import com.alrenix.finance.api.model.RichCoinRecordPage;
import com.alrenix.finance.base.FingerprintUnlockPage;
import com.alrenix.finance.flow.LoadMoreAdapter;
import com.obveren.base.utils.LoadingViewHelper;
import com.obveren.base.utils.SwipeRefreshStyler;
import com.obveren.core.base.BaseViewHolder;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.LogUtils;
import com.obveren.core.utils.RetryAction;

import java.util.ArrayList;

/**
 * @des tcoin清单
 */
@SuppressLint("ValidFragment")
public class TcoinListFragment extends FingerprintUnlockPage {

    /**
     * Rows for the adapter; created in initViews and filled only by applyPage.
     */
    private ArrayList<RichCoinRecord> items;
    private final int pageSize = 10; // 每页多少条
    private LoadingViewHelper stateHelper;

    private boolean appending = false; // 是否正在加载更多
    private LoadMoreAdapter loadMoreListener;

    /**
     * Page number the server last returned as currentPage; load-more asks for the next one.
     */
    private int pageIndex = 1;
    /**
     * Set by loadPage and cleared by its callbacks; only the refresh and load-more callers check
     * it before sending.
     */
    private boolean loading = false;
    private RecyclerView recyclerView;
    private View loadingView;
    private View loadMoreView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * A retry from the error view goes back to page 1.
     */
    private Runnable retryTask = new RetryAction() {
        @Override
        public void execute() {
            appending = false;
            pageIndex = 1;
            loadPage(pageIndex);
        }
    };
    private RecyclerView.Adapter adapter = new RecyclerView.Adapter<TcoinItemHolder>() {

        @Override
        public TcoinItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.finance_adapter_tcoin_list, parent, false);
            return new TcoinItemHolder(view);
        }

        @Override
        public void onBindViewHolder(TcoinItemHolder holder, int position) {
            RichCoinRecord t = items.get(position);
            holder.typeView.setText(t.actionName);
            holder.timeView.setText(t.time);
            // The first character of richCoinNum picks the color, so the value must not be empty.
            // A leading minus gets the first color, and any other first character gets the second.
            String sign = t.richCoinNum.subSequence(0, 1).toString();
            if ("-".equals(sign)) {
                holder.countView.setTextColor(Color.parseColor("#f25a2b"));
            } else {
                holder.countView.setTextColor(Color.parseColor("#666666"));
            }
            holder.countView.setText(t.richCoinNum);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    };

    /**
     * The no-argument constructor leaves filterType at 0.
     */
    public TcoinListFragment() {
    }

    /**
     * filterType is held in a field, not in the arguments, so a fragment the system recreates
     * through the no-argument constructor has 0.
     */
    @SuppressLint("ValidFragment")
    public TcoinListFragment(int type) {
        filterType = type;
    }

    private int filterType; // 0全部，1获得，2使用，3到期

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are inflated and wired once per instance; later calls return the same rootView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.finance_frg_tcoin_child_list, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View view) {

        refreshLayout = (SwipeRefreshLayout) findView(R.id.tcoin_child_swipe);
        SwipeRefreshStyler.setColorScheme(refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull while a request runs only stops the spinner. Otherwise load-more is
                // switched off and page 1 is requested.
                if (!loading) {
                    loadMoreListener.setLoadMoreEnabled(false);
                    loadPage(1);
                } else {
                    refreshLayout.setRefreshing(false);
                }
            }
        });

        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        // Row changes do not resize the RecyclerView itself.
        recyclerView.setHasFixedSize(true);
        loadingView = findView(R.id.tcoin_child_loadingView);
        loadMoreView = findView(R.id.finance_paying_loadMoreView);

        // items is created before setAdapter, so getItemCount has a list from the first layout.
        items = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity())); // 这里用线性显示 类似于listview
        recyclerView.setAdapter(adapter);

        loadMoreListener = new LoadMoreAdapter(recyclerView) {

            @Override
            public void onLoadMoreShown(View view) {
                if (!loading) {
                    loadPage(pageIndex + 1);
                }
            }
        };

        // Retries from the error view run retryTask.
        stateHelper = LoadingViewHelper.attach(loadingView, retryTask);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume shows the spinner and reloads from page 1.
        stateHelper.showLoading();
        loadPage(1);
    }

    /**
     * Marks loading and requests one page of filterType with pageSize rows. A non-empty page hides
     * the state views and goes to applyPage. An empty or null page shows the no-data state without
     * touching items.
     */
    private void loadPage(final int pageNo) {
        loading = true;

        HttpCallback<RichCoinRecordPage> cb = new HttpCallback<RichCoinRecordPage>() {
            @Override
            public void onSuccess(RichCoinRecordPage page) {
                loading = false;
                refreshLayout.setRefreshing(false);
                if (page != null && page.detail != null && page.detail.size() > 0) {
                    stateHelper.hide();
                    loadingView.setVisibility(View.GONE);
                    loadMoreView.setVisibility(View.GONE);
                    applyPage(page);
                    // Load-more stays on until the requested page equals totalPage. With totalPage
                    // 3, pages 1 and 2 leave it on and page 3 turns it off.
                    loadMoreListener.setLoadMoreEnabled(pageNo != page.totalPage);
                } else {
                    // The empty path makes loadingView visible again, since the success path sets
                    // it to GONE.
                    loadingView.setVisibility(View.VISIBLE); // loadingView 显示
                    stateHelper.showError(ServerResultCode.NO_DATA, "暂无数据");
                }
            }

            @Override
            public void onFailure(ServerResultCode resultCode, String s) {
                loading = false;
                refreshLayout.setRefreshing(false);
                // The failure path hides the load-more view and shows the loading view again so
                // the error and its retry can appear.
                loadMoreView.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                stateHelper.showError(resultCode, s);
            }
        };

        request(FinanceCenterApi.getRichCoinList(filterType, pageNo, pageSize), cb);
    }

    /**
     * Merges one page into items and redraws the list.
     */
    private void applyPage(RichCoinRecordPage page) {
        // pageIndex follows the server's currentPage, not the requested number.
        pageIndex = page.currentPage;

        // load more 时不能清空
        if (!appending && items != null && pageIndex == 1) {
            // Worked case: a refresh that returns currentPage 1 clears the old rows before page 1
            // is added, while a load-more that returns currentPage 2 appends.
            items.clear();
        }

        // An exception while adding or redrawing is logged, not rethrown.
        try {
            items.addAll(page.detail);
            loadMoreListener.notifyDataSetChanged();
        } catch (Exception ex) {
            LogUtils.error(ex);
        }

    }

    /**
     * Holds the action name, time and coin-count views of one record row.
     */
    class TcoinItemHolder extends BaseViewHolder {
        private TextView typeView;
        private TextView timeView;
        private TextView countView;

        public TcoinItemHolder(View itemView) {
            super(itemView);
            typeView = (TextView) findView(R.id.item_type);
            timeView = (TextView) findView(R.id.item_time);
            countView = (TextView) findView(R.id.item_count);
        }
    }

}
