/*
 * Hosts one visible fragment at a time inside this frame, switching pages by hiding and showing
 * fragments rather than replacing them. The activity, fragment count and provider must all be set
 * before the view is attached, because showPage uses all three once attached. Until then showPage
 * only records the index. onAttachedToWindow shows that page and schedules the preload pages to be
 * created hidden. The provider creates fragments lazily, they are cached by index, and
 * removeInactiveFragments can drop them again.
 */
package com.torlenex.android.common.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class HomeFrame extends FrameLayout {
    private FragmentActivity activity;
    private FragmentProvider fragmentProvider;
    /**
     * One slot per page, null until the provider creates that page; setFragmentCount allocates a
     * fresh empty array each time it is called.
     */
    private Fragment[] fragments;
    private Fragment currentFragment;
    private int pageIndex;
    private int[] preloadIndexes;
    /**
     * Set on attachment and never cleared in this class; showPage makes no transaction while it is
     * false.
     */
    boolean attached;

    public HomeFrame(Context context) {
        super(context);
    }

    public HomeFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeFrame(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressLint("NewApi")
    public HomeFrame(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public HomeFrame setActivity(FragmentActivity activity) {
        this.activity = activity;
        return this;
    }

    public HomeFrame setFragmentCount(int count) {
        fragments = new Fragment[count];
        return this;
    }

    public HomeFrame setFragmentProvider(HomeFrame.FragmentProvider provider) {
        this.fragmentProvider = provider;
        return this;
    }

    public HomeFrame showPage(int index) {
        pageIndex = index;
        // Before attachment only the index is kept; onAttachedToWindow replays it through
        // restorePage.
        if (!attached) return this;
        Fragment fragment = fragments[index];
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        // The outgoing page also gets its view set to GONE and loses the user-visible hint, so
        // only one page reports itself visible.
        if (currentFragment != fragment) {
            if (currentFragment != null) {
                transaction.hide(currentFragment);
                if (currentFragment.getView() != null) currentFragment.getView().setVisibility(View.GONE);
                currentFragment.setUserVisibleHint(false);
            }
        }
        // On the first visit the provider builds the page and it is added with a tag of class name
        // plus index, e.g. "PageFragment2" for index 2; later visits show the cached instance.
        if (fragment == null) {
            fragment = fragmentProvider.getFragment(index);
            transaction.add(getId(), fragment, fragment.getClass().getName() + index);
            fragments[index] = fragment;
        } else {
            transaction.show(fragment);
            fragment.setUserVisibleHint(true);
        }
        currentFragment = fragment;
        if (currentFragment.getView() != null) currentFragment.getView().setVisibility(View.VISIBLE);
        transaction.commit();
        return this;
    }

    public HomeFrame setPreloadIndexes(int... preloadIndexes) {
        this.preloadIndexes = preloadIndexes;
        return this;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public Fragment getFragment2(int index) {
        return fragments[index];
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        restorePage();
    }

    private void restorePage() {
        showPage(pageIndex);
        schedulePreload();
    }

    private void schedulePreload() {
        if (preloadIndexes != null) {
            if (Build.VERSION.SDK_INT >= 23) {
                // On API 23+ preloading waits until the main looper is idle, after the first
                // page's work; returning false removes the handler after one run. Older versions
                // post to the view's queue instead.
                Looper.getMainLooper().getQueue().addIdleHandler(() -> {
                    preloadFragments();
                    return false;
                });
            } else {
                post(this::preloadFragments);
            }
        }
    }

    /**
     * Adds, hidden and in one transaction, each preload index whose slot is still empty; pages
     * already created are skipped.
     */
    private void preloadFragments() {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        for (int preloadIndex : preloadIndexes) {
            if (fragments[preloadIndex] == null) {
                Fragment fragment = fragmentProvider.getFragment(preloadIndex);
                fragments[preloadIndex] = fragment;
                transaction.add(getId(), fragment, fragment.getClass().getName() + preloadIndex).hide(fragment);
            }
        }
        transaction.commit();
    }

    /**
     * Drops every cached page except the current one and clears its slot, so a later showPage for
     * it asks the provider again.
     */
    public void removeInactiveFragments() {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            Fragment fragment = fragments[i];
            if (fragment != null && fragment != currentFragment) {
                transaction.remove(fragment);
                fragments[i] = null;
            }
        }
        transaction.commit();
    }

    public interface FragmentProvider {
        Fragment getFragment(int index);
    }
}
