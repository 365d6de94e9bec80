/*
 * Lists reward entries page by page from RewardApi.getRewardInfo. A tapped entry opens
 * InviteRewardDetailFragment with the flag history. onResume, pull-to-refresh and retry ask for
 * page 1, and the load-more row asks for page + 1, all through loadRewards. The rewards list, page
 * and loading flag are shared by the adapter and the request callbacks, and loading keeps to one
 * request at a time.
 */
package com.alrenix.finance.fragment.lianlian;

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
import com.alrenix.finance.api.RewardApi;
import com.alrenix.finance.api.model.InviteRewardModel;
import com.alrenix.finance.base.FingerprintUnlockPage;
import com.alrenix.finance.flow.LoadMoreAdapter;
import com.obveren.base.common.base.FragmentHostActivity;
import com.obveren.base.utils.AmountFormatter;
import com.obveren.base.utils.LoadingViewHelper;
import com.obveren.base.utils.SwipeRefreshStyler;
import com.obveren.core.base.BaseViewHolder;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.RetryAction;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * @des 奖励历史
 */
public class InviteRewardListFragment extends FingerprintUnlockPage {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private View loadingView;
    private LoadMoreAdapter loadMoreListener;
    private LoadingViewHelper stateHelper;
    private SimpleDateFormat dateFormat;

    /**
     * Entries shown by the adapter; page 1 replaces them and later pages append.
     */
    private ArrayList<InviteRewardModel.ListBean> rewards = new ArrayList<>();
    /**
     * Last page that loaded successfully; load-more asks for page + 1.
     */
    private int page = 1;
    /**
     * Set while a request is out, and loadRewards drops any call made in the meantime.
     */
    private boolean loading = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are inflated and wired once per instance; later calls return the same rootView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.finance_frg_reward_list, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View view) {

        refreshLayout = (SwipeRefreshLayout) findView(R.id.fund_child_swipe);
        SwipeRefreshStyler.setColorScheme(refreshLayout);
        // A pull during a running request is dropped by loadRewards, and the spinner stops when
        // that request ends.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadRewards(1);
            }
        });

        loadingView = findView(R.id.loadingView);
        recyclerView = (RecyclerView) findView(R.id.recyclerView);

        //账单的时间格式：2017-07-01
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter reads rewards directly. loadRewards updates the list and then redraws
        // through loadMoreListener.
        recyclerView.setAdapter(new RecyclerView.Adapter<RewardItemHolder>() {
            @Override
            public RewardItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RewardItemHolder(LayoutInflater.from(getContext())
                        .inflate(R.layout.finance_frg_reward_list_item, parent, false));
            }

            @Override
            public void onBindViewHolder(RewardItemHolder holder, int position) {
                InviteRewardModel.ListBean t = rewards.get(position);
                // The bound entry is kept as the row's tag. The click listener is set once per
                // holder, so it can open the entry that the recycled row shows now.
                holder.itemView.setTag(t);
                // Amounts always show with a leading plus.
                holder.amountView.setText("+" + AmountFormatter.formatAmount(t.money));
                holder.titleView.setText(t.itemname);
                // createtime is read as epoch milliseconds and shown as yyyy-MM-dd.
                holder.timeView.setText(dateFormat.format(Long.valueOf(t.createtime)));
            }

            @Override
            public int getItemCount() {
                return rewards.size();
            }
        });

        loadMoreListener = new LoadMoreAdapter(recyclerView) {
            @Override
            public void onLoadMoreShown(View view) {
                // The next page is requested. onSuccess sets page to the page that loaded.
                loadRewards(page + 1);
            }
        };
        // Load-more is off until a page reports more entries than are loaded.
        loadMoreListener.setLoadMoreEnabled(false);
        loadMoreListener.notifyDataSetChanged();

        stateHelper = LoadingViewHelper.attach(loadingView, new RetryAction() {
            @Override
            public void execute() {
                loadRewards(1);
            }
        });
        // The loading view stays until the first response, and onResume sends the first request.
        stateHelper.showLoading();
    }

    /**
     * Fetches one page of entries. On success, page 1 shows the empty state or replaces the list,
     * and later pages append. On failure the error view is shown and page is unchanged.
     */
    private void loadRewards(final int pageNo) {
        if (loading) return;
        loading = true;
        request(RewardApi.getRewardInfo(pageNo), new HttpCallback<InviteRewardModel>() {
            @Override
            public void onSuccess(InviteRewardModel t) {
                loading = false;
                refreshLayout.setRefreshing(false);
                // Only page 1 can show the empty state; an empty later page adds nothing.
                if (pageNo <= 1) {
                    //返回成功时，但列表为空
                    if (t == null || (t.list == null || t.list.size() == 0)) {
                        //预留暂无数据的界面
                        stateHelper.showError(ServerResultCode.NO_DATA, "暂无数据");
                        // The early return leaves page, rewards and load-more unchanged.
                        return;
                    }

                    stateHelper.hide();

                    if (rewards.size() > 0) {
                        rewards.clear();
                    }

                }
                // page moves only on success, so after a failed load-more the next one asks for
                // the same page.
                page = pageNo;
                if (t != null) {
                    if (t.list != null && t.list.size() > 0) {
                        rewards.addAll(t.list);
                    }
                    // More pages are offered while the loaded row count is below pageInfo.total.
                    boolean enable = t.pageInfo != null && rewards.size() < t.pageInfo.total;
                    // Worked case: with a total of 12 and pages of 10, load-more turns on after
                    // page 1 (10 < 12) and off after page 2 brings 12.
                    loadMoreListener.setLoadMoreEnabled(enable);
                    loadMoreListener.notifyDataSetChanged();
                } else {
                    // A null body leaves the list unchanged and turns load-more off.
                    loadMoreListener.setLoadMoreEnabled(false);
                }
            }

            @Override
            public void onFailure(ServerResultCode errCode, String message) {
                // Clearing loading here lets the retry on the error view send a new request.
                loading = false;
                refreshLayout.setRefreshing(false);
                stateHelper.showError(errCode, message);
            }
        });
    }

    @Override
    public void onResume() {
        // Each resume, including the first, reloads page 1 unless a request is running.
        super.onResume();
        loadRewards(1);
    }


    /**
     * Row holder for one entry; it also makes the whole row clickable.
     */
    class RewardItemHolder extends BaseViewHolder {

        private TextView titleView;
        private TextView amountView;
        private TextView timeView;

        public RewardItemHolder(final View itemView) {
            super(itemView);
            titleView = (TextView) findView(R.id.tv_reward_title);
            amountView = (TextView) findView(R.id.tv_reward_auth);
            timeView = (TextView) findView(R.id.tv_reward_time);
            itemView.setClickable(true);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is set in onBindViewHolder, so it is the entry this row shows at
                    // click time.
                    InviteRewardModel.ListBean data = (InviteRewardModel.ListBean) itemView.getTag();
                    // With history, the detail screen queries the month before the entry's
                    // createtime month.
                    FragmentHostActivity.launch(getActivity(), InviteRewardDetailFragment.newInstance("history", data));
                }
            });
        }
    }
}
