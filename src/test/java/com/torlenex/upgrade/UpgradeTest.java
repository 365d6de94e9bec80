package com.torlenex.upgrade;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alrenix.server.LoopbackServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obveren.base.common.base.FragmentHostActivity;
import com.torlenex.android.router.Router;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The upgrade prompt: UpgradeHelper (started by LawApplication) checks the app manager (loopback server) for the newest
 * release; a page resumed afterwards opens UpgradeDialogActivity when it is newer than the
 * installed 1.4.0.0.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private JsonObject release;

    @Before
    public void setUp() {
        // LawApplication ran UpgradeHelper.init: its first check finds the seed's releases, none
        // newer than the installed version
        waitFor(() -> UpgradeStore.getUpgradeInfo() != null);
        // The per-session flag would otherwise stay set from an earlier prompt and block the one
        // this test expects.
        UpgradeStore.setShownThisSession(false);
    }

    @After
    public void tearDown() {
        JsonArray releases = LoopbackServer.get().state().list("releases");
        // The same lock publish() takes when adding the release.
        synchronized (LoopbackServer.get().state()) {
            releases.remove(release);
        }
    }

    /** A newer release on the server; an installed version below allowLowestVersion forces it. */
    private void publish(String version, String allowLowestVersion, String updateType) {
        release = new JsonObject();
        release.addProperty("platform", "android");
        release.addProperty("version", version);
        release.addProperty("allowLowestVersion", allowLowestVersion);
        release.addProperty("updateType", updateType);
        release.addProperty("downloadUrl", "https://www.finance.example/download/app-" + version + ".apk");
        release.addProperty("description", "新版本 " + version);
        synchronized (LoopbackServer.get().state()) {
            LoopbackServer.get().state().list("releases").add(release);
        }
        // Starts a fresh check and waits until the store holds this version, so the next resumed
        // page decides on it.
        UpgradeManager.requestUpgradeInfo();
        waitFor(() -> UpgradeStore.getUpgradeInfo() != null && version.equals(UpgradeStore.getUpgradeInfo().versionName));
    }

    @Test
    public void forcedUpdateIsPromptedOnTheNextPageAndCannotBeDismissed() {
        publish("1.5.0", "1.4.1", "2");
        // Resuming any page is enough to start the prompt.
        Robolectric.buildActivity(Activity.class).setup();

        UpgradeDialogActivity dialog = openPrompt();
        assertTrue(texts(dialog).contains("发现新版本 v1.5.0"));
        assertTrue(texts(dialog).contains("新版本 1.5.0"));
        // A forced prompt offers only the download button, ignores back, and stays open after the
        // download starts.
        assertEquals(1, buttons(dialog).size());
        dialog.onBackPressed();
        assertFalse(dialog.isFinishing());

        buttons(dialog).get(0).performClick();
        Intent download = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("https://www.finance.example/download/app-1.5.0.apk", download.getDataString());
        assertFalse(dialog.isFinishing());
    }

    @Test
    public void ignoredVersionIsNotPromptedAgainUntilCheckVersionLink() {
        publish("1.6", "1.0", "3");
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        UpgradeDialogActivity dialog = openPrompt();
        Button ignore = buttons(dialog).get(0);
        assertEquals("忽略此版本", ignore.getText().toString());
        ignore.performClick();
        assertTrue(dialog.isFinishing());
        assertTrue(UpgradeStore.isVersionIgnored("1.6"));

        UpgradeStore.setShownThisSession(false);
        // Even with the session flag reset, a resumed page starts nothing for an ignored version.
        Robolectric.buildActivity(Activity.class).setup();
        assertNull(shadowOf(app).getNextStartedActivity());

        // The checkVersion link shows the stored offer even though that version is ignored.
        Router.from(page).to("law://checkVersion");
        assertEquals(UpgradeDialogActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // no offer stored (no check has succeeded yet): the link shows nothing
        app.getSharedPreferences("torlenex_upgrade", 0).edit().clear().commit();
        Router.from(page).to("law://checkVersion");
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aboutPageTapDoesNothingWithoutAnOfferAndOpensThePromptForANewVersion() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        Router.from(page).to("alrenix://aboutFinance");
        ActivityController<FragmentHostActivity> about =
                Robolectric.buildActivity(FragmentHostActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        TextView version = (TextView) about.get().findViewById(com.alrenix.finance.R.id.aboutTrcVersion);
        // The label is filled in asynchronously.
        waitFor(() -> version.getText().toString().equals("v1.4.0.0"));
        app.getSharedPreferences("torlenex_upgrade", 0).edit().clear().commit(); // no offer stored
        shadowOf(app).clearNextStartedActivities();
        version.performClick();
        assertNull(shadowOf(app).getNextStartedActivity());

        publish("1.10", "1.0", "1"); // newer than 1.4.0.0 number by number, not as text
        // Pausing and resuming makes the page read the new check result into the label.
        about.pause().resume();
        waitFor(() -> version.getText().toString().equals("有新版本"));
        shadowOf(app).clearNextStartedActivities();
        version.performClick();
        assertEquals(UpgradeDialogActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void versionsCompareNumberByNumber() {
        assertTrue(VersionComparator.compare("1.4.0.0", "1.5") < 0);
        assertTrue(VersionComparator.compare("1.10", "1.9") > 0);
        assertEquals(0, VersionComparator.compare("1.4", "1.4.0.0"));
        assertTrue(VersionComparator.compare(null, "0.1") < 0);
    }

    private UpgradeDialogActivity openPrompt() {
        // The prompt is started through the application, not through the resumed page.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(UpgradeDialogActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(UpgradeDialogActivity.class, intent).setup().get();
    }

    private static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        for (View v : views(activity.getWindow().getDecorView(), new ArrayList<>())) {
            // Button extends TextView, so buttons are excluded to keep only the plain labels.
            if (v instanceof TextView && !(v instanceof Button)) texts.add(((TextView) v).getText().toString());
        }
        return texts;
    }

    private static List<Button> buttons(Activity activity) {
        List<Button> buttons = new ArrayList<>();
        for (View v : views(activity.getWindow().getDecorView(), new ArrayList<>())) {
            if (v instanceof Button) buttons.add((Button) v);
        }
        return buttons;
    }

    private static List<View> views(View view, List<View> into) {
        into.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) views(((ViewGroup) view).getChildAt(i), into);
        }
        return into;
    }

    static void waitFor(BooleanSupplier condition) {
        // A 10 s wall-clock deadline. Each pass idles the main looper so results posted there
        // land, and the wait fails with "timed out" when the deadline passes.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
