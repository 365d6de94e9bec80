package com.alrenix.lawapp;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrenix.server.LoopbackServer;
import com.google.gson.JsonObject;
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
        idle(600);
        Activity guide = open(nextStarted(GUIDE));

        ViewPager pager = guide.findViewById(R.id.viewPager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        idle(100);
        Button start = find(pager, Button.class);
        assertNotNull("the last guide page has the start button", start);
        start.performClick();

        assertEquals(0, nextStarted(MAIN).getIntExtra("selectPage", -1));
        assertTrue(guide.isFinishing());
    }

    @Test
    public void cachedLaunchPageShowsItsImageAndCountdownAndSkipOpensMain() throws Exception {
        AppConfig.shouldShowGuide(); // the guide was seen on an earlier start
        JsonObject detail = new JsonObject();
        detail.addProperty("IMAGEURL", Uri.fromFile(png()).toString());
        detail.addProperty("DURATION", "3");
        detail.addProperty("LINKURL", "law://main?page=finance");
        JsonObject page = new JsonObject();
        page.add("DETAIL", detail);
        AppInitializer.save("LAUNCH_ACTIVITY_PAGE_INFO", page);

        Activity launch = open(new Intent().setClassName(app, LAUNCH));
        idle(600);
        ImageView image = launch.findViewById(R.id.launch_img);
        for (int i = 0; i < 50 && image.getDrawable() == null; i++) {
            Thread.sleep(20);
            idle(100);
        }
        assertEquals(View.VISIBLE, image.getVisibility());
        assertNotNull("the launch image is shown", image.getDrawable());
        TextView countDown = launch.findViewById(R.id.clear_count_down);
        assertEquals(View.VISIBLE, countDown.getVisibility());
        assertTrue(countDown.getText().toString().startsWith("跳过"));
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        countDown.performClick();
        idle(100);
        nextStarted(MAIN);
        assertTrue(launch.isFinishing());
    }

    @Test
    public void withoutLaunchPageMainOpensAtOnce() throws Exception {
        AppConfig.shouldShowGuide();
        Activity launch = open(new Intent().setClassName(app, LAUNCH));
        idle(600);
        nextStarted(MAIN);
        assertTrue(launch.isFinishing());
    }

    @Test
    public void backTwiceExitsMain() throws Exception {
        Activity main = open(new Intent().setClassName(app, MAIN));
        idle(500);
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
        while (next != null && next.getComponent() == null) { // the permission dialog
            next = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("an activity was started", next);
        assertEquals(className, next.getComponent().getClassName());
        return next;
    }

    static void idle(long millis) {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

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
        Bitmap bitmap = Bitmap.createBitmap(20, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF2E6FD8);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
