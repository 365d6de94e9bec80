package com.torlenex.android.common.h5;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * Builds an embedded web page: a vertical root holding the page container, a pull-to-refresh
 * layer (off with setEnabled(false)) and the X5 WebView (transparent, JavaScript on). Links are
 * offered to the listener first; a link it leaves alone that is not http(s) goes to onLink, a
 * blank page to onPageEmpty.
 */
public class H5Builder {

    public interface Listener {
        /** True when the listener took the url; false lets the page load it. */
        boolean shouldOverrideUrl(String url);

        void onLink(String url);

        void onPageEmpty();
    }

    private final Activity activity;
    /**
     * Pull-to-refresh is on unless setEnabled(false) is called before load.
     */
    private boolean enabled = true;
    private Listener listener;
    private LinearLayout rootView;
    private SwipeRefreshLayout refreshLayout;
    private WebView webView;

    private H5Builder(Activity activity) {
        this.activity = activity;
    }

    public static H5Builder create(Activity activity) {
        return new H5Builder(activity);
    }

    public H5Builder setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public H5Builder setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * getView and getWebView return null until this has run; each call builds new views.
     */
    public void load() {
        rootView = new LinearLayout(activity);
        rootView.setOrientation(LinearLayout.VERTICAL);
        FrameLayout pageContainer = new FrameLayout(activity);
        rootView.addView(pageContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        refreshLayout = new SwipeRefreshLayout(activity);
        // Read here, so a setEnabled call made after load has no effect.
        refreshLayout.setEnabled(enabled);
        pageContainer.addView(refreshLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView = new WebView(activity);
        // Transparent, so the container's background shows while the page is blank.
        webView.setBackgroundColor(Color.TRANSPARENT);
        // JavaScript and DOM storage are on for every page loaded here.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The listener sees every link first; returning true stops all further handling.
                if (listener != null && listener.shouldOverrideUrl(url)) {
                    return true;
                }
                // Links not starting with "http" are never loaded by the page; without a listener
                // they are dropped.
                if (!url.startsWith("http")) {
                    if (listener != null) listener.onLink(url);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Stops the spinner when any page finishes, including pages not loaded by a pull.
                refreshLayout.setRefreshing(false);
                // The listener is told only after the spinner has stopped.
                if ((TextUtils.isEmpty(url) || "about:blank".equals(url)) && listener != null) {
                    listener.onPageEmpty();
                }
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                webView.reload();
            }
        });
        // The WebView is the refresh layout's only child, which is the view it watches for
        // scrolling.
        refreshLayout.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public View getView() {
        return rootView;
    }

    public WebView getWebView() {
        return webView;
    }
}
