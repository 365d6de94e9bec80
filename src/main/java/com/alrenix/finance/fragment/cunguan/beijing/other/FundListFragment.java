/*
 * Lists fund movements of the kind given by the actionType argument, ten per page, in a
 * RecyclerView with pull-to-refresh and load-more. Pull-to-refresh, the loading view's retry and
 * every onResume reload page 1, while showing the load-more footer requests currentPage + 1. All
 * of these go through loadFundPage, whose loading flag lets only one request run at a time. A
 * first page replaces the list, later pages append to it, and load-more stays enabled while fewer
 * items are held than the server's total.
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
import com.alrenix.finance.api.http.ApiResult;
import com.alrenix.finance.api.alrenix.AlrenixApi;
import com.alrenix.finance.api.alrenix.model.FundRecordData;
import com.alrenix.finance.api.alrenix.model.FundRecordData.Page.FundItem;
import com.alrenix.finance.base.FingerprintUnlockPage;
import com.alrenix.finance.flow.LoadMoreAdapter;
import com.obveren.base.utils.LoadingViewHelper;
import com.obveren.base.utils.SwipeRefreshStyler;
import com.obveren.core.base.BaseViewHolder;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.RetryAction;
import com.obveren.core.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class FundListFragment extends FingerprintUnlockPage {
    /**
     * Argument key for the record type sent to AlrenixApi.getFundList.
     */
    public static final String ACTION_TYPE = "actionType";
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;// 刷新控件
    private LoadMoreAdapter pagingHelper;
    /**
     * Last page whose response was applied. Load-more asks for the page after it.
     */
    private int currentPage = 1;
    private ArrayList<FundItem> fundItems = new ArrayList<>();
    private String actionType;
    private boolean loading = false; // 是否正在加载
    private LoadingViewHelper loadingView;

    public static FundListFragment newInstance(String actionType) {
        FundListFragment resultFragment = new FundListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ACTION_TYPE, actionType);
        resultFragment.setArguments(bundle);

        return resultFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.finance_bjcg_frg_fund_child, container, false);
            initViews(rootView);
        }

        return rootView;
    }

    @Override
    protected void initViews(View view) {
        // Requires arguments as set by newInstance; the value is sent unchanged with every page
        // request.
        actionType = getArguments().getString(ACTION_TYPE);
        refreshLayout = findView(R.id.fund_child_swipe);
        SwipeRefreshStyler.setColorScheme(refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadFundPage(1);
            }
        });
        recyclerView = findView(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        pagingHelper = new LoadMoreAdapter(recyclerView) {
            @Override
            public void onLoadMoreShown(View loadMoreView) {
                loadFundPage(currentPage + 1);
            }
        };
        // Load-more stays off until a page response reports the total, so the footer cannot ask
        // for page 2 before page 1 arrives.
        pagingHelper.setLoadMoreEnabled(false);
        pagingHelper.notifyDataSetChanged();
        loadingView = LoadingViewHelper.attach(findView(R.id.fund_child_loadingView), new RetryAction() {
            @Override
            public void execute() throws Exception {
                loadFundPage(1);
            }
        });
        // The loading view stays up until page 1 returns items; otherwise it turns into an error
        // view with a retry.
        loadingView.showLoading();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadFundPage(1);
    }

    private void loadFundPage(final int page) {
        if (loading)
            return;

        loading = true;
        // Page number and page size are sent as strings; the page size is fixed at 10 here.
        request(AlrenixApi.getFundList(page + "", 10 + "", actionType),
                new HttpCallback<ApiResult<FundRecordData>>() {
            @Override
            public void onSuccess(ApiResult<FundRecordData> apiResult) {
                loading = false;

                refreshLayout.setRefreshing(false);
                // An empty first page shows the no-data view and returns before currentPage, the
                // list or the load-more state change.
                if (page <= 1) {
                    if (apiResult.data == null || apiResult.data.page.items == null || apiResult.data.page.items.size() <= 0) {
                        loadingView.showError(ServerResultCode.NO_DATA, "暂无数据");
                        return;
                    } else {
                        loadingView.hide();
                    }
                    // A non-empty first page replaces whatever was loaded and scrolls back to the
                    // top.
                    if (fundItems.size() > 0) {
                        fundItems.clear();
                        recyclerView.getLayoutManager().scrollToPosition(0);
                    }
                    recyclerView.getLayoutManager().scrollToPosition(0);
                }
                currentPage = page;
                if (apiResult != null && apiResult.data != null) {
                    if (apiResult.data.page.items != null && apiResult.data.page.items.size() > 0)
                        fundItems.addAll(apiResult.data.page.items);

                    // With a total of 25, pages 1, 2 and 3 leave 10, 20 and 25 items. Load-more
                    // therefore stays on after the first two pages and turns off after the third.
                    pagingHelper.setLoadMoreEnabled(fundItems.size() < apiResult.data.page.total);
                    pagingHelper.notifyDataSetChanged();
                }else {
                    pagingHelper.setLoadMoreEnabled(false);
                }
            }

            @Override
            public void onFailure(ServerResultCode errorCode, String errorMessage) {
                loading = false;

                refreshLayout.setRefreshing(false);
                // A failure both shows a toast and replaces the content with the error view, which
                // offers a retry of page 1.
                ToastUtils.showToast(errorMessage);
                loadingView.showError(errorCode, errorMessage);
            }
        });
    }

    private RecyclerView.Adapter adapter = new RecyclerView.Adapter() {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public FundItemViewHolder createHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.finance_bjcg_adapter_fundlist, parent, false);
            return new FundItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            bindItem((FundItemViewHolder) holder, position);
        }

        public void bindItem(FundItemViewHolder holder, final int position) {
            // Positions map directly onto fundItems, whose size getItemCount returns.
            final FundItem fundItem = fundItems.get(position);

            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(fundItem.typeName))
                sb.append(fundItem.typeName);
            // The separator is always added, so missing names still give "-" or a one-sided label.
            sb.append("-");
            if (!TextUtils.isEmpty(fundItem.subTypeName))
                sb.append(fundItem.subTypeName);
            holder.typeText.setText(sb.toString());

            holder.timeText.setText(formatTime(fundItem.createTime));

            String fundStr = String.format(getActivity().getString(R.string.finance_double_format), fundItem.amount);
            int status = fundItem.fundType; // 0、2 为支出，1、3 为收入
            // Grey, unsigned text is set first because holders are recycled. fundType values
            // outside 0 to 3 keep this look instead of a previous row's colour and sign.
            holder.countText.setTextColor(Color.parseColor("#666666"));
            holder.countText.setText(fundStr);
            if (status == 0 || status == 2) {
                holder.countText.setTextColor(Color.parseColor("#666666"));
                holder.countText.setText("-" + fundStr);
            } else if (status == 1 || status == 3) {
                holder.countText.setTextColor(Color.parseColor("#f25a2b"));
                holder.countText.setText("+" + fundStr);
            }
        }

        @Override
        public int getItemCount() {
            return fundItems.size();
        }
    };

    class FundItemViewHolder extends BaseViewHolder {
        private TextView typeText, timeText, countText;

        public FundItemViewHolder(View itemView) {
            super(itemView);
            typeText = (TextView) findView(R.id.item_type);
            timeText = (TextView) findView(R.id.item_time);
            countText = (TextView) findView(R.id.item_count);
        }
    }

    /**
     * Formats epoch milliseconds as "yyyy-MM-dd HH:mm:ss" in the device's default time zone, using
     * a new formatter on each call.
     */
    private String formatTime(long time) {
        Date date = new Date(time);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(date);
    }
}
