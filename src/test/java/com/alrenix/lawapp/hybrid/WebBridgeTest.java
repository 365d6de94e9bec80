package com.alrenix.lawapp.hybrid;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrenix.lawapp.component.hybrid.WebViewActivity;
import com.alrenix.lawapp.module.trc.module.main.LinkWebFragment;
import com.alrenix.lawapp.module.trc.module.main.TrcMainActivity;
import com.alrenix.server.LoopbackServer;
import com.google.gson.JsonElement;
import com.obveren.base.common.base.FragmentHostActivity;
import com.obveren.base.common.config.UserConfig;
import com.obveren.base.utils.http.HttpClientFactory;
import com.obveren.core.base.BridgeActivity;
import com.tencent.smtt.sdk.WebView;
import com.torlenex.android.common.loginstatus.LoginStatus;
import com.torlenex.android.common.util.UrlSafeBase64;
import com.torlenex.android.router.Router;
import com.torlenex.android.share.QqLoginHelper;
import com.umeng.message.PushAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Web pages as a page calls the app: the embedded web tab's links, opening a partner app, the
 * invest pager's swiping, sharing to WeChat, the QQ profile, and the push tags a login sets.
 */
@RunWith(RobolectricTestRunner.class)
public class WebBridgeTest {

    private Activity page;
    private WebView webView;

    @Before
    public void setUp() {
        LoopbackServer.startAndPointDevConfig();
        // Set before each test, as the pocket-wallet link must carry trc_token=token-10001.
        UserConfig.setToken("token-10001");
        page = Robolectric.buildActivity(Activity.class).setup().get();
        webView = new WebView(page);
    }

    private void fromPage(String url) {
        Router.from(page).setExtra("webView", webView).setUrl(url).go();
    }

    /**
     * With a filter, a MainActivity answering it is added so that implicit intents resolve; with
     * null, the package only counts as installed.
     */
    private static void install(String packageName, IntentFilter filter) {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
        if (filter != null) {
            ComponentName screen = new ComponentName(packageName, packageName + ".MainActivity");
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(screen);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(screen, filter);
        }
    }

    @Test
    public void embeddedWebTabLoadsItsLinkOpensNewWindowLinksAndTakesTouchesWithNoPager() {
        FragmentHostActivity.launch(page, LinkWebFragment.newInstance("https://jr.finance.example/activity/winter.html"));
        Activity host = Robolectric.buildActivity(FragmentHostActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        WebView tab = host.findViewById(com.alrenix.lawapp.R.id.webView);
        assertEquals("https://jr.finance.example/activity/winter.html", tab.getUrl());

        String link = "https://www.finance.example/disclosure.html";
        // The target is URL-safe Base64; true means the tab does not load the link itself but
        // opens it in WebViewActivity.
        assertTrue(tab.getWebViewClient().shouldOverrideUrlLoading(tab, "jsbridge://open_link_in_new_window?url=" + UrlSafeBase64.encode(link)));
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(link, opened.getStringExtra(WebViewActivity.URL_KEY));
        // Still handled, returning true, even though this host has no pager to block.
        assertTrue(tab.getWebViewClient().shouldOverrideUrlLoading(tab, "jsbridge://handleTouch?block=true"));
    }

    @Test
    public void cooperateAppLinkLoadsTheDownloadPageWhenTheAppIsMissing() {
        String download = "https://www.finance.example/download/partner.apk";
        // All three values are Base64; the partner app is not installed, so the page's own WebView
        // loads the download address.
        fromPage("jsbridge://cooperate_app?scheme=" + UrlSafeBase64.encode("partner://open")
                + "&packageName=" + UrlSafeBase64.encode("com.partner.app") + "&android_download_url=" + UrlSafeBase64.encode(download));
        assertEquals(download, webView.getUrl());
    }

    @Test
    public void pocketWalletLinkOpensThePartnerAppWithTheLoginToken() {
        UserConfig.setMobilePhone("13800000001");
        // startActivity only resolves implicit intents to activities with CATEGORY_DEFAULT, so the
        // filter needs it next to the scheme.
        IntentFilter scheme = new IntentFilter(Intent.ACTION_VIEW);
        scheme.addCategory(Intent.CATEGORY_DEFAULT);
        scheme.addDataScheme("fyd");
        install("com.partner.wallet", scheme);

        fromPage("law://to_pocket_wallet_app");
        Intent opened = shadowOf(page).getNextStartedActivity();
        // Built from the setUp token and the phone set above, with the fixed tag trc.
        assertEquals("fyd://alrenix_login?trc_token=token-10001&mobilePhone=13800000001&tag=trc", opened.getDataString());
    }

    @Test
    public void pageLinkTurnsTheInvestTabsSwipingOnAndOff() throws Exception {
        // The "selectPage" extra of 1 opens the main screen on the tab that holds the pager.
        Activity main = Robolectric.buildActivity(TrcMainActivity.class, new Intent().putExtra("selectPage", 1)).setup().get();
        android.support.v4.view.ViewPager pager = main.findViewById(com.alrenix.finance.R.id.financialRootViewPager);
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0); // the tabs come with the server's types
        Router.from(main).to("jsbridge://viewpager?state=true");
        // ViewPager takes the down event only while swiping is on, so the return value shows the
        // state the link set.
        assertTrue(pager.onTouchEvent(down()));
        Router.from(main).to("jsbridge://viewpager?state=false");
        assertFalse(pager.onTouchEvent(down()));
    }

