/*
 * Shows one web page, passed in as an argument, inside a pull-to-refresh layout, and keeps other
 * navigation out of that page. Bridge URLs are handled in place, and app-scheme or other URLs go
 * to the Router. The refresh spinner follows page start and finish, with a 5-second cap.
 * lastLoginState is recorded when the views are built and compared with the live login state on
 * resume and when the fragment becomes visible; if the state changed, the original link is
 * reloaded. Reloads also come through onAction and EventBus action 2010, which is registered
 * between onCreate and onDestroy.
 */
package com.alrenix.lawapp.module.trc.module.main;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.alrenix.lawapp.R;
import com.obveren.base.common.base.CommonBaseFragment;
import com.obveren.base.common.config.UserConfig;
import com.obveren.base.utils.Callback2;
import com.obveren.base.utils.SwipeRefreshStyler;
import com.obveren.base.widget.SwipeCompatViewPager;
import com.obveren.core.eventbus.Action;
import com.obveren.core.eventbus.EventBus;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.torlenex.android.common.h5.UriParamUtils;
import com.torlenex.android.router.Router;

public class LinkWebFragment extends CommonBaseFragment implements Callback2 {
    public static final String LINK_KEY = "LINK";

    private WebView webView;
    private SwipeRefreshLayout refreshLayout;

    /**
     * getLink reads only these arguments, so the fragment must be created through this factory.
     */
    public static LinkWebFragment newInstance(String link) {
        Bundle arguments = new Bundle();
        arguments.putString(LINK_KEY, link);
        LinkWebFragment linkFragment = new LinkWebFragment();
        linkFragment.setArguments(arguments);
        return linkFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is cached in rootView, so initViews and the first loadUrl run once per fragment
        // instance even when the view is requested again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.app_home_web, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);

        webView = (WebView) findView(R.id.webView);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.swipeRefreshLayout);

        // Pull-to-refresh is turned off when the link text contains disableRefresh=true anywhere,
        // for example in its query.
        refreshLayout.setEnabled(!getLink().contains("disableRefresh=true"));
        SwipeRefreshStyler.setColorScheme(refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                webView.reload();
            }
        });
        // The swipe starts only when the page is at its top; a positive web scroll offset means
        // the content can still scroll up.
        refreshLayout.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(@NonNull SwipeRefreshLayout parent, @Nullable View child) {
                return webView.getWebScrollY() > 0;
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                // jsbridge URLs are always consumed, even with an unknown host, so they never load
                // in the web view.
                if ("jsbridge".equals(uri.getScheme())) {
                    if ("open_link_in_new_window".equals(uri.getHost())) {
                        String link = UriParamUtils.getParam(uri, "url");
                        Router.from(getActivity()).to(link);
                    } else if ("handleTouch".equals(uri.getHost())) {
                        String block = uri.getQueryParameter("block");
                        // block=true calls setDisallowIntercept(false), and any other value,
                        // including a missing one, calls setDisallowIntercept(true); nothing
                        // happens when no SwipeCompatViewPager is above the web view.
                        SwipeCompatViewPager compatViewPager = findParentPager();
                        if (compatViewPager != null) {
                            if ("true".equals(block)) {
                                compatViewPager.setDisallowIntercept(false);
                            } else {
                                compatViewPager.setDisallowIntercept(true);
                            }
                        }

                    }
                    return true;
                } else if ("alrenix".equals(uri.getScheme()) || "law".equals(uri.getScheme())) {
                    Router.from(webView.getContext()).to(uri);
                    return true;
                } else if (!getLink().equals(url)) {
                    Router.from(getActivity()).to(url);
                    return true;
                }

                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                refreshLayout.setRefreshing(true);
                // Each page start posts its own timer, so the spinner is cleared after 5000 ms
                // even if onPageFinished never comes.
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                }, 5 * 1000);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                refreshLayout.setRefreshing(false);
            }
        });
        webView.loadUrl(getLink());

        // 记录登录状态，在后续的 onResume 中检测
        lastLoginState = UserConfig.isLoggedIn();
    }

    private boolean lastLoginState;

    @Override
    public void onResume() {
        super.onResume();
        // XOR is true only when the login state differs from the recorded one, so a change in
        // either direction reloads the link once.
        if (lastLoginState ^ UserConfig.isLoggedIn()) {
            lastLoginState = UserConfig.isLoggedIn();
            webView.loadUrl(getLink());
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // webView is null until onCreateView has run, and the hint can be set before that.
        if (isVisibleToUser && webView != null && (lastLoginState ^ UserConfig.isLoggedIn())) {
            lastLoginState = UserConfig.isLoggedIn();
            webView.loadUrl(getLink());
        }
    }

    private String getLink() {
        return getArguments().getString(LINK_KEY);
    }

    /**
     * The main activity calls this on a Callback2 page when its already-selected tab is tapped; it
     * loads the current URL rather than the original link.
     */
    @Override
    public void onAction() {
        webView.loadUrl(webView.getUrl());
    }

    /**
     * Walks up the view parents and returns the nearest SwipeCompatViewPager, or null when the
     * loop runs past the top without finding one.
     */
    private SwipeCompatViewPager findParentPager() {
        ViewParent parent = webView.getParent();
        while (parent != null) {
            if (parent instanceof SwipeCompatViewPager) {
                break;
            } else {
                parent = parent.getParent();
            }
        }
        return (SwipeCompatViewPager) parent;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The null check covers an action 2010 event delivered before the view is built.
     */
    @Action(2010)
    public void onReloadEvent(boolean reload) {
        if (webView != null) {
            webView.reload();
        }
    }
}
