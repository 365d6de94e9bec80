package com.alrenix.lawapp.component.rn;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;

import com.alrenix.lawapp.component.rn.handler.Rn2NativeBridgeHandler;
import com.alrenix.lawapp.component.rn.handler.Rn2NativeOperatingXmlDataHandler;
import com.facebook.react.bridge.Callback;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReactApplicationContext;
import com.torlenex.android.rn.ReactInstanceRegistry;
import com.torlenex.android.rn.RnHostActivity;
import com.torlenex.android.router.Router;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * React Native pages: RnInitializer (started by LawApplication) fetches the bundle list from the app manager (loopback server,
 * seed bundle TrcMall 1.0.3), downloads and unzips each bundle; a trcrn:// link opens the page in
 * RnHostActivity, whose React instance carries the app's native modules; a bundle the server switched off is not started.
 */
@RunWith(RobolectricTestRunner.class)
public class ReactNativeTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // LawApplication ran RnInitializer.init: the bundle list is fetched and preloaded
        File js = new File(app.getFilesDir(), "RN-Bundles/TrcMall/1.0.3/package/main.jsbundle");
        waitFor(js::exists);
    }

    @Test
    public void bundleListIsFetchedAndEachBundleDownloadedUnzippedAndCached() throws Exception {
        File js = new File(app.getFilesDir(), "RN-Bundles/TrcMall/1.0.3/package/main.jsbundle");
        assertEquals("AppRegistry.registerComponent('TrcMall', () => Mall);",
                new String(Files.readAllBytes(js.toPath()), StandardCharsets.UTF_8));
        String cached = new String(Files.readAllBytes(new File(app.getCacheDir(), "RN_BUNDLE_MANAGER.json").toPath()),
                StandardCharsets.UTF_8);
        assertTrue(cached, cached.contains("\"component\":\"TrcMall\"") && cached.contains("\"version\":\"1.0.3\""));
    }

    @Test
    public void linkOpensThePageWithItsLaunchPropsAndBridgeModuleRoutesAndCloses() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        Router.from(page).to("trcrn://host?module=TrcMall&page=detail&params=" + Uri.encode("{\"id\":\"7\"}"));
        Intent intent = shadowOf(app).getNextStartedActivity();
        Bundle props = intent.getBundleExtra(RnHostActivity.EXTRA_LAUNCH_OPTIONS);
        assertEquals("TrcMall", intent.getStringExtra(RnHostActivity.EXTRA_BUNDLE_NAME));
        assertEquals("detail", props.getString("page"));
        assertEquals("7", props.getString("id"));
        assertEquals("1.4.0.0", props.getString("appVersion"));

        RnHostActivity host = Robolectric.buildActivity(RnHostActivity.class, intent).setup().get();
        waitFor(() -> ((ViewGroup) host.findViewById(android.R.id.content)).getChildAt(0) instanceof ReactRootView);

        List<ReactInstanceManager> instances = ReactInstanceRegistry.getInstances();
        ReactApplicationContext context = (ReactApplicationContext) instances.get(instances.size() - 1).getCurrentReactContext();
        Rn2NativeBridgeHandler bridge = new Rn2NativeBridgeHandler(context);
        shadowOf(app).clearNextStartedActivities();
        bridge.openUrl("law://main?page=finance");
        assertEquals("com.alrenix.lawapp.module.trc.module.main.TrcMainActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        ReactInstanceRegistry.emitEvent("loginStatusChanged", true);
        assertTrue(ShadowLog.getLogsForTag("ReactNativeJS").stream()
                .anyMatch(l -> l.msg.equals("RCTDeviceEventEmitter.emit[loginStatusChanged, true]")));

        bridge.dismiss();
        assertTrue(host.isFinishing());
    }

    @Test
    public void aBundleSwitchedOffOnTheServerIsNotStarted() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        Router.from(page).to("trcrn://host?module=TrcLottery&page=home");
        RnHostActivity host = Robolectric.buildActivity(RnHostActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        waitFor(host::isFinishing);
        assertEquals("该模块维护中，请稍后再试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dataModuleKeepsTypedAndEncryptedValues() {
        Rn2NativeOperatingXmlDataHandler data = new Rn2NativeOperatingXmlDataHandler(new ReactApplicationContext(app));
        data.setData("ecardNo", true, "6222000011112222", "1");
        data.setData("visits", false, 7, "4");
        data.setData("rate", false, 1.5f, "5");
        List<Object> answers = new ArrayList<>();
        Callback answer = args -> answers.add(args[0]);
        data.getData("ecardNo", true, "1", null, answer, answer);
        data.getData("visits", false, "4", 0, answer, answer);
        data.getData("rate", false, "5", 0f, answer, answer);
        data.getData("missing", false, "1", null, answer, answer);
        assertEquals(Arrays.asList("6222000011112222", 7, 1.5f, "Key not found exception !"), answers);
        data.getData("ecardNo", false, "1", null, answer, answer);
        assertFalse(answers.get(4).toString().contains("6222000011112222"));
    }

    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
