package com.torlenex.android.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.alrenix.account.StandLoginActivity;
import com.alrenix.lawapp.component.router.RouterHelper;
import com.alrenix.lawapp.module.trc.module.main.TrcMainActivity;
import com.obveren.base.common.base.FragmentHostActivity;
import com.obveren.base.common.config.UserConfig;
import com.obveren.core.base.BridgeActivity;
import com.obveren.core.eventbus.Action;
import com.obveren.core.eventbus.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RouterTest {

    /** Receives what jsbridge://viewpager posts (event 2004, its "state" query parameter). */
    public static class PagerState {
        /**
         * The "state" query value arrives converted to a Boolean.
         */
        final List<Boolean> states = new ArrayList<>();

        @Action(2004)
        public void onState(Boolean state) {
            states.add(state);
        }
    }

    private final PagerState pager = new PagerState();
    private Activity activity;

    // The application (TestLawApplication) has run RouterHelper.init: redirect and fallback are set,
    // and the route map is being fetched from the loopback server.
    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        EventBus.getDefault().register(pager);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(pager);
        // Clearing the token keeps a login from one test from opening guarded routes in the next.
        UserConfig.setToken("");
    }

    @Test
    public void uriReachesItsHandlerWithItsQueryParameters() {
        Router.from(activity).to("jsbridge://viewpager?state=false");
        assertEquals(Collections.singletonList(false), pager.states);
    }

    @Test
    public void fragmentRouteOpensInTheHostWithItsArguments() {
        UserConfig.setToken("token-10001");
        // Query parameters become fragment arguments as strings: orderId is "7", not 7.
        Router.from(activity).to("alrenix://to_bjcg_creditorTransfer_plan_detail?orderId=7&orderTitle=Plan");
        Fragment page = hostedPage(shadowOf(activity).getNextStartedActivity());
        assertEquals("FinanceBjcgTransferPlanChildFragment", page.getClass().getSimpleName());
        assertEquals("7", page.getArguments().getString("orderId"));
        assertEquals("Plan", page.getArguments().getString("orderTitle"));
    }

    @Test
    public void unknownSchemeTakesTheFallback() {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("finance://to_login"));
        ResolveInfo other = new ResolveInfo();
        other.activityInfo = new ActivityInfo();
        other.activityInfo.packageName = "com.other.app";
        other.activityInfo.name = "com.other.app.MainActivity";
        // Registering another app for this VIEW intent gives the fallback a resolvable target. The
        // fallback passes the original URI on unchanged.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(view, other);

        Router.from(activity).to("finance://to_login");

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("finance://to_login", started.getDataString());
    }

    @Test
    public void loginGuardedRouteOpensLoginFirstAndGoesOnOnceLoggedIn() {
        UserConfig.setToken("");
        Router.from(activity).to("alrenix://passwordManager");

        // A guarded route first opens only BridgeActivity. The assertion below shows nothing else
        // starts until login returns.
        Intent bridgeIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(BridgeActivity.class.getName(), bridgeIntent.getComponent().getClassName());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // create() alone is enough, since the login screen is started for a result from the
        // bridge's onCreate.
        BridgeActivity bridge = Robolectric.buildActivity(BridgeActivity.class, bridgeIntent).create().get();
        ShadowActivity.IntentForResult login = shadowOf(bridge).getNextStartedActivityForResult();
        assertEquals(StandLoginActivity.class.getName(), login.intent.getComponent().getClassName());

        // The token must be set before the result arrives, so the bridge sees the user as logged
        // in.
        UserConfig.setToken("token-10001");
        shadowOf(bridge).callOnActivityResult(0, Activity.RESULT_OK, null);

        assertTrue(bridge.isFinishing());
        // The original route is started from the first activity, not from the finishing bridge.
        Fragment page = hostedPage(shadowOf(activity).getNextStartedActivity());
        assertEquals("PwdManagerFragment", page.getClass().getSimpleName());
    }

    @Test
    public void redirectFromTheRouteMapIsFollowed() throws InterruptedException {
        // the server's map sends law://old_invest to law://main?page=finance
        for (int i = 0; i < 400 && !RouterHelper.routerMap.containsKey("law://old_invest"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        Router.from(activity).to("law://old_invest");

        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(TrcMainActivity.class.getName(), main.getComponent().getClassName());
        // 0 is the default, so 1 shows the extra was set from page=finance.
        assertEquals(1, main.getIntExtra("selectPage", 0));
    }

    private static Fragment hostedPage(Intent intent) {
        assertEquals(FragmentHostActivity.class.getName(), intent.getComponent().getClassName());
        FragmentHostActivity host = Robolectric.buildActivity(FragmentHostActivity.class, intent).create().get();
        // Runs the host's pending fragment transaction, so the fragment is in android.R.id.content
        // when looked up.
        host.getSupportFragmentManager().executePendingTransactions();
        return host.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }
}
