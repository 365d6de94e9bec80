/*
 * Hosts an H5 page in a WebViewHelper and serves as the route target for http, https and
 * new-window links. The static start decides how a link opens. New-window links carry a Base64 url
 * parameter that is decoded. Links flagged with needLogin, needAuth, needBindBankCard or needRisk
 * go through login, account and risk checks, and all others open directly. Each path that opens a
 * page goes through launchWebView, which passes the url as an extra that onCreate loads. Inside
 * the page, webViewCallback sends links to other routes and hands foreign schemes to the system,
 * and a login listener reloads the page when the login state flips.
 */
package com.alrenix.lawapp.component.hybrid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.alrenix.finance.api.FinanceRiskApi;
import com.alrenix.finance.api.model.SubscriptionItem;
import com.alrenix.finance.flow.AuthFlow;
import com.alrenix.finance.widget.LoadingDialog;
import com.alrenix.lawapp.component.router.RouterHelper;
import com.obveren.base.common.base.BaseActivity;
import com.obveren.base.common.config.UserConfig;
import com.obveren.base.interceptor.LoginInterceptor;
import com.obveren.base.utils.StatusBarUtils;
import com.obveren.core.base.CancelCallback;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.RequestHelper;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.Base64Utils;
import com.obveren.core.utils.RetryAction;
import com.obveren.core.utils.ToastUtils;
import com.tencent.smtt.sdk.WebView;
import com.torlenex.android.common.crash.CrashHandler;
import com.torlenex.android.common.h5.WebViewHelper;
import com.torlenex.android.common.loginstatus.LoginStatus;
import com.torlenex.android.common.preferences.DevConfig;
import com.torlenex.android.router.Router;
import com.torlenex.android.router.annotation.uri.RouterUri;

import java.io.Serializable;

@RouterUri(value = {"https://", "http://", "law://open_link_in_new_window?"})
public class WebViewActivity extends BaseActivity implements LoginStatus.LoginStatusListener {

    public static final String HTTP_SCHEME = "http://";
    public static final String HTTPS_SCHEME = "https://";
    // Prefix of links that open in a new page; their url query parameter holds the real address in
    // URL-safe Base64.
    public static final String LAW_NEW_WINDOW_SCHEME = "law://open_link_in_new_window?";

    public static final String URL_KEY = "url";
    public static final String WEB_VIEW_KEY = "webView";
    public static final String WEB_VIEW_HELPER_KEY = "webViewHelper";
    // Query parameter read from new-window links; it is the same string as URL_KEY but is read as
    // a router parameter, not an intent extra.
    private static final String PRIVATE_URL_KEY = "url";


    private WebViewHelper helper;
    // Login state last seen, compared in onChanged so that only a real change triggers a reload.
    private boolean isLoggedIn = false;
    WebViewHelper.WebViewCallback webViewCallback = new WebViewHelper.WebViewCallback() {
        @Override
        public void onNewWindow(String url) {
            Router.from(WebViewActivity.this).to(url);
        }

        @Override
        public String onRewriteUrl(String url) {
            // The prefix rewrite of RouterHelper runs first, and DevConfig.serverUrl is applied to
            // its result.
            return DevConfig.serverUrl(RouterHelper.rewriteUrl(url));
        }

        // Returning true means another page took the url and the WebView does not load it; false
        // lets the WebView load it as usual.
        @Override
        public boolean onInterceptUrl(String raw) {
            try {
                // New-window links always go to the router, for which this class is registered
                // through its RouterUri prefixes.
                if (raw.startsWith(LAW_NEW_WINDOW_SCHEME)) {
                    Router.from(WebViewActivity.this).to(raw);
                    return true;
                }
                // The current WebView and helper ride along as extras to whatever page the url
                // resolves to.
                Router router = Router
                        .from(WebViewActivity.this)
                        .setExtra(WEB_VIEW_KEY, helper.getWebView())
                        .setExtra(WEB_VIEW_HELPER_KEY, helper)
                        .setUrl(raw);
                Class<?> clz = router.getTargetClass();
                // Only a target other than this class is opened. A null target, or a url that maps
                // back here, returns false, so the page loads in the current WebView instead of a
                // second one.
                if (clz != null && clz != WebViewActivity.class) {
                    router.go();
                    return true;
                }
            } catch (Exception e) {
                // Any routing error is reported, and the url falls through to normal loading.
                CrashHandler.report(e);
            }
            return false;
        }

        @Override
        public void onExternalScheme(String raw) {
            Uri uri = Uri.parse(raw);
            // Uri.getScheme() returns null for a string with no scheme, and a switch on a null
            // String throws NullPointerException.
            switch (uri.getScheme()) {
                // App-internal schemes that reach this point only show a toast; any other scheme
                // is offered to installed apps.
                case "law":
                case "alrenix":
                case "trcrn":
                case "jsbridge":
                    ToastUtils.showToast("当前版本无法处理:" + raw);
                    break;
                default:
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(uri);
                    // The intent starts only if some app can handle it, so an unhandled scheme is
                    // silently dropped.
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    }
                    break;
            }
        }

