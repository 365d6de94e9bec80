package com.obveren.base.common.base;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.alrenix.finance.widget.LoadingDialog;
import com.obveren.core.http.HttpCallback;

import io.reactivex.Observable;
import io.reactivex.functions.Action;

/**
 * Page fragment: subclasses inflate their layout once into {@link #rootView} and set it up in
 * {@link #initViews(View)}; the view, text and click helpers look ids up under that root.
 */
public class BaseFragment extends com.obveren.core.base.BaseFragment implements BaseHost {
    protected View rootView;

    protected void initViews(View view) {
    }

    /**
     * Back press offered to the page first; true when the page has handled it.
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * The view holding the page's toolbar ids (toolbar_title, toolbar_back_btn,
     * toolbar_right_txt): the page's own layout, which includes layout/base_toolbar.
     */
    public View getToolbar() {
        return viewRoot();
    }

    /**
     * Runs a request while a loading dialog covers the page.
     */
    public <T> void showRequest(Observable<T> request, HttpCallback<T> callback) {
        final LoadingDialog dialog = new LoadingDialog(getActivity());
        dialog.show();
        request(request.doAfterTerminate(new Action() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        }), callback);
    }

    /**
     * Opens another page in place of this one, in the same container; back returns here.
     */
    public void showFragment(Fragment fragment) {
        getFragmentManager().beginTransaction()
                .replace(getId(), fragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * The view the helpers search: the inflated root, or the fragment's view before a subclass
     * has set one.
     */
    protected View viewRoot() {
        return rootView != null ? rootView : getView();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return (T) viewRoot().findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findChildView(int id, View parent) {
        return (T) parent.findViewById(id);
    }

    public void setText(View view, CharSequence text) {
        ((TextView) view).setText(text);
    }

    /**
     * Shows a number or other value as text.
     */
    public void setText(View view, Object value) {
        ((TextView) view).setText(String.valueOf(value));
    }

    public void setText(int id, CharSequence text) {
        ((TextView) findView(id)).setText(text);
    }

    public void setText(int id, Object value) {
        ((TextView) findView(id)).setText(String.valueOf(value));
    }

    public void showViews(View... views) {
        setVisibility(View.VISIBLE, views);
    }

    public void showViews(int... ids) {
        setVisibility(View.VISIBLE, ids);
    }

    public void hideViews(View... views) {
        setVisibility(View.GONE, views);
    }

    public void hideViews(int... ids) {
        setVisibility(View.GONE, ids);
    }

    public void setInvisible(View... views) {
        setVisibility(View.INVISIBLE, views);
    }

    public void setViewsEnabled(int... ids) {
        for (int id : ids) {
            findView(id).setEnabled(true);
        }
    }

    public void setViewsDisabled(int... ids) {
        for (int id : ids) {
            findView(id).setEnabled(false);
        }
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

    private void setVisibility(int visibility, View... views) {
        for (View view : views) {
            view.setVisibility(visibility);
        }
    }

    private void setVisibility(int visibility, int... ids) {
        for (int id : ids) {
            findView(id).setVisibility(visibility);
        }
    }
}
