package com.alrenix.finance;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrenix.server.HomeEndpoints;
import com.alrenix.server.LoopbackServer;
import com.google.gson.JsonObject;
import com.obveren.base.common.config.UserConfig;
import com.torlenex.android.router.Router;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home tab (banners, shortcut grid, asset summary, recommended bids and plans, all from the
 * server) and the message center (reading a message marks it read on the server and on screen).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeAndMessagesTest {

    @Before
    public void setUp() {
        // Runs before every test so each screen talks to the loopback server. The token logs in
        // user 10001, whose seeded account, orders and messages the assertions read back.
        LoopbackServer.startAndPointDevConfig();
        UserConfig.setToken("token-10001");
    }

    @Test
    public void homeTabShowsTheServersBannersGridAssetsAndProducts() throws Exception {
        // selectPage 0 opens the main activity on its home tab.
        Activity main = Robolectric.buildActivity(Class.forName("com.alrenix.lawapp.module.trc.module.main.TrcMainActivity")
                .asSubclass(Activity.class), new Intent().putExtra("selectPage", 0)).setup().get();
        View root = main.getWindow().getDecorView();
        RecyclerView list = main.findViewById(R.id.financeRecommendRecyclerView);
        // header, news row, the 2 bids asked for (on sale first), 2 plans
        String total = figure("availableBalance", "frozen", "investmentMoney", "dueInProfit");
        // Both conditions are awaited together, so nothing is asserted until the list has all 6
        // rows and the asset total computed from the server state has been drawn.
        waitFor(() -> list.getAdapter().getItemCount() == 6 && texts(root).contains(total));

        List<String> shown = texts(root);
        assertTrue(shown.toString(), shown.contains("平台公告"));        // shortcut grid
        assertTrue(shown.contains("1/2"));                             // the 2 enabled banners
        // figure() reads the server state at call time, so the expected text follows whatever
        // earlier tests left in the account.
        assertTrue(shown.contains(figure("availableBalance")));        // balance; total = balance + frozen + invested + due
        // texts() sees only the rows the RecyclerView has laid out, so the list is scrolled before
        // each product is looked for.
        list.scrollToPosition(5);
        waitFor(() -> texts(root).contains("月享计划 P2002"));
        list.scrollToPosition(2);
        waitFor(() -> texts(root).contains("车贷周转 L1001"));
    }

    @Test
    public void readingAMessageMarksItReadOnTheServerAndOnScreen() throws Exception {
        // There is no wait between routing and starting the screen, so these routes are expected
        // to start their activity synchronously.
        View root = routed("alrenix://to_message_center");
        waitFor(() -> texts(root).contains("回款到账"));

        View row = rowWithText(root, "回款到账");
        View newBadge = row.findViewById(R.id.msgItemNew);
        assertEquals(View.VISIBLE, newBadge.getVisibility());
        row.findViewById(R.id.msgItemView).performClick();
        // Polls the server record and the redrawn row together, because the read request and the
        // badge update both finish later. The row is looked up again on each poll rather than
        // reusing the clicked view.
        waitFor(() -> message("m3").get("isRead").getAsInt() == 1 && rowWithText(root, "回款到账").findViewById(R.id.msgItemNew).getVisibility() == View.GONE);
        assertEquals("the other unread message stays unread", 0, message("m2").get("isRead").getAsInt());
    }

    @Test
    public void loggedOutHomeShowsBannersAndProductsButNoAssets() throws Exception {
        // An empty token is the logged-out state.
        UserConfig.setToken("");
        Activity main = Robolectric.buildActivity(Class.forName("com.alrenix.lawapp.module.trc.module.main.TrcMainActivity")
                .asSubclass(Activity.class), new Intent().putExtra("selectPage", 0)).setup().get();
        View root = main.getWindow().getDecorView();
        RecyclerView list = main.findViewById(R.id.financeRecommendRecyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 6 && texts(root).contains("1/2"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.recommendBanner).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.financialAssetParView).getVisibility());
    }

    @Test
    public void announcementsListShowsTheServersNewsNewestFirst() throws Exception {
        View root = routed("alrenix://to_public_announcement");
        waitFor(() -> texts(root).contains("关于系统升级维护的公告"));
        List<String> shown = texts(root);
        // indexOf gives -1 for a missing title. A missing second title therefore fails the check,
        // because the first is guaranteed present by the wait above.
        assertTrue(shown.indexOf("关于系统升级维护的公告") < shown.indexOf("存管银行切换完成"));
    }

    @Test
    public void tCoinPageShowsEarnedLessUsedAndExpiredCoins() throws Exception {
        View root = routed("alrenix://to_t_coin");
        waitFor(() -> texts(root).contains("180")); // 300 earned - 100 used - 20 expired
    }

    @Test
    public void legacyTransferDetailShowsTheServersItem() throws Exception {
        Activity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Router.from(from).to("alrenix://to_invest_detail?itemId=Z3001&type=1&loanInfoType=1");
        // Legacy detail routes start their screen later, so the started intent is awaited before
        // it is read.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        Activity detail = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        View root = detail.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("转让-车贷 Z3001") && texts(root).contains("许**"));
    }

    /** Opens a route from a plain activity and starts the screen the router asked for. */
    static View routed(String uri) throws Exception {
        Activity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Router.from(from).to(uri);
        // This is null if the router started nothing, and the next line then fails.
        Intent next = shadowOf(from).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        return screen.getWindow().getDecorView();
    }

    static JsonObject message(String id) {
        LoopbackServer server = LoopbackServer.get();
        // Reads under the state's monitor, the same lock every helper here takes, so the lookup is
        // never interleaved with other code holding it.
        synchronized (server.state()) {
            return server.state().find("messages", "id", id);
        }
    }

    static View rowWithText(View view, String text) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // A row is a view group whose direct parent is a RecyclerView. The first such group in
            // depth-first order containing the text is returned, or null if there is none.
            if (group.getParent() instanceof RecyclerView && texts(group).contains(text)) return group;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = rowWithText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A view that is not VISIBLE is skipped with its whole subtree, so texts() reports only
        // what is drawn. Visible children of an INVISIBLE parent are excluded too.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** The sum of user 10001's depository account fields as the server has them now, as the app shows it. */
    static String figure(String... fields) {
        synchronized (LoopbackServer.get().state()) {
            com.google.gson.JsonObject account = LoopbackServer.get().state().find("bjcgAccounts", "userId", "10001");
            double sum = 0;
            JsonObject user = LoopbackServer.get().state().find("users", "id", "10001");
            // Each named field is summed from the user's depository account. The exception is
            // dueInProfit, which takes the first element of HomeEndpoints.profit over the user's
            // state.
            for (String field : fields) { // the interest due is computed from the orders
                sum += "dueInProfit".equals(field) ? HomeEndpoints.profit(LoopbackServer.get().state(), user)[0] : account.get(field).getAsDouble();
            }
            // Two decimals, as the app shows amounts. For example, 1000.5 and 20 give "1020.50".
            return String.format("%.2f", sum);
        }
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Runs up to 200 rounds. Each round advances the main looper by 50 ms of virtual time and
        // sleeps 20 ms of real time so background requests can finish. The final assert turns a
        // timeout into a failure.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        assertTrue("condition reached in time", condition.getAsBoolean());
    }
}
