package com.torlenex.android.common.h5;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.torlenex.android.common.util.UrlSafeBase64;

/**
 * A hybrid web page: a toolbar (back, close, title, the buttons of the page's "configToolbar"
 * parameter) over the page made by H5Builder. The title is the page's "toolbarTitle" parameter,
 * else the document title. Every link the page opens is offered to the callback first
 * (onInterceptUrl); a link it leaves that is not http(s) goes to onExternalScheme, an http(s) link
 * is loaded as onRewriteUrl gives it; window.open goes to onNewWindow, window.close and the close
 * button to onClose.
 */
public class WebViewHelper {

    public interface WebViewCallback {
        void onNewWindow(String url);

        String onRewriteUrl(String url);

        boolean onInterceptUrl(String url);

        void onExternalScheme(String url);

        void onClose();
    }

    private final Activity activity;
    private final LinearLayout rootView;
    private final FrameLayout pageContainer;
    private final TextView titleView;
    private final LinearLayout menuContainer;
    private H5Builder builder;
    private WebViewCallback callback;
    private String url;
    /**
     * Set when the url carries toolbarTitle; the document title then never replaces it.
     */
    private boolean fixedTitle;

    private WebViewHelper(Activity activity) {
        this.activity = activity;
        rootView = new LinearLayout(activity);
        rootView.setOrientation(LinearLayout.VERTICAL);
        rootView.setBackgroundColor(Color.WHITE);

        LinearLayout toolbar = new LinearLayout(activity);
        toolbar.setGravity(Gravity.CENTER_VERTICAL);
        toolbar.setBackgroundColor(Color.WHITE);
        TextView back = toolbarText("‹", 26);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back walks the page history first and closes only when there is none.
                if (!handleBack()) {
                    close();
                }
            }
        });
        TextView closeView = toolbarText("关闭", 15);
        // Closes even when the page still has history.
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        titleView = toolbarText("", 17);
        titleView.setSingleLine(true);
        titleView.setEllipsize(android.text.TextUtils.TruncateAt.END);
        menuContainer = new LinearLayout(activity);
        toolbar.addView(back);
        toolbar.addView(closeView);
        // Weight 1 lets the title take the space left between the buttons and the menu.
        toolbar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        toolbar.addView(menuContainer);
        rootView.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));

        pageContainer = new FrameLayout(activity);
        // Height 0 with weight 1: the page fills whatever the toolbar leaves.
        rootView.addView(pageContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
    }

    public static WebViewHelper create(Activity activity) {
        return new WebViewHelper(activity);
    }

    public WebViewHelper setWebViewCallback(WebViewCallback callback) {
        this.callback = callback;
        return this;
    }

    public WebViewHelper loadUrl(String url) {
        this.url = url;
        return this;
    }

    /** Builds the page and loads the url. */
    public void load() {
        builder = H5Builder.create(activity).setEnabled(false).setListener(new H5Builder.Listener() {
            @Override
            public boolean shouldOverrideUrl(String link) {
                // onInterceptUrl sees every link first, http or not.
                if (callback != null && callback.onInterceptUrl(link)) {
                    return true;
                }
                if (link.startsWith("http")) {
                    String rewritten = rewrite(link);
                    // Only a changed url is loaded here, directly, without passing through the
                    // callbacks again. An unchanged one returns false so the page loads it.
                    if (!rewritten.equals(link)) {
                        getWebView().loadUrl(rewritten);
                        return true;
                    }
                }
                // false hands the link to H5Builder: non-http links go to onLink, http links load.
                return false;
            }

            @Override
            public void onLink(String link) {
                if (callback != null) callback.onExternalScheme(link);
            }

            @Override
            public void onPageEmpty() {
            }
        });
        builder.load();
        pageContainer.addView(builder.getView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Set after builder.load, which creates the WebView; getWebView is null before that.
        getWebView().setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Titles starting with "http" are skipped, so a url reported as the title is not
                // shown.
                if (!fixedTitle && title != null && !title.startsWith("http")) {
                    titleView.setText(title);
                }
            }

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                // the new window's first url is handed to the callback instead of a second page
                WebView window = new WebView(activity);
                window.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String link) {
                        if (callback != null) callback.onNewWindow(link);
                        // The window is not added to any layout, and returning true keeps it from
                        // loading the link.
                        return true;
                    }
                });
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(window);
                // Sending the message hands the new WebView to the opener; without it window.open
                // gets no window.
                resultMsg.sendToTarget();
                return true;
            }

            @Override
            public void onCloseWindow(WebView window) {
                super.onCloseWindow(window);
                // A window.close from the page closes the whole screen through the callback.
                close();
            }
        });
        // Without this, onCreateWindow is not called and window.open loads in the same page.
        getWebView().getSettings().setSupportMultipleWindows(true);
        // Without a url the page is built but stays empty.
        if (url == null) {
            return;
        }
        Uri uri = Uri.parse(url);
        // An opaque url has no query, and getQueryParameter throws on one.
        String title = uri.isOpaque() ? null : uri.getQueryParameter("toolbarTitle");
        if (!TextUtils.isEmpty(title)) {
            // The fixed title stays for the page's whole life, even after navigation.
            fixedTitle = true;
            titleView.setText(title);
        }
        String config = uri.isOpaque() ? null : uri.getQueryParameter("configToolbar");
        if (!TextUtils.isEmpty(config)) {
            addMenuItems(config);
        }
        // Cookies go to the host actually loaded, hence the rewritten url. They are set before
        // loadUrl so the first request carries them.
        CookieHelper.setExtraCookies(rewrite(url));
        // This first load is not offered to onInterceptUrl; only onRewriteUrl applies.
        getWebView().loadUrl(rewrite(url));
    }

    private void addMenuItems(String config) {
        ToolbarMenuItem[] items;
        try {
            items = new Gson().fromJson(UrlSafeBase64.decode(config), ToolbarMenuItem[].class);
        } catch (Exception e) {
            // A bad config, in either the Base64 or the JSON, adds no buttons and raises nothing.
            return;
        }
        // Gson returns null for an empty JSON document.
        if (items == null) {
            return;
        }
        for (final ToolbarMenuItem item : items) {
            ImageView icon = new ImageView(activity);
            icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // With iconRes 0 the button is blank but still tappable.
            if (item.iconRes != 0) {
                icon.setImageResource(item.iconRes);
            }
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a callback the buttons do nothing; a link the callback intercepts
                    // goes no further.
                    if (!TextUtils.isEmpty(item.link) && callback != null && !callback.onInterceptUrl(item.link)) {
                        if (item.link.startsWith("http")) {
                            // Rewritten the same way as links clicked in the page.
                            getWebView().loadUrl(rewrite(item.link));
                        } else {
                            callback.onExternalScheme(item.link);
                        }
                    }
                }
            });
            menuContainer.addView(icon, new LinearLayout.LayoutParams(dp(44), dp(44)));
        }
    }

    private String rewrite(String link) {
        // A null from onRewriteUrl, or no callback at all, keeps the link unchanged.
        String rewritten = callback != null ? callback.onRewriteUrl(link) : null;
        return rewritten != null ? rewritten : link;
    }

    private void close() {
        if (callback != null) {
            callback.onClose();
        }
    }

    public View getRootView() {
        return rootView;
    }

    public WebView getWebView() {
        // null until load has run.
        return builder == null ? null : builder.getWebView();
    }

    /** Goes one page back in the page's history; false when there is none. */
    public boolean handleBack() {
        WebView webView = getWebView();
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    private TextView toolbarText(String text, int sp) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextColor(Color.parseColor("#333333"));
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setGravity(Gravity.CENTER);
        view.setPadding(dp(12), 0, dp(12), 0);
        return view;
    }

    private int dp(int value) {
        // 48dp at density 2.0 gives 96 px; any fraction is cut off.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, activity.getResources().getDisplayMetrics());
    }
}
