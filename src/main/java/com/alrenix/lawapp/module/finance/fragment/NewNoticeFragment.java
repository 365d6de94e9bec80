/*
 * Shows a paged, pull-to-refresh list of announcements fetched from IndustryNewsApi and opens a
 * tapped item's URL through the Router. onActivityCreated builds the views and starts the first
 * load. Refresh, load-more and retry all go through loadNotices, and the requesting flag allows
 * one request at a time. A successful page passes through appendNotices, which stores the server's
 * page number in pageIndex and either replaces or extends the notices list that the inline adapter
 * reads. A failure shows an error state and a toast.
 */
package com.alrenix.lawapp.module.finance.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrenix.lawapp.R;
import com.alrenix.lawapp.api.IndustryNewsApi;
import com.alrenix.lawapp.base.fragment.AppBaseContentFragment;
import com.alrenix.finance.api.model.NewsListPage;
import com.alrenix.lawapp.widget.LoadMoreAdapter;
import com.obveren.base.common.config.UserConfig;
import com.obveren.base.utils.LoadingViewHelper;
import com.obveren.base.utils.SwipeRefreshStyler;
import com.obveren.core.base.BaseViewHolder;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.LogUtils;
import com.obveren.core.utils.NetworkUtils;
import com.obveren.core.utils.RetryAction;
import com.obveren.core.utils.ToastUtils;
import com.torlenex.android.router.Router;
import com.torlenex.android.router.annotation.uri.RouterUri;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 公告页
 */
@RouterUri(value = "alrenix://to_public_announcement")
public class NewNoticeFragment extends AppBaseContentFragment {

    public static Fragment newInstance() {
        return new NewNoticeFragment();
    }
    public static void start(Router router){
        com.obveren.base.common.base.FragmentHostActivity.launch(router.getContext(), newInstance());
    }
    /**
     * pageIndex is the last page shown and is overwritten from the server's currentPage on each
     * non-empty success; pageSize is sent unchanged with every request.
     */
    private int pageIndex = 1, pageSize = 10;

    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;

    private List<NewsListPage.NewsItem> notices;

    private LoadMoreAdapter loadMoreListener;
    private LoadingViewHelper loadingHelper;
    private View loadingView;