    @Test
    public void sharingToWeChatWithTheAppTellsThePageItWorked() {
        // The WeChat package is present but has no activity, so the share is sent as an intent
        // with that package set.
        install("com.tencent.mm", null);
        String link = "https://www.finance.example/a";
        fromPage("law://share?params=" + UrlSafeBase64.encode("{\"title\":\"理财\",\"content\":\"稳健\",\"link\":\"" + link + "\"}"));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 微信朋友圈
        // The page is answered before the intent is checked, with the channel name in the
        // callback.
        assertEquals("javascript:shareCallback('wechat_moments')", webView.getUrl());
        Intent sent = shadowOf(page).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getPackage());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains(link));
    }

    @Test
    public void qqLoginFetchesTheProfileOfTheLogin() throws Exception {
        install("com.tencent.mobileqq", null);
        List<String> profile = new ArrayList<>();
        QqLoginHelper.launch(page, new QqLoginHelper.LoginCallback() {
            public void onSuccess(String accessToken, String expiresIn) {
            }

            public void onCancel() {
            }

            public void onError() {
            }
        }, new QqLoginHelper.UserInfoCallback() {
            public void onSuccess(String nickname, String avatarUrl, String userId) {
                profile.add(nickname);
                profile.add(userId);
            }

            public void onCancel() {
            }

            public void onError(int errorCode, String errorMsg, String detail) {
            }
        });
        QqLoginHelper helper = Robolectric.buildActivity(QqLoginHelper.class, shadowOf(page).getNextStartedActivity()).setup().get();
        Intent login = shadowOf(helper).getNextStartedActivityForResult().intent;
        // The login activity is answered by hand, since Robolectric does not return results
        // between activities on its own.
        shadowOf(helper).receiveResult(login, Activity.RESULT_OK, new Intent()
                .putExtra("key_response", "{\"openid\":\"QQOPENID7788\",\"access_token\":\"at-1\",\"expires_in\":7776000}"));
        waitFor(() -> profile.size() == 2);
        // From the openid QQOPENID7788 the profile must come back as the nickname QQ用户7788 and the
        // userId QQ_QQOPENID7788.
        assertEquals("QQ用户7788", profile.get(0));
        assertEquals("QQ_QQOPENID7788", profile.get(1));
    }

    @Test
    public void pushTagsFollowTheLoginTheServersStatusAndTheLogout() throws Exception {
        // Worked out from the server state so the test holds whether or not the seed user has paid
        // orders.
        String invested = paidOrders() > 0 ? "连连投资过" : "连连未投资过";
        LoginStatus.broadcastStatus(true); // the login pages report a login so
        waitFor(() -> tags().contains("登录中") && tags().contains("登陆过") && tags().contains("已认证") && tags().contains(invested));
        assertFalse(tags().contains("未登录"));

        Router.from(page).to("alrenix://logout");
        // The logout route starts BridgeActivity, which shows the confirm dialog and finishes
        // after it.
        BridgeActivity confirm = Robolectric.buildActivity(BridgeActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        // the logout's confirm dialog (a popup a page before fetched may have come up since)
        click(com.brateria.android.common.widget.dialog.ConfirmDialog.dialog.getWindow().getDecorView(), "确定");
        waitFor(() -> tags().contains("未登录") && !tags().contains("登录中"));
        assertTrue(confirm.isFinishing());
        waitFor(() -> serverToken().isEmpty()); // the logout reached the server
        // and the calls it set off have come back (the logged-out profile refresh gets a 401, whose
        // logout broadcast would otherwise land on the next test's login)
        okhttp3.Dispatcher calls = HttpClientFactory.getClient().dispatcher();
        waitFor(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
        // Runs on the main thread what those finished calls posted, so none of it lands in the
        // next test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String serverToken() {
        // Server threads change this state, so it is read under the state's lock.
        synchronized (LoopbackServer.get().state()) {
            return LoopbackServer.get().state().find("users", "id", "10001").get("token").getAsString();
        }
    }

    @After
    public void keepTheSeedSession() {
        synchronized (LoopbackServer.get().state()) {
            LoopbackServer.get().state().find("users", "id", "10001").addProperty("token", "token-10001"); // other classes log in with it
        }
    }

    /**
     * A lone ACTION_DOWN at (10, 10) with no meta state.
     */
    private static MotionEvent down() {
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, 10, 0);
    }

    private static int paidOrders() {
        // Counts only user 10001's orders whose status is PAID.
        synchronized (LoopbackServer.get().state()) {
            int n = 0;
            for (JsonElement e : LoopbackServer.get().state().list("bjcgOrders")) {
                if ("10001".equals(e.getAsJsonObject().get("userId").getAsString()) && "PAID".equals(e.getAsJsonObject().get("status").getAsString())) n++;
            }
            return n;
        }
    }

    /** The device's push tags (the push stand-in keeps them in a field, as it has no server to ask). */
    @SuppressWarnings("unchecked")
    private static Collection<String> tags() {
        try {
            Object manager = PushAgent.getInstance(RuntimeEnvironment.getApplication()).getTagManager();
            Field tags = manager.getClass().getDeclaredField("tags");
            tags.setAccessible(true);
            // The copy is made under the collection's own lock, so push threads cannot change it
            // while it is copied.
            synchronized (tags.get(manager)) {
                return new ArrayList<>((Collection<String>) tags.get(manager));
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void click(View view, String text) {
        // Clicks every TextView with that text anywhere in the tree, not just the first one.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) click(((ViewGroup) view).getChildAt(i), text);
        }
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 300 passes; each one advances the looper clock by 50 ms so delayed posts run,
        // about 15 seconds of looper time in all.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // Fails with a message instead of returning quietly once the passes run out.
        assertTrue("condition reached in time", condition.getAsBoolean());
    }
}
