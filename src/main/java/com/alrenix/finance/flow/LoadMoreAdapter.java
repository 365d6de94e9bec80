/*
 * Wraps the adapter already set on a RecyclerView, puts itself in its place, and adds one extra
 * row after the wrapped items. That row is the inflated load-more view while loading is enabled,
 * or a 10-pixel spacer otherwise. When scrolling stops with that last row visible, a scroll
 * listener shows the footer and calls onLoadMoreShown. Full data-set changes from the wrapped
 * adapter are passed on so the row count stays in step.
 */
package com.alrenix.finance.flow;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alrenix.finance.R;
import com.obveren.core.base.BaseViewHolder;

public abstract class LoadMoreAdapter extends RecyclerView.Adapter {


    private RecyclerView.Adapter<BaseViewHolder> adapter;
    private RecyclerView recyclerView;

    private View loadMoreView;

    private View spacerView;


    public LoadMoreAdapter(RecyclerView targetView) {
        recyclerView = targetView;
        // The wrapped adapter must be read before setAdapter(this) below, or getAdapter would
        // return this wrapper.
        this.adapter = recyclerView.getAdapter();
        // dataObserver and scrollListener are field initializers, so they are already set when the
        // constructor body runs.
        adapter.registerAdapterDataObserver(dataObserver);
        recyclerView.setAdapter(LoadMoreAdapter.this);
        recyclerView.addOnScrollListener(scrollListener);
        // The parent is passed only so layout params get resolved; with attachToRoot false,
        // RecyclerView attaches the view itself.
        loadMoreView= LayoutInflater.from(targetView.getContext()).inflate(R.layout.finance_load_more,  recyclerView, false);
        spacerView = new View(targetView.getContext());
        // The height is in pixels.
        spacerView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, 10));

    }

    public abstract void onLoadMoreShown(View view);

    public void detachFromRecyclerView(RecyclerView newRecyclerView) {
        recyclerView = newRecyclerView;
        recyclerView.removeOnScrollListener(scrollListener);
    }

    /**
     * Types 100 and 101 reuse the single footer and spacer View instances, so the wrapped
     * adapter's own view types must differ from these two.
     */
    public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 101) {
            return new LoadMoreHolder(spacerView);
        } else if (viewType == 100) {
            return new LoadMoreHolder(loadMoreView);
        } else {
            return adapter.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // the extra last item is the load-more footer, or a spacer when loading more is disabled
        if (position == adapter.getItemCount()) {
            // With 5 wrapped items the count is 6, so position 5 gets type 100 or 101.
            return loadMoreEnabled ? 100 : 101;
        } else {
            return adapter.getItemViewType(position);
        }
    }

    public void bindItem(BaseViewHolder holder, int position) {
        // The extra last row has nothing to bind, so it is skipped.
        if (position < adapter.getItemCount()) {
            adapter.onBindViewHolder(holder, position);
        }
    }


    @Override
    public int getItemCount() {
        // This is never less than 1: an empty wrapped adapter still gives one footer or spacer row
        // at position 0.
        return adapter.getItemCount() + 1;
    }


    public void setLoadMoreEnabled(boolean enabled) {
        // There is no notify call here, so the new value only shows once rows are laid out again.
        loadMoreEnabled = enabled;
    }

    /**
     * A page has arrived: hides the footer shown when the end of the list was reached and shows
     * the rows.
     */
    public void reset() {
        // Calling notifyDataSetChanged then re-reads the wrapped count and view types.
        loadMoreView.setVisibility(View.GONE);
        notifyDataSetChanged();
    }

    private boolean loadMoreEnabled = true;
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView rv, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE && loadMoreEnabled) {
                // The cast needs a LinearLayoutManager or a subclass; any other layout manager
                // throws ClassCastException.
                LinearLayoutManager manager = (LinearLayoutManager) rv.getLayoutManager();
                int lastPosition = manager.findLastVisibleItemPosition();
                // The last visible position equals the wrapped count only when the extra footer
                // row is on screen.
                if (lastPosition == adapter.getItemCount() && loadMoreEnabled) {
                    loadMoreView.setVisibility(View.VISIBLE);
                    onLoadMoreShown(loadMoreView);
                }
            }
        }
    };

    private RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            LoadMoreAdapter.this.notifyDataSetChanged();
        }

    };


    public static class LoadMoreHolder extends BaseViewHolder {
        public LoadMoreHolder(View view) {
            super(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from createItemViewHolder as a BaseViewHolder, so this cast holds.
        bindItem((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }
}