    /**
     * In this code loadingMore is only ever assigned false, so the replace-or-append choice in
     * appendNotices depends on the returned page number.
     */
    private boolean loadingMore = false;
    /**
     * Set before each request and cleared in both callbacks; while it is true, loadNotices returns
     * at once and refresh just stops its spinner.
     */
    private boolean requesting = false;


    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // A network type of -1 ends the click with a toast asking the user to check the
            // connection, before any routing happens.
            if (NetworkUtils.getNetworkType(getActivity()) == -1) {
                ToastUtils.showToast("请检查网络连接");
                return;
            }
            // The NewsItem is read from the tag that bindNoticeHolder put on the row; its newsUrl
            // is the route target, and the detail title is URL-encoded into the params.
            NewsListPage.NewsItem notice = (NewsListPage.NewsItem) view.getTag();
            String url = notice.newsUrl;
            Router.from(getActivity()).setParams("toolbarTitle", URLEncoder.encode("公告详情")).to(url);
        }
    };

    /**
     * Handed to LoadingViewHelper.attach as the retry callback; it restarts from page 1 instead of
     * repeating the page that failed.
     */
    private Runnable retryAction = new RetryAction() {
        @Override
        public void execute() {
            loadingMore = false;
            pageIndex = 1;
            loadNotices(pageIndex);
        }
    };

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View contentView = inflater.inflate(R.layout.app_frg_more_hyzx, null);
        setTitle("最新公告");
        setContentView(contentView);

        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.hyzx_sc);
        SwipeRefreshStyler.setColorScheme(refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh during an in-flight request only stops the spinner; otherwise
                // load-more is switched off and page 1 is requested, whose result replaces the
                // list in appendNotices.
                if (!requesting) {
                    loadMoreListener.setHasMore(false);
                    loadNotices(1);
                } else {
                    refreshLayout.setRefreshing(false);
                }
            }
        });

        // The list must exist before the adapter is attached, because getItemCount reads
        // notices.size() directly.
        notices = new ArrayList<NewsListPage.NewsItem>();
        loadingView = findView(R.id.hyzx_loadingView);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // adapter is a field initializer, so it already exists when onActivityCreated runs.
        recyclerView.setAdapter(adapter);

        loadMoreListener = new LoadMoreAdapter(recyclerView) {
            @Override
            public void onLoadMore(View currentView) {
                if (!requesting) {
                    // Requests the page after the last one shown; pageIndex itself moves only when
                    // that page arrives.
                    loadNotices(pageIndex + 1);
                }
            }
        };
        loadingHelper = LoadingViewHelper.attach(loadingView, retryAction);
        loadingHelper.showLoading();

        loadNotices(pageIndex);

    }

    private void loadNotices(final int page) {
        if (requesting) {
            return;
        }
        requesting = true;
        IndustryNewsApi.getIndustryNews(this.pageSize, page, new com.obveren.core.http.HttpCallback<NewsListPage>() {
            @Override public void onSuccess(NewsListPage data) {
                requesting = false;
                refreshLayout.setRefreshing(false);
                // An empty page shows the no-data error state, whichever page was requested, and
                // leaves the list and pageIndex as they were.
                if (data.newsList.isEmpty()||data.newsList.size()<=0) {
                    loadingView.setVisibility(View.VISIBLE);
                    loadingHelper.showError(ServerResultCode.NO_DATA, "暂无数据");
                } else {
                    loadingHelper.hide();
                    appendNotices(data);
                    // Each non-empty page, load-more pages included, passes its first item's
                    // createdTime (or an empty string) to UserConfig.setNewNoticeComing.
                    String readId = TextUtils.isEmpty(data.newsList.get(0).createdTime) ? "" : data.newsList.get(0).createdTime;

                    UserConfig.setNewNoticeComing(readId);

                    // appendNotices has just set pageIndex to data.currentPage, so currentPage 3
                    // of totalPage 3 turns load-more off, while page 2 of 3 leaves it on.
                    loadMoreListener.setHasMore(pageIndex != data.totalPage);
                }
            }

            @Override
            public void onFailure(ServerResultCode resultCode, String message) {
                requesting = false;
                refreshLayout.setRefreshing(false);
                // On failure, pageIndex goes back one step only if it reached the failed page, never below 1.
                if (pageIndex >= page && pageIndex > 1) {
                    pageIndex--;
                }
                loadingHelper.showError(resultCode, message);
                ToastUtils.showToast(message);
            }
        });
    }

    private void appendNotices(NewsListPage data) {

        // The page number the server returns takes precedence over the one requested; a returned
        // page 1 clears the old items, so a refresh replaces the list instead of duplicating it.
        pageIndex = data.currentPage;
        if (notices == null) {
            notices = new ArrayList<NewsListPage.NewsItem>();
        } else if (!loadingMore && pageIndex == 1) {
            notices.clear();
        }

        // Exceptions from adding or notifying are logged and swallowed, so the success callback
        // still finishes normally.
        try {

            notices.addAll(data.newsList);
            loadMoreListener.notifyDataSetChanged();
        } catch (Exception e) {
                LogUtils.error(e);
        }
    }

    private RecyclerView.Adapter adapter = new RecyclerView.Adapter() {
        @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindNoticeHolder((NoticeViewHolder) holder, position);
        }

        @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createNoticeHolder(parent, viewType);
        }

        public NoticeViewHolder createNoticeHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View view = inflater.inflate(R.layout.app_adapter_hyzx_list, parent, false);
            NoticeViewHolder viewHolder = new NoticeViewHolder(view);
            return viewHolder;
        }


        public void bindNoticeHolder(NoticeViewHolder holder, int position) {
            // An empty list makes binding a no-op, leaving the row's previous tag and texts in
            // place.
            if (notices==null||notices.size()<=0) {
                return;
            }
            NewsListPage.NewsItem notice = notices.get(position);
            holder.itemView.setTag(notice);
            holder.titleText.setText(notice.newsName);
            holder.dateText.setText(notice.createdTime);
        }
        @Override
        public int getItemCount() {
            return notices.size();
        }
    };

    /**
     * Holder for one row; every row shares itemClickListener, which finds its notice through the
     * tag set at bind time.
     */
    class NoticeViewHolder extends BaseViewHolder {
        private TextView titleText;
        private TextView dateText;

        public NoticeViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) findView(R.id.title_txt);
            dateText = (TextView) findView(R.id.date_txt);
            itemView.setClickable(true);
            itemView.setOnClickListener(itemClickListener);
        }

    }
}
