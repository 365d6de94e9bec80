package com.alrenix.lawapp;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrenix.server.LoopbackServer;
import com.alrenix.lawapp.model.ArticleDetailResponse;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obveren.base.common.config.UserConfig;
import com.tencent.smtt.sdk.WebView;
import com.torlenex.android.common.loginstatus.LoginStatus;
import com.torlenex.android.common.util.DensityUtil;
import com.torlenex.android.router.Router;
import com.torlenex.sdk.DcpManager;
import com.torlenex.sdk.util.DeviceIdentifier2;
import com.obveren.base.common.config.AppConfig;
import com.torlenex.android.common.util.AppInitializer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start chain: launcher → guide (first run) or cached launch page → main screen, and leaving
 * main. Screens are named by class name: a test waits (is skipped) until its screens are in the
 * build.
 */
@RunWith(RobolectricTestRunner.class)
public class StartChainTest {
    /**
     * The screens are named as strings; open() and nextStarted() use these names.
     */
    static final String LAUNCH = "com.alrenix.lawapp.module.finance.activity.LaunchActivity";
    static final String GUIDE = "com.alrenix.lawapp.module.finance.activity.GuideActivity";
    static final String MAIN = "com.alrenix.lawapp.module.trc.module.main.TrcMainActivity";

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        LoopbackServer.startAndPointDevConfig();
        // the answers to the application's start-up requests land first (cache orders clear files)
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            idle(50);
        }
        // a fresh install: the guide not seen yet, nothing cached
        AppConfig.clear();
        AppInitializer.remove("LAUNCH_ACTIVITY_PAGE_INFO");
    }

    @Test
    public void firstRunShowsGuideAndItsLastButtonOpensMain() throws Exception {
        open(new Intent().setClassName(app, LAUNCH));
        // 600 ms gets past the 500 ms after which the splash decides where to go.
        idle(600);
        Activity guide = open(nextStarted(GUIDE));

        ViewPager pager = guide.findViewById(R.id.viewPager);
        // Without smooth scrolling the last page is current at once; the idle lets the pager build
        // its views.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        idle(100);
        Button start = find(pager, Button.class);
        assertNotNull("the last guide page has the start button", start);
        start.performClick();

        // -1 is the default, so the assert also fails when selectPage is missing.
        assertEquals(0, nextStarted(MAIN).getIntExtra("selectPage", -1));
        assertTrue(guide.isFinishing());
    }

    @Test
    public void cachedLaunchPageShowsItsImageAndCountdownAndSkipOpensMain() throws Exception {
        AppConfig.shouldShowGuide(); // the guide was seen on an earlier start
        JsonObject detail = new JsonObject();
        // A file URI to a PNG written to the cache, so the image loads without the network.
        detail.addProperty("IMAGEURL", Uri.fromFile(png()).toString());
        detail.addProperty("DURATION", "3");
        detail.addProperty("LINKURL", "law://main?page=finance");
        JsonObject page = new JsonObject();
        page.add("DETAIL", detail);
        AppInitializer.save("LAUNCH_ACTIVITY_PAGE_INFO", page);

        Activity launch = open(new Intent().setClassName(app, LAUNCH));
        idle(600);
        ImageView image = launch.findViewById(R.id.launch_img);
        // This waits up to 50 rounds (about 1 s real and 5 s of looper time) for the image, which
        // is decoded off the main thread.
        for (int i = 0; i < 50 && image.getDrawable() == null; i++) {
            Thread.sleep(20);
            idle(100);
        }
        assertEquals(View.VISIBLE, image.getVisibility());
        assertNotNull("the launch image is shown", image.getDrawable());
        TextView countDown = launch.findViewById(R.id.clear_count_down);
        assertEquals(View.VISIBLE, countDown.getVisibility());
        assertTrue(countDown.getText().toString().startsWith("跳过"));
        // While the countdown runs, no screen has been started yet.
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        countDown.performClick();
        idle(100);
        nextStarted(MAIN);
        assertTrue(launch.isFinishing());
    }

    @Test
    public void serversLaunchPageShowsOnTheNextStartUntilSwitchedOff() throws Exception {
        AppConfig.shouldShowGuide();
        Activity launch = open(new Intent().setClassName(app, LAUNCH));
        // the page and its image, fetched before the splash looks for them (500 ms)
        waitFor(() -> AppInitializer.get("LAUNCH_ACTIVITY_PAGE_INFO", ArticleDetailResponse.class) != null);
        idle(600);
        ImageView image = launch.findViewById(R.id.launch_img);
        for (int i = 0; i < 100 && image.getDrawable() == null; i++) { // Picasso batches its results 200 ms
            Thread.sleep(20);
            idle(100);
        }
        assertNotNull("the server's image is shown", image.getDrawable());
        assertTrue(((TextView) launch.findViewById(R.id.clear_count_down)).getText().toString().startsWith("跳过"));
        image.performClick();
        // main, and the page's link (law://main?page=finance) over it
        assertEquals(1, nextStarted(MAIN).getIntExtra("selectPage", -1) + nextStarted(MAIN).getIntExtra("selectPage", -1));

        JsonObject page = LoopbackServer.get().state().list("launchPages").get(0).getAsJsonObject();
        // The server's threads read this state, so it is changed under its lock.
        synchronized (LoopbackServer.get().state()) {
            page.addProperty("enabled", false);
        }
        // The finally block turns the page back on, including when an assert fails, so the tests
        // after this one find it again.
        try {
            launch = open(new Intent().setClassName(app, LAUNCH));
            // The fresh answer has to remove the cached page before the splash looks for it.
            waitFor(() -> AppInitializer.get("LAUNCH_ACTIVITY_PAGE_INFO", ArticleDetailResponse.class) == null);
            idle(600);
            nextStarted(MAIN);
            assertTrue(launch.isFinishing());
        } finally {
            synchronized (LoopbackServer.get().state()) {
                page.addProperty("enabled", true);
            }
        }
    }

    @Test
    public void serversTabSkinShowsOnTheTabBar() throws Exception {
        JsonObject skins = LoopbackServer.get().state().object("tabSkins");
        synchronized (LoopbackServer.get().state()) {
            skins.addProperty("active", "festival");
        }
        try {
            // Without the cached tab bar, main fetches the server's skin.
            AppInitializer.remove("NEW_FIX_FINANCE_TAB_BAR_MODEL");
            Activity main = open(new Intent().setClassName(app, MAIN));
            // Child 1 of the tab container is the invest tab; inside it, child 0 is the icon and
            // child 1 the title.
            ViewGroup invest = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tabContainer)).getChildAt(1);
            TextView title = (TextView) invest.getChildAt(1);
            waitFor(() -> title.getCurrentTextColor() == 0xFFB08D57);
            ImageView icon = (ImageView) invest.getChildAt(0);
            assertTrue(icon.getDrawable() instanceof StateListDrawable);
            // The skin makes the 26 dp icon 1.2 times as tall: a dpToPx of 26 gives (int) 31.2,
            // which is 31.
            assertEquals((int) (DensityUtil.dpToPx(26) * 1.2), icon.getLayoutParams().height);
        } finally {
            synchronized (LoopbackServer.get().state()) {
                skins.addProperty("active", "default");
            }
        }
    }

    @Test
    public void homeOverlayLoadsOnFirstShow() throws Exception {
        Activity main = open(new Intent().setClassName(app, MAIN));
        // The overlay fragment is added into android.R.id.content once main is shown.
        waitFor(() -> ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(android.R.id.content) != null);
        View overlay = ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(android.R.id.content).getView();
        WebView web = find(overlay, WebView.class);
        assertEquals("https://jr.finance.example/activity/overlay-home.html", web.getUrl());
    }

    @Test
    public void channelRouteOpensTheInvestTabOnAColdStart() throws Exception {
        // This is a cold start: the route comes from a plain activity, and main is not open.
        Router.from(Robolectric.buildActivity(Activity.class).setup().get()).to("alrenix://to_finance_channel?type=7");
        Intent intent = nextStarted(MAIN);
        // The channel type arrives as the text "7", not as an int.
        assertEquals("7", intent.getStringExtra("financeChannel"));
        Activity main = open(intent);
        idle(500);
        ViewPager channels = (ViewPager) main.findViewById(R.id.financialRootViewPager);
        assertTrue(channels.isShown());
        // the channel of type 7 (the loans) is the one shown once the server's types are in
        waitFor(() -> channels.getAdapter().getCount() > 0
                && ((android.support.v4.app.FragmentPagerAdapter) channels.getAdapter()).getItem(channels.getCurrentItem())
                instanceof com.alrenix.finance.fragment.cunguan.beijing.SanBiaoListFragment);
    }

    @Test
    public void goingToTheBackgroundUploadsTheTrackedBatch() throws Exception {
        // The login is in place before the event, so the batch carries the token and the user id.
        UserConfig.setToken("token-10001");
        UserConfig.setUserId("10001");
        LoginStatus.broadcastStatus(true);
        HashMap<String, String> share = new HashMap<>();
        share.put("platform", "wechat");
        DcpManager.getInstance().reportEventWithParams("share", share, app);
        JsonObject collector = LoopbackServer.get().state().object("collector");
        int before;
        synchronized (LoopbackServer.get().state()) {
            // The count is taken before the upload, so the new batch is the one at index before.
            before = collector.getAsJsonArray("batches").size();
        }

        // Stopping the only activity puts the app in the background; idling past
        // SESSION_TIMEOUT_MS ends the session.
        Robolectric.buildActivity(Activity.class).setup().pause().stop();
        idle(DcpManager.SESSION_TIMEOUT_MS + 100);
        waitFor(() -> {
            synchronized (LoopbackServer.get().state()) {
                return collector.getAsJsonArray("batches").size() > before;
            }
        });
        synchronized (LoopbackServer.get().state()) {
            JsonArray checks = collector.getAsJsonArray("checks");
            // The last check is the one made for this upload.
            JsonObject check = checks.get(checks.size() - 1).getAsJsonObject();
            assertEquals("10001", check.getAsJsonObject("query").get("userId").getAsString());
            JsonObject batch = collector.getAsJsonArray("batches").get(before).getAsJsonObject();
            assertEquals("official", batch.getAsJsonObject("query").get("dcpChannelCode").getAsString());
            JsonObject headers = batch.getAsJsonObject("headers");
            assertEquals(DeviceIdentifier2.getDeviceId(), headers.get("x-device-id").getAsString());
            assertEquals("token-10001", headers.get("x-auth").getAsString());
            assertEquals("10001", headers.get("x-user-id").getAsString());
            boolean shared = false;
            for (JsonElement event : batch.getAsJsonObject("batch").getAsJsonArray("event")) {
                JsonObject e = event.getAsJsonObject();
                // Any event of the batch may be the share, so all of them are looked at.
                shared |= e.get("Event").getAsString().equals("share") && e.get("ExtraInfo").toString().contains("wechat");
            }
            assertTrue("the custom event is in the batch", shared);
        }
    }

    @Test
    public void backTwiceExitsMain() throws Exception {
        Activity main = open(new Intent().setClassName(app, MAIN));
        idle(500);
        // Nothing is idled between the presses: the first leaves main open and the second finishes
        // it.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    static Activity open(Intent intent) throws Exception {
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    Intent nextStarted(String className) {
        Intent next = shadowOf(app).getNextStartedActivity();
        // Intents with no component are skipped; the assert fails if nothing else was started.
        while (next != null && next.getComponent() == null) { // the permission dialog
            next = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("an activity was started", next);
        assertEquals(className, next.getComponent().getClassName());
        return next;
    }

    static void idle(long millis) {
        // Only looper time moves here and no real time passes, so work on other threads may not be
        // done yet.
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Runs what is due on the main looper, letting real time pass, until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // This allows 10 s of real time, then fails with "timed out". Each round runs what is due
        // and then sleeps 20 ms.
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The search is depth first and includes the view itself; the first match in child order wins,
     * and null means there is none.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    File png() throws Exception {
        File file = new File(app.getCacheDir(), "launch.png");
        // A plain 20×40 image, so the launch page has a real file to decode.
        Bitmap bitmap = Bitmap.createBitmap(20, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF2E6FD8);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
