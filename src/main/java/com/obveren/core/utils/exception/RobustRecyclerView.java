/*
 * Extends RecyclerView so that scroll listeners run inside wrappers that catch any Exception they
 * throw, pass it to ExceptionLogger and let scrolling carry on. A map from each caller's listener
 * to its wrapper lets a later removal by the caller's own object find the wrapper that super
 * actually holds. Clearing empties the map together with the registered listeners.
 */
package com.obveren.core.utils.exception;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import java.util.HashMap;
import java.util.Map;

public class RobustRecyclerView extends RecyclerView {

    /**
     * Keyed by the caller's listener under its equals and hashCode; an entry stays until that
     * listener is removed or all listeners are cleared.
     */
    private final Map<RecyclerView.OnScrollListener, RecyclerView.OnScrollListener> wrappers = new HashMap<>();

    public RobustRecyclerView(Context context) {
        super(context);
    }

    public RobustRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RobustRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addOnScrollListener(final RecyclerView.OnScrollListener listener) {
        // The caller's listener is never registered directly; only this wrapper is, and it is
        // remembered so that the caller's own object can be matched for later removal.
        final RecyclerView.OnScrollListener wrapper = new RecyclerView.OnScrollListener(){
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Only Exception and its subclasses are caught here; an Error from the listener
                // still propagates.
                try {
                    listener.onScrollStateChanged(recyclerView, newState);
                } catch (Exception e) { handleException(e); }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                try {
                    listener.onScrolled(recyclerView, dx, dy);
                } catch (Exception e) { handleException(e); }
            }
        };
        wrappers.put(listener, wrapper);
        super.addOnScrollListener(wrapper);
    }

    @Override
    public void removeOnScrollListener(RecyclerView.OnScrollListener listener) {
        RecyclerView.OnScrollListener wrapper = wrappers.remove(listener);
        // When no wrapper is recorded for the listener, the argument itself is handed to super
        // instead.
        super.removeOnScrollListener(wrapper != null ? wrapper : listener);
    }

    @Override
    public void clearOnScrollListeners() {
        // Emptied together with super's list so that no wrapper entries outlive their
        // registrations.
        wrappers.clear();
        super.clearOnScrollListeners();
    }

    private void handleException(Exception e) {
        ExceptionLogger.log(e);
    }
}
