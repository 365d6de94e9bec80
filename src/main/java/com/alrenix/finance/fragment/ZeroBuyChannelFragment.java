/*
 * Hosts one web page with pull-to-refresh and hands every link tapped inside it to the app router
 * instead of loading it in place. The view is inflated once and kept in rootView. initViews starts
 * a timed refresh spinner, installs the web client, loads the channel address through
 * DevConfig.serverUrl and records the login state. onResume compares that recorded state with the
 * current one and reloads on a change. onRefresh reloads the current page and hides the spinner on
 * a fixed timer.
 */
package com.alrenix.finance.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alrenix.finance.R;
import com.alrenix.finance.base.FingerprintUnlockPage;
import com.obveren.base.common.config.UserConfig;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.torlenex.android.common.preferences.DevConfig;
import com.torlenex.android.router.Router;

public class ZeroBuyChannelFragment extends FingerprintUnlockPage implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Every load sends this address through DevConfig.serverUrl, both in initViews and in
     * onResume.
     */
    public static final String channelUrl = "https://m.shop.example/zeroBuyChannel";
    private SwipeRefreshLayout refreshLayout;
    private WebView webView;
    /**
     * Login state as of the last load, which onResume compares against.
     */
    private boolean loggedIn;

    public ZeroBuyChannelFragment() {
    }

    public static ZeroBuyChannelFragment newInstance() {
        return new ZeroBuyChannelFragment();
    }


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Reusing rootView means initViews and the first load run once per fragment instance, not
        // on every view recreation. A clickable root consumes touches so they do not fall through
        // to views behind it.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.finance_root_web, container, false);
            rootView.setClickable(true);
            initViews(rootView);
        }

        return rootView;
    }

    @Override
    protected void initViews(View v) {
        refreshLayout = (SwipeRefreshLayout) findView(R.id.financialWebRefreshLayout);
        refreshLayout.setOnRefreshListener(this);
        // The spinner is shown at once and cleared after a fixed 2500 ms, whether or not the page
        // has finished loading.
        refreshLayout.setRefreshing(true);
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        }, 2500);
        webView = (WebView) findView(R.id.financialWebView);
        webView.setWebViewClient(new WebViewClient() {
            //页面内的跳转交给路由处理
            @Override
            public boolean shouldOverrideUrlLoading(com.tencent.smtt.sdk.WebView view, String url) {
                // Returning true cancels the load in this WebView, so in-page navigation always
                // goes through Router with this fragment's context.
                Router.from(ZeroBuyChannelFragment.this.getContext()).to(url);
                return true;
            }

            @Override
            public void onPageStarted(com.tencent.smtt.sdk.WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public void onPageFinished(com.tencent.smtt.sdk.WebView view, String url) {
                super.onPageFinished(view, url);

            }

        });
        webView.loadUrl(DevConfig.serverUrl(channelUrl));
        // This is captured only after the first load, so onResume reloads only for changes made
        // after that.
        loggedIn = UserConfig.isLoggedIn();

    }

    @Override
    public void onResume() {
        super.onResume();
        //登录状态变化后重新加载页面
        if (loggedIn != UserConfig.isLoggedIn()) {
            loggedIn = UserConfig.isLoggedIn();
            webView.loadUrl(DevConfig.serverUrl(channelUrl));
        }
    }

    @Override
    public void onRefresh() {
        // This uses the same fixed 2500 ms timeout as initViews; reload() requests the page
        // currently shown, not the channel address.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        }, 2500);
        webView.reload();
    }
}