        @Override
        public void onClose() {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        initStatusBar();
        super.onCreate(savedInstanceState);
        helper = WebViewHelper.create(this);
        setContentView(helper.getRootView());
        // The url is the extra set by launchWebView, and it goes to the helper unchanged.
        String url = getIntent().getStringExtra(URL_KEY);
        // Remote debugging of web content is enabled only on KitKat or later, and only when the
        // DEBUG_WEBVIEW_SWITCH developer flag is set.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT && DevConfig.getBooleanWithDefault("DEBUG_WEBVIEW_SWITCH", false)) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        helper.setWebViewCallback(webViewCallback)
                .loadUrl(url)
                .load();
        // Registered here and removed in onDestroy, the listener lets onChanged reload the page on
        // login changes.
        LoginStatus.addListener(this);
        isLoggedIn = UserConfig.isLoggedIn();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    // Route entry for all three registered prefixes. New-window links skip every check. Other urls
    // carrying any flag from requiresLogin go to openWithAuth, which casts the context to
    // Activity, so such routes throw ClassCastException from a non-Activity context.
    @Keep
    public static void start(Router router) {
        Context context = router.getContext();
        String originUrl = router.getUrl();
        if (originUrl.startsWith(LAW_NEW_WINDOW_SCHEME)) {
            launchWebView(context, Base64Utils.decodeUrlSafe(router.getParam(PRIVATE_URL_KEY)));
        } else {
            Uri uri = router.getUri();
            String url = originUrl;

            if (requiresLogin(url)) {
                openWithAuth(router, (Activity) context, url, uri);
            } else {
                launchWebView(context, url);
            }
        }
    }


    // A logged-in user opens a needLogin=true url at once, even if needAuth or needRisk is also
    // present. Otherwise, needAuth or needBindBankCard runs the strict account check behind a
    // loading dialog before the risk check, and without them the risk check runs directly. A
    // logged-out user's router is sent again with LoginInterceptor in its chain.
    private static void openWithAuth(Router router, Activity activity, String url, Uri uri) {
        if (UserConfig.isLoggedIn()) {
            if (url.contains("needLogin=true")) {
                launchWebView(activity, url);
            } else {
                boolean needAuth = uri.getBooleanQueryParameter("needAuth", false) ||
                        uri.getBooleanQueryParameter("needBindBankCard", false);
                if (needAuth) {
                    LoadingDialog dialog = new LoadingDialog(activity);
                    dialog.show();
                    // "14" and false are passed as they stand, and the bind-card flag is read from
                    // the query. The RetryAction continues to checkRiskAndOpen with the dialog
                    // already shown.
                    AuthFlow.ensureAccountReadyStrict("14", false,
                            uri.getBooleanQueryParameter("needBindBankCard", false),
                            new RetryAction() {
                                @Override
                                public void execute() throws Exception {
                                    checkRiskAndOpen(activity, url, uri, dialog);
                                }
                            },
                            dialog, new CancelCallback(), activity);
                } else {
                    LoadingDialog dialog = new LoadingDialog(activity);
                    // The dialog is created but not shown; checkRiskAndOpen shows it only when a
                    // risk request is needed.
                    checkRiskAndOpen(activity, url, uri, dialog);
                }
            }
        } else {
            router.addInterceptor(LoginInterceptor.class);
            router.go();
        }
    }

    // Flags are matched as substrings anywhere in the url, so a flag triggers checks only when
    // written exactly as name=true.
    private static boolean requiresLogin(String url) {
        return url.contains("needLogin=true")
                || url.contains("needAuth=true")
                || url.contains("needBindBankCard=true")
                || url.contains("needRisk=true");
    }

    private static void launchWebView(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(URL_KEY, url);
        // Starting an activity from a non-Activity context, such as the application, needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity))
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    // With needRisk in the query, the server is asked for the survey frequency. Frequency 0 opens
    // the survey url instead of the requested page, any other value opens the page, and a null
    // item or a failure shows a toast. Without needRisk the page opens directly. The dialog may be
    // null, and every branch dismisses it before finishing.
    public static void checkRiskAndOpen(Activity activity, String url, Uri uri, LoadingDialog dialog) {
        if (uri.getBooleanQueryParameter("needRisk", false)) {
            if (dialog != null) {
                // The show is skipped when the account check already left the dialog on screen.
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            }
            RequestHelper.subscribe2(FinanceRiskApi.getQuestionSurveyFrequency(), new HttpCallback<SubscriptionItem>() {
                @Override
                public void onSuccess(SubscriptionItem item) {
                    if (dialog != null) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                    if (item == null) {
                        ToastUtils.showToast("服务器有点忙");
                    } else if (item.frequency == 0) {
                        if (TextUtils.isEmpty(item.url)) {
                            ToastUtils.showToast("问卷调查地址获取失败");
                        } else {
                            launchWebView(activity, item.url);
                        }
                    } else {
                        launchWebView(activity, url);
                    }
                }

                @Override
                public void onFailure(ServerResultCode code, String message) {
                    if (dialog != null) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                    ToastUtils.showToast(message);
                }
            });
        } else {
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
            launchWebView(activity, url);
        }

    }

    // From API 23 the status bar is transparent with dark icons. On 21 and 22, where
    // LIGHT_STATUS_BAR does not exist, it gets a black tint at alpha 0x33, about 20%. Both let
    // content draw under the bar, and below 21 nothing changes.
    private void initStatusBar() {
        Window win = getWindow();
        if (Build.VERSION.SDK_INT >= 23) {
            StatusBarUtils.clearTranslucentStatus(win);
            StatusBarUtils.drawSystemBarBackgrounds(win);
            win.setStatusBarColor(Color.TRANSPARENT);
            win.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtils.clearTranslucentStatus(win);
            StatusBarUtils.drawSystemBarBackgrounds(win);
            win.setStatusBarColor(0x33000000);
            win.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoginStatus.removeListener(this);
    }

    @Override
    public void onChanged(boolean loggedIn, Serializable serializable) {
        boolean log = loggedIn;
        // XOR is true only when the new state differs from the stored one. For example, stored
        // false and loggedIn true reloads once, and a repeated true does nothing.
        if (isLoggedIn ^ log) {
            isLoggedIn = log;
            helper.getWebView().reload();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the activity only when the helper reports that it did not consume the press.
        if (!helper.handleBack()) {
            super.onBackPressed();
        }
    }
}
