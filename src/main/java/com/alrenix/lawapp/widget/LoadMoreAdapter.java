/*
 * Wraps the adapter already set on a RecyclerView and appends one footer row after its items: a
 * loading view while more data is expected, otherwise a small blank spacer. The constructor takes
 * over the RecyclerView's adapter slot, forwards changes from the wrapped adapter through a data
 * observer, and listens for scrolling. When scrolling stops with the footer visible, it shows the
 * loading view and calls onLoadMore. Subclasses load data there and call setHasMore(false) once
 * nothing is left, which turns the footer into the spacer and stops further calls.
 */
package com.alrenix.lawapp.widget;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alrenix.lawapp.R;
import com.obveren.core.base.BaseViewHolder;

public abstract class LoadMoreAdapter extends RecyclerView.Adapter {

    private RecyclerView.Adapter<BaseViewHolder> wrappedAdapter;
    private boolean hasMore = true;
    private View footerSpacer;
    private View loadMoreView;
    private RecyclerView recyclerView;

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // The footer sits at index wrappedAdapter.getItemCount(), so a last visible position
            // equal to that count means the footer is on screen. The cast requires a
            // LinearLayoutManager.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && hasMore) {
                final LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                final int lastVisibleItem = manager.findLastVisibleItemPosition();
                final int totalItemCount = wrappedAdapter.getItemCount();
                final boolean lastVisibleAlreadyLast = lastVisibleItem == totalItemCount;
                if (lastVisibleAlreadyLast && hasMore) {
                    loadMoreView.setVisibility(View.VISIBLE);
                    onLoadMore(loadMoreView);
                }
            }
        }
    };

    private RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        // The wrapped rows keep their positions here; the footer follows them.
        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            notifyItemRangeChanged(positionStart, itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(positionStart, itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(positionStart, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            notifyItemMoved(fromPosition, toPosition);
        }
    };

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    /**
     * The RecyclerView must already hold the adapter to wrap, because it is read here before this
     * adapter replaces it.
     */
    public LoadMoreAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.wrappedAdapter = this.recyclerView.getAdapter();
        this.wrappedAdapter.registerAdapterDataObserver(dataObserver);
        this.recyclerView.setAdapter(this);
        this.recyclerView.addOnScrollListener(scrollListener);
        // Both footer views are created once and reused by every footer holder; the spacer is full
        // width and 10 px tall.
        loadMoreView = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.app_loadmore, this.recyclerView, false);
        footerSpacer = new View(recyclerView.getContext());
        footerSpacer.setLayoutParams(new RecyclerView.LayoutParams(-1, 10));
    }

    public void attachRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.recyclerView.addOnScrollListener(scrollListener);
    }

    // 101: 空白底部, 100: 加载更多底部
    public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // View types 100 and 101 are taken by the footers, so any wrapped row using those types
        // would get a footer view instead.
        if (viewType == 101) {
            return new LoadMoreViewHolder(footerSpacer);
        } else if (viewType == 100) {
            return new LoadMoreViewHolder(loadMoreView);
        } else {
            return wrappedAdapter.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The footer type is chosen from hasMore on each lookup, so a setHasMore change shows once
        // that row's type is requested again.
        if (position == wrappedAdapter.getItemCount()) {
            return hasMore ? 100 : 101;
        }
        return wrappedAdapter.getItemViewType(position);
    }

    public void bindItem(BaseViewHolder holder, int position) {
        // The footer position is skipped, so its views are shown as built.
        if (position < wrappedAdapter.getItemCount()) {
            wrappedAdapter.onBindViewHolder(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the footer, present even when the wrapped adapter is empty.
        return wrappedAdapter.getItemCount() + 1;
    }

    public abstract void onLoadMore(View loadMoreView);

    public static class LoadMoreViewHolder extends BaseViewHolder {
        public LoadMoreViewHolder(View v) {
            super(v);
        }
    }

    /**
     * Only stores the flag; no notify call is made here.
     */
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }
}
