/*
 * Lists the friends returned by RewardApi.getFriendsList page by page, with pull-to-refresh,
 * load-more and a retry view. All fetches go through loadPage, which allows one request at a time
 * through isLoading. Page 1 replaces the rows, later pages append, and page only moves to a page
 * that loaded. Load-more is on while fewer friends are held than the server's pageInfo.total, and
 * the list reloads from page 1 on every onResume, on pull-to-refresh and on retry.
 */
package com.alrenix.finance.fragment.lianlian;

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
import com.alrenix.finance.api.RewardApi;
import com.alrenix.finance.api.model.UserListResponse;
import com.alrenix.finance.base.FingerprintUnlockPage;
import com.alrenix.finance.flow.LoadMoreAdapter;
import com.obveren.base.utils.LoadingViewHelper;
import com.obveren.base.utils.SwipeRefreshStyler;
import com.obveren.core.base.BaseViewHolder;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.RetryAction;

import java.util.ArrayList;
import java.util.List;

public class RewardFriendListFragment extends FingerprintUnlockPage {

    private SwipeRefreshLayout refreshLayout;
    private LoadingViewHelper loadingHelper;
    private RecyclerView recyclerView;
    private LoadMoreAdapter loadMoreListener;
    /**
     * Backing list for the adapter; it is created with the fragment, so it outlives the view while
     * rootView is reused.
     */
    private List<UserListResponse.UserItem> friends = new ArrayList<>();
    /**
     * Number of the last page that loaded; starts at 1.
     */
    private int page = 1;
    private boolean isLoading = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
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
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // If a load is already running, this call returns early and that load's callback
                // stops the spinner.
                loadPage(1);
            }
        });

        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new RecyclerView.Adapter() {
            @Override
            public FriendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new FriendViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.finance_frg_friend_list_item, parent, false));
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                bindItem((FriendViewHolder) holder, position);
            }

            public void bindItem(FriendViewHolder holder, int position) {
                UserListResponse.UserItem friend = friends.get(position);
                // The row is marked selected when isValid is 0.
                holder.itemView.setSelected(friend.isValid == 0);
                holder.authView.setText(friend.status);
                // Phone number, followed by the user name in parentheses when there is one; e.g.
                // phone P with name N reads "P(N)".
                holder.titleView.setText(friend.phone + (TextUtils.isEmpty(friend.userName) ? "" : "(" + friend.userName + ")"));
                holder.timeView.setText("注册时间：" + friend.registerTime);
            }

            @Override
            public int getItemCount() {
                return friends.size();
            }

        });

        loadMoreListener = new LoadMoreAdapter(recyclerView) {
            @Override
            public void onLoadMoreShown(View loadMoreView) {
                // Requests the page after the last loaded one; page only advances once that load
                // succeeds.
                loadPage(page + 1);
            }
        };

        // Load-more stays off until a response reports more friends than are held.
        loadMoreListener.setLoadMoreEnabled(false);
        loadingHelper = LoadingViewHelper.attach(findView(R.id.loadingView), new RetryAction() {
            @Override
            public void execute() {
                // Retry starts over from page 1.
                loadPage(1);
            }
        });
        loadingHelper.showLoading();
    }

    private void loadPage(final int pageNum) {
        if (isLoading) return;
        isLoading = true;
        request(RewardApi.getFriendsList(pageNum), new HttpCallback<UserListResponse>() {
            @Override
            public void onSuccess(UserListResponse result) {
                isLoading = false;
                refreshLayout.setRefreshing(false);

                // For page 1 or lower, an empty or missing list shows the no-data message and
                // returns without touching page or load-more; otherwise the old rows are cleared
                // before the new ones are added.
                if (pageNum <= 1) {
                    if (result == null || result.list == null || result.list.size() == 0) {
                        loadingHelper.showError(ServerResultCode.NO_DATA, "暂无数据");
                        return;
                    } else {
                        loadingHelper.hide();
                        if (friends.size() > 0) friends.clear();// 重置为空
                    }
                }
                page = pageNum;
                if (result != null) {
                    if (result.list != null && result.list.size() > 0) {
                        friends.addAll(result.list);
                    }
                    // For example, 20 friends held with a total of 25 keeps load-more on, while 25
                    // of 25 turns it off. A missing pageInfo also turns it off.
                    loadMoreListener.setLoadMoreEnabled(result.pageInfo != null && friends.size() < result.pageInfo.total);
                    loadMoreListener.reset();
                } else {
                    // A null result on a later page still advances page but stops further loading.
                    loadMoreListener.setLoadMoreEnabled(false);
                }
            }

            @Override
            public void onFailure(ServerResultCode code, String message) {
                isLoading = false;
                refreshLayout.setRefreshing(false);
                // A failure leaves page as it is.
                loadingHelper.showError(code, message);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume, the first included, reloads page 1, so coming back to this screen refreshes
        // the list.
        loadPage(1);
    }

    class FriendViewHolder extends BaseViewHolder {

        private TextView titleView = (TextView) findView(R.id.tv_friend_title);
        private TextView authView = (TextView) findView(R.id.tv_friend_auth);
        private TextView timeView = (TextView) findView(R.id.tv_friend_time);

        public FriendViewHolder(View itemView) {
            super(itemView);
        }
    }

}
