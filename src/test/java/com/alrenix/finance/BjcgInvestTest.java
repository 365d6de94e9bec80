package com.alrenix.finance;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.alrenix.finance.api.InvestApi;
import com.alrenix.finance.api.model.OrderIdRequest;
import com.alrenix.finance.flow.NumberUtils;
import com.alrenix.finance.fragment.cunguan.beijing.PlanListFragment;
import com.alrenix.server.LoopbackServer;
import com.google.gson.JsonObject;
import com.obveren.base.common.config.UserConfig;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.RequestHelper;
import com.obveren.core.http.ServerResultCode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import static com.alrenix.finance.HomeAndMessagesTest.texts;
import static com.alrenix.finance.HomeAndMessagesTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Depository ("bjcg") investing: the invest tab's plan channel lists the server's plans; a plan
 * order locks the amount on the plan, paying it moves it from the balance into the investment;
 * an amount under the minimum is refused with the server's message.
 */
@RunWith(RobolectricTestRunner.class)
public class BjcgInvestTest {

    @Before
    public void setUp() {
        // Every test starts the loopback server and points the dev config at it, so API calls and
        // routed pages read and change its in-memory state.
        LoopbackServer.startAndPointDevConfig();
        // The token of user 10001, whose account, orders and pay password the tests read back from
        // that state.
        UserConfig.setToken("token-10001");
    }

    @Test
    public void planChannelListsTheServersPlansWithRate() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, PlanListFragment.newInstance()).commitNow();
        View root = host.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("稳盈计划 P2001"));
        assertTrue(texts(root).toString(), texts(root).contains("8.00%"));
    }

    @Test
    public void planDetailRouteShowsTheServersPlanToAVisitor() throws Exception {
        UserConfig.setToken("");
        View root = HomeAndMessagesTest.routed("alrenix://to_bjcg_invest_detail?type=plan&itemId=P2001");
        waitFor(() -> texts(root).contains("稳盈计划 P2001"));
        // The page shows the plan's remaining amount with two decimals, so the server's figure is
        // formatted the same way before it is looked up.
        String left = String.format("%.2f", state("plans", "id", "P2001").get("availAmount").getAsDouble());
        assertTrue(texts(root).toString(), texts(root).contains(left)); // the amount left on the server
    }

    @Test
    public void investingInAPlanLocksTheAmountThenPayingTakesItFromTheBalance() throws Exception {
        // This entry is read again after the calls without a new lookup, so the assertions see it
        // as the server left it.
        JsonObject plan = state("plans", "id", "P2001");
        double left = plan.get("availAmount").getAsDouble();
        JsonObject account = state("bjcgAccounts", "userId", "10001");
        double balance = account.get("availableBalance").getAsDouble();

        AtomicReference<OrderIdRequest> order = new AtomicReference<>();
        // The failure sink is thrown away; a refused order leaves the reference null and the wait
        // never ends.
        RequestHelper.subscribe2(InvestApi.createPlanTender("P2001", 1000), callback(order, new AtomicReference<>()));
        waitFor(() -> order.get() != null);
        // The order locks the amount at once, before any payment: 50000 left becomes 49000.
        assertEquals(left - 1000, plan.get("availAmount").getAsDouble(), 0.001);
        assertEquals("UNPAID", state("bjcgOrders", "id", order.get().orderId).get("status").getAsString());

        String payPassword = state("users", "id", "10001").get("payPassword").getAsString();
        AtomicReference<Object> paid = new AtomicReference<>();
        RequestHelper.subscribe2(InvestApi.payPlanTender(order.get().orderId, payPassword, 0, "", 1), callback(paid, new AtomicReference<>()));
        waitFor(() -> paid.get() != null);
        assertEquals(balance - 1000, account.get("availableBalance").getAsDouble(), 0.001);
        assertEquals("PAID", state("bjcgOrders", "id", order.get().orderId).get("status").getAsString());
    }

    @Test
    public void anAmountUnderTheMinimumIsRefusedAndNothingIsLocked() throws Exception {
        JsonObject plan = state("plans", "id", "P2001");
        double left = plan.get("availAmount").getAsDouble();
        AtomicReference<OrderIdRequest> order = new AtomicReference<>();
        AtomicReference<String> refused = new AtomicReference<>();
        // 50 is below the plan's minimum, so the server answers through onFailure with its
        // message.
        RequestHelper.subscribe2(InvestApi.createPlanTender("P2001", 50), callback(order, refused));
        waitFor(() -> refused.get() != null);
        assertTrue(refused.get(), refused.get().contains("出借金额最低为"));
        // Only onSuccess sets this, so null proves no order was created.
        assertNull(order.get());
        assertEquals(left, plan.get("availAmount").getAsDouble(), 0.001);
    }

    @Test
    public void listAmountsAreShownWithTwoDecimalsAndBadInputAsZero() {
        assertEquals("8.00", NumberUtils.formatStringValue("8"));
        // Text that is not a number formats as zero rather than throwing.
        assertEquals("0.00", NumberUtils.formatStringValue("n/a"));
        assertEquals(0d, NumberUtils.parseDoubleSafe(null), 0);
    }

    /**
     * Success goes to ok and failure to failed; String.valueOf turns a null message into "null",
     * so a wait on failed still ends.
     */
    private static <T> HttpCallback<T> callback(AtomicReference<? super T> ok, AtomicReference<String> failed) {
        return new HttpCallback<T>() {
            @Override
            public void onSuccess(T result) {
                ok.set(result);
            }

            @Override
            public void onFailure(ServerResultCode code, String message) {
                failed.set(String.valueOf(message));
            }
        };
    }

    private static JsonObject state(String list, String field, String value) {
        LoopbackServer server = LoopbackServer.get();
        // Reads under the state's monitor, the same lock the tests hold when they change entries.
        synchronized (server.state()) {
            return server.state().find(list, field, value);
        }
    }
}
