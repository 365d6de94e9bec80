package com.alrenix.lawapp;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrenix.server.LoopbackServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): starts the loopback server replacement and points the app at
 * it, starts the app from its launcher (or opens -Dstart.uri through the Router), follows the
 * screens it opens, prints the texts the last one shows and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // The server replacement on loopback; every server setting of DevConfig points at it.
        System.out.println("server: " + LoopbackServer.startAndPointDevConfig());
        Application app = RuntimeEnvironment.getApplication();
        // Without -Dstart.uri the property is empty and the launcher path is taken.
        String uri = System.getProperty("start.uri", "");
        if (!uri.isEmpty()) {
            System.out.println("route: " + uri);
            // opened from a screen, as the app's routes are
            route(Robolectric.buildActivity(Activity.class).setup().get(), uri);
        } else {
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            if (launch == null) {
                System.out.println("start: no launcher activity in the build yet");
                return;
            }
            // The intent is started from the application context, not an activity, so Android
            // requires FLAG_ACTIVITY_NEW_TASK.
            app.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        // With null to start from, follow returns null when the app opens no screen at all.
        Activity activity = follow(null);
        if (activity == null) {
            System.out.println("start: no screen was opened");
            return;
        }
        show(activity);
    }

    /** Router.from(context).to(uri); by reflection, as the Router may not be in the build. */
    static void route(Context context, String uri) throws Exception {
        Class<?> router;
        try {
            router = Class.forName("com.torlenex.android.router.Router");
        } catch (ClassNotFoundException e) {
            System.out.println("start: the Router is not in the build yet");
            return;
        }
        Object r = router.getMethod("from", Context.class).invoke(null, context);
        router.getMethod("to", String.class).invoke(r, uri);
    }

    /**
     * Starts every activity the app asks for, in turn, idling the main looper 5 s (2.5 s of real
     * time) after each (a splash waits, counts down, then opens the next), and returns the last one still open
     * (or, when all finished, the last one started; null when none was).
     */
    static Activity follow(Activity current) throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Activity last = current;
        // There are at most 20 screens, so screens that keep opening each other still end the run.
        for (int step = 0; step < 20; step++) {
            idle(5000);
            Intent next = app.getNextStartedActivity();
            if (next == null) break;
            // An intent with no component (a system screen) is skipped, and the loop goes on to
            // the next one.
            if (next.getComponent() == null) {
                System.out.println("start: not an app screen: " + next);
                continue;
            }
            Class<? extends Activity> screen;
            try {
                screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                System.out.println("start: " + next.getComponent().getClassName() + " is not in the build yet");
                break;
            }
            Activity started = Robolectric.buildActivity(screen, next).setup().get();
            System.out.println("opened: " + started.getClass().getName());
            // A screen that finishes at once replaces the last one only when that one is finishing
            // too, so a finished splash never hides the screen after it.
            if (last == null || last.isFinishing() || !started.isFinishing()) last = started;
        }
        return last;
    }

    /** Idles the main looper for millis, letting real time pass too (Picasso decodes on its own threads). */
    static void idle(long millis) throws InterruptedException {
        // Each round is 100 ms of looper time against 50 ms of real time: 5000 ms takes 50 rounds,
        // about 2.5 s.
        for (long t = 0; t < millis; t += 100) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    static void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("screen: " + activity.getClass().getName());
        printTexts(root);
        // A window not laid out yet has a size of 0, and createBitmap refuses a width or height of
        // 0, so each side is at least 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        File png = new File("target/start.png");
        // target/ may not exist yet on a fresh checkout.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + png.getAbsolutePath());
    }

    static void printTexts(View view) {
        // A view that is not visible is skipped along with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
