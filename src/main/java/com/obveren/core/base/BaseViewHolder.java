package com.obveren.core.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

/**
 * View holder with find, show/hide, text and click helpers over its root view. Subclasses that
 * pass themselves to the click helpers handle the clicks in {@link #onClick(View)}.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public View rootView;

    public BaseViewHolder(View itemView) {
        super(itemView);
        rootView = itemView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        // The cast is unchecked, so a wrong type fails at the caller. A missing id gives null,
        // which the show, hide and click helpers would dereference.
        return (T) rootView.findViewById(id);
    }

    public void show(View... views) {
        for (View view : views) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public void show(int... ids) {
        for (int id : ids) {
            findView(id).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the holder's own root.
     */
    public void hide() {
        // A call with no arguments picks this overload, not the varargs ones, so it hides the
        // root.
        rootView.setVisibility(View.GONE);
    }

    public void hide(View... views) {
        for (View view : views) {
            view.setVisibility(View.GONE);
        }
    }

    public void hide(int... ids) {
        for (int id : ids) {
            findView(id).setVisibility(View.GONE);
        }
    }

    public void setText(TextView view, CharSequence text) {
        view.setText(text);
    }

    public void setText(int id, CharSequence text) {
        ((TextView) findView(id)).setText(text);
    }

    public void setText(TextView view, double value) {
        // String.valueOf prints doubles as Java does, e.g. 12 becomes "12.0".
        view.setText(String.valueOf(value));
    }

    public void setClickListeners(View.OnClickListener listener, View... views) {
        for (View view : views) {
            view.setOnClickListener(listener);
        }
    }

    public void setClickListeners(View.OnClickListener listener, int... ids) {
        for (int id : ids) {
            findView(id).setOnClickListener(listener);
        }
    }

    @Override
    public void onClick(View v) {
    }
}
