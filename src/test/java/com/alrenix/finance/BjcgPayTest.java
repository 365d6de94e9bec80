package com.alrenix.finance;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrenix.finance.api.InvestApi;
import com.alrenix.finance.api.model.OrderIdRequest;
import com.alrenix.finance.flow.NumberUtils;
import com.alrenix.finance.fragment.cunguan.beijing.BeijingProductListFragment;
import com.alrenix.finance.fragment.cunguan.beijing.FinanceBjcgPayActivity;
import com.alrenix.finance.fragment.cunguan.beijing.authen.ResultFragment;
import com.alrenix.finance.widget.CouponPayDialog;
import com.alrenix.finance.widget.PasswordInputDialog;
import com.alrenix.lawapp.component.rn.handler.Rn2NativeCommonUtilHandler;
import com.alrenix.server.LoopbackServer;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableNativeMap;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obveren.base.common.config.UserConfig;
import com.obveren.base.fingerprint.FingerprintDialog;
import com.obveren.base.utils.AmountFormatter;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.RequestHelper;
import com.obveren.core.http.ServerResultCode;
import com.torlenex.android.router.Router;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.reactivex.Observable;

import static com.alrenix.finance.HomeAndMessagesTest.texts;
import static com.alrenix.finance.HomeAndMessagesTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * In-app pay of depository orders, opened the way the app opens the pay page (the order page's
 * link for loans, plans and transfers, the detail's continue-pay for pool products): the pay
 * password the server checks, a coupon, fingerprint pay; the server's balance, order and
 * coupon change. Also the pool product list and the RN captcha for pay.
 */
@RunWith(RobolectricTestRunner.class)
public class BjcgPayTest {

    /**
     * Must equal the pay password the server holds for user 10001; "135790" serves as the wrong
     * one.
     */
    private static final String PAY_PASSWORD = "246810";

    @Before
    public void setUp() {
        LoopbackServer.startAndPointDevConfig();
        UserConfig.setToken("token-10001");
    }

    @Test
    public void loanPlanAndTransferOrdersAreRefusedAWrongPayPasswordByTheServerThenPaid() throws Exception {
        // All three orders of 1000 are created up front; the first element is the kind segment of
        // the order page's URL.
        String[][] orders = {{"sanbiao", order(InvestApi.createSbTender("L1001", "1000"))},
                {"plan", order(InvestApi.createPlanTender("P2001", 1000))}, {"loanzq", order(InvestApi.createLzTender("T5003", "1000"))}};
        for (String[] o : orders) {
            // The income page is opened only for the plan, the one kind whose interest is checked.
            double balance = balance(), due = "plan".equals(o[0]) ? dueShown() : 0;
            FragmentActivity pay = payPageFromOrderPage(o[0], o[1]);
            // Cleared so the wait below cannot match the error toast of an earlier order in the
            // loop.
            ShadowToast.reset();
            agreeAndPay(pay);
            enterPassword("135790");
            waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("UNPAID", state("bjcgOrders", "id", o[1]).get("status").getAsString());
            assertEquals(balance, balance(), 0.001);

            // The second try stays on the same page with the box already agreed, so only submit is
            // pressed.
            pay.findViewById(R.id.detail_submit_btn).performClick();
            enterPassword(PAY_PASSWORD);
            waitFor(() -> "PAID".equals(state("bjcgOrders", "id", o[1]).get("status").getAsString()));
            assertEquals(balance - 1000, balance(), 0.001);
            waitFor(() -> pay.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ResultFragment));
            // 1000 at 8% is 1000 × 0.08 / 12 = 6.666…, shown as 6.67 a month; 12 × 6.67 = 80.04,
            // so the page must sum the rounded monthly figures.
            if ("plan".equals(o[0])) assertEquals(due + 12 * 6.67, dueShown(), 0.001); // 1000 at 8%: 6.67 a month for 12 months
        }
    }

    @Test
    public void aPaymentWithAnActivityMessageStillOpensTheResultPage() throws Exception {
        // A deep copy, so the finally block puts back the list exactly as it was and A2 is off
        // again for the other tests.
        JsonArray kept = LoopbackServer.get().state().list("payActivities").deepCopy();
        try {
            synchronized (LoopbackServer.get().state()) {
                state("payActivities", "id", "A2").addProperty("enabled", true); // a message for any paid amount
            }
            String orderId = order(InvestApi.createPlanTender("P2001", 1000));
            FragmentActivity pay = payPageFromOrderPage("plan", orderId);
            agreeAndPay(pay);
            enterPassword(PAY_PASSWORD);
            waitFor(() -> "PAID".equals(state("bjcgOrders", "id", orderId).get("status").getAsString()));
            waitFor(() -> pay.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ResultFragment));
        } finally {
            synchronized (LoopbackServer.get().state()) {
                // Replaces the whole member, which also drops any entries the payment added.
                LoopbackServer.get().state().root().add("payActivities", kept);
            }
        }
    }

    /** The interest due the income page shows. */
    private static double dueShown() throws Exception {
        TextView due = MineTabTest.routed("alrenix://to_myIncome").findViewById(R.id.earns_txt_lixi);
        waitFor(() -> due.getText().length() > 0);
        // The text must be a bare number; anything else throws NumberFormatException.
        return Double.parseDouble(due.getText().toString());
    }

    @Test
    public void poolOrderContinuedFromItsDetailIsPaidWithTheChosenCoupon() throws Exception {
        String orderId = order(InvestApi.createBjcgTender("B5003", "1000", "icun"));
        JsonObject coupon = usableCoupon(1000);
        // The label as the coupon dialog shows it; a double prints with at least one decimal, so a
        // rate of 2 reads "2.0%加息券".
        String label = coupon.get("couponType").getAsInt() == 0 ? coupon.get("rateValue").getAsDouble() + "%加息券"
                : AmountFormatter.formatAmount(coupon.get("cashBackAmt").getAsDouble()) + "元返现券";

        FragmentActivity detail = open("alrenix://to_bjcg_invest_detail?type=icun&itemId=B5003");
        // The detail loads asynchronously, so the button is clicked only once it is enabled.
        waitFor(() -> detail.findViewById(R.id.detail_bottom_btn_alreadyFull).isEnabled()); // 继续支付
        detail.findViewById(R.id.detail_bottom_btn_alreadyFull).performClick();
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        FragmentActivity pay = next(detail);
        View root = pay.getWindow().getDecorView();
        assertTrue(texts(root).toString(), texts(root).contains("i存 30天 B5003"));

        waitFor(() -> pay.findViewById(R.id.detail_submit_coupon_view).isEnabled()); // the usable coupons came
        pay.findViewById(R.id.detail_submit_coupon_view).performClick();
        RecyclerView coupons = ShadowDialog.getLatestDialog().findViewById(R.id.coupon_selector_recycleview);
        assertTrue(ShadowDialog.getLatestDialog() instanceof CouponPayDialog);
        // The dialog's list has no child rows until it is measured and laid out, and rowWithText
        // only searches laid-out children.
        layOut(coupons, 1280);
        rowWithText(coupons, label).performClick();
        assertTrue(texts(root).contains(label));

        pay.findViewById(R.id.detail_submit_btn).performClick();
        enterPassword("135790");
        waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("UNPAID", state("bjcgOrders", "id", orderId).get("status").getAsString());
        pay.findViewById(R.id.detail_submit_btn).performClick();
        enterPassword(PAY_PASSWORD);
        waitFor(() -> "PAID".equals(state("bjcgOrders", "id", orderId).get("status").getAsString()));
        // coupon is the entry found before paying; the server marks it used (status 1) and records
        // it on the order.
        assertEquals(1, coupon.get("status").getAsInt());
        assertEquals(coupon.get("cid").getAsString(), state("bjcgOrders", "id", orderId).get("couponId").getAsString());
    }

    @Test
    public void transferOrderIsPaidByFingerprintWithTheStoredPayPassword() throws Exception {
        String orderId = order(InvestApi.createLzTender("T5003", "1000"));
        double balance = balance();
        // Feature, detected hardware and one enrolled fingerprint are all set so the pay page
        // finds fingerprint pay usable.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager fingerprints = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        UserConfig.setFingerprintPayBjcg(PAY_PASSWORD); // fingerprint pay turned on

        FragmentActivity pay = payPageFromOrderPage("loanzq", orderId);
        agreeAndPay(pay);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof FingerprintDialog);
        fingerprints.authenticationSucceeds();

        waitFor(() -> "PAID".equals(state("bjcgOrders", "id", orderId).get("status").getAsString()));
        assertEquals(balance - 1000, balance(), 0.001);
        // The stored password was sent, so no password dialog was ever shown.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof PasswordInputDialog));
    }

    @Test
    public void orderPageOfATenderLoadsFromTheServerAndItsLinkReturnsToThePayPage() throws Exception {
        String orderId = order(InvestApi.createPlanTender("P2001", 1000));
        // the page InvestOrderFragment.submitTender routes to
        FragmentActivity web = open("https://finance.example/order/plan/" + orderId + "/payment");
        android.webkit.WebView page = find(web.getWindow().getDecorView(), android.webkit.WebView.class);
        String url = page.getUrl();
        // The order page is served by the loopback server, so read() can fetch its HTML.
        assertTrue(url, url.startsWith(LoopbackServer.get().baseUrl()));
        String link = payLink(read(url));

        // Robolectric's web view loads nothing, so the link is handed straight to the client as a
        // tap would.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link); // the user taps 确认支付
        Intent next = shadowOf(web).getNextStartedActivity();
        assertEquals(FinanceBjcgPayActivity.class.getName(), next.getComponent().getClassName());
        FragmentActivity pay = (FragmentActivity) Robolectric.buildActivity(FinanceBjcgPayActivity.class, next).setup().get();
        List<String> shown = texts(pay.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("稳盈计划 P2001") && shown.contains("1000.00"));
    }

    @Test
    public void planLentFromItsDetailIsPaidThroughItsOrderPage() throws Exception {
        payFromDetail("alrenix://to_bjcg_invest_detail?type=plan&itemId=P2003", "plans", "P2003", 300);
    }

    @Test
    public void loanLentFromItsDetailIsPaidThroughItsOrderPage() throws Exception {
        payFromDetail("alrenix://to_bjcg_invest_detail?type=sanbiao&itemId=L1001", "loans", "L1001", 400);
    }

    @Test
    public void poolProductLentFromItsDetailPassesTheDepositoryGateAndIsPaid() throws Exception {
        payFromDetail("alrenix://to_bjcg_invest_detail?type=uxuan&itemId=B5002", "pools", "B5002", 500);
    }

    @Test
    public void poolListShowsTheServersProductsBySeriesWithWhatIsLeft() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, BeijingProductListFragment.newInstance()).commitNow();
        RecyclerView list = host.findViewById(R.id.financeRecommendRecyclerView);
        // Eight rows: 1 newcomer + 2 u选 + 2 i存 + 2 series titles + 1 bottom.
        waitFor(() -> list.getAdapter().getItemCount() == 8); // newcomer, 2 u选, 2 i存, 2 titles, bottom
        layOut(list, 4000); // every row, not only those the small test screen shows
        double left = state("pools", "id", "B5003").get("availAmount").getAsDouble();
        List<String> shown = texts(list);
        assertTrue(shown.toString(), shown.contains("i存系列") && shown.contains("u选系列"));
        // The list shows what is left in units of ten thousand, so the server's amount is divided
        // by 10000 before formatting.
        assertTrue(shown.toString(), shown.contains(NumberUtils.formatDouble(left / 10000d) + "万"));
        assertTrue(shown.toString(), shown.contains("期限15天")); // the newcomer product
        assertTrue(shown.toString(), shown.contains("7.20") && shown.contains("30天"));
    }

    @Test
    public void poolDetailShowsTheServersFiguresIntroductionAndLoans() throws Exception {
        FragmentActivity detail = open("alrenix://to_bjcg_invest_detail?type=uxuan&itemId=B5002");
        View root = detail.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("还款方式")); // the introduction tab
        RecyclerView loans = detail.findViewById(R.id.recyclerView); // the loans tab
        waitFor(() -> {
            // Laid out again on every poll, since rows appear only after the loans arrive and a
            // layout pass binds them.
            layOut(loans, 1280);
            return texts(loans).contains("车贷周转 L1001");
        });
        assertTrue(texts(loans).toString(), texts(loans).contains("30000.00"));
        double left = state("pools", "id", "B5002").get("availAmount").getAsDouble();
        assertTrue(texts(root).toString(), texts(root).contains("u选 90天 B5002") && texts(root).contains(NumberUtils.formatDouble(left / 10000d) + "万"));
    }

    @Test
    public void rnCaptchaForPayAnswersJsWithTheSolvedChallenge() throws Exception {
        List<Object> answers = new ArrayList<>();
        new Rn2NativeCommonUtilHandler(new ReactApplicationContext(RuntimeEnvironment.getApplication()))
                .geeForPay("gt-1", "challenge-1", args -> answers.add(args[0]));
        waitFor(() -> !answers.isEmpty());
        WritableNativeMap answer = (WritableNativeMap) answers.get(0);
        assertEquals("success", answer.getString("status"));
        // The solved answer's code must contain a '|' separator.
        assertTrue(answer.toString(), answer.getString("code").contains("|"));
    }

    @Test
    public void aNewAccountAuthorizesAutoTenderFromALoanDetailThenLendsFromIt() throws Exception {
        JsonObject account = state("bjcgAccounts", "userId", "10001");
        synchronized (LoopbackServer.get().state()) {
            // Changed under the state's lock; without auto tender the detail shows the authorize
            // button clicked below.
            account.addProperty("autoTender", false); // as an account opened in the app has it
        }
        ActivityController<? extends Activity> screen = MineTabTest.routedScreen("alrenix://to_bjcg_invest_detail?type=sanbiao&itemId=L1001");
        FragmentActivity detail = (FragmentActivity) screen.get();
        waitFor(() -> detail.findViewById(R.id.detail_bottom_btn_frequency).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.detail_bottom_btn_frequency).performClick();
        FragmentActivity web = next(detail);
        android.webkit.WebView page = DepositoryAccountTest.webView(web);
        String answer = DepositoryAccountTest.submit(page, ""); // the page's confirm
        assertTrue(account.get("autoTender").getAsBoolean());
        DepositoryAccountTest.followAppLink(page, answer);
        assertTrue(web.isFinishing());
        // Replays the return to the detail so its resume work runs before lending.
        screen.pause().resume(); // back on the detail
        lend(detail, "loans", "L1001", 600);
    }

    /**
     * Lends the amount from the product's detail (tender button; then the order page's link where
     * the detail opens one) and pays it in-app: the balance, the order and what is left change.
     */
    private static void payFromDetail(String uri, String list, String id, int amount) throws Exception {
        lend(open(uri), list, id, amount);
    }

    private static void lend(FragmentActivity detail, String list, String id, int amount) throws Exception {
        // Loans track what is left as availShare, plans and pools as availAmount; either drops by
        // the amount lent.
        String field = "loans".equals(list) ? "availShare" : "availAmount";
        double left = state(list, "id", id).get(field).getAsDouble();
        double balance = balance();
        waitFor(() -> texts(detail.getWindow().getDecorView()).contains("立即出借"));
        ((TextView) detail.findViewById(R.id.detail_bottom_edit)).setText(String.valueOf(amount));
        detail.findViewById(R.id.detail_bottom_btn_tender).performClick();
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        FragmentActivity pay = next(detail);
        // Where the detail opens the order page instead of the pay page, its pay link is followed
        // to reach the pay page.
        if (!(pay instanceof FinanceBjcgPayActivity)) pay = payPageOf(pay);
        // Taken as the order just created, so nothing else may append an order between the tender
        // and here.
        JsonObject order = latestOrder();
        assertEquals(id, order.get("productId").getAsString());

        agreeAndPay(pay);
        enterPassword(PAY_PASSWORD);
        // The order entry is polled directly, so no new lookup is needed once the server marks it
        // paid.
        waitFor(() -> "PAID".equals(order.get("status").getAsString()));
        assertEquals(balance - amount, balance(), 0.001);
        assertEquals(left - amount, state(list, "id", id).get(field).getAsDouble(), 0.001);
    }

    /** The page the order's H5 link opens, as the web view hands the link to the Router. */
    static FragmentActivity payPageFromOrderPage(String kind, String orderId) throws Exception {
        return payPageOf(open("https://finance.example/order/" + kind + "/" + orderId + "/payment"));
    }

    private static FragmentActivity payPageOf(FragmentActivity web) throws Exception {
        android.webkit.WebView page = find(web.getWindow().getDecorView(), android.webkit.WebView.class);
        // The web view fetches nothing, so the page's HTML is fetched directly and its pay link
        // handed to the client.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, payLink(read(page.getUrl())));
        return next(web);
    }

    private static String payLink(String page) {
        // Takes the first app link to continue pay; on a miss the whole page is the failure
        // message.
        Matcher link = Pattern.compile("href=\"(alrenix://toBjcgContinuePay[^\"]+)\"").matcher(page);
        assertTrue(page, link.find());
        return link.group(1);
    }

    private static void agreeAndPay(FragmentActivity pay) throws Exception {
        // Lets the protocol config set the agreement box first, so the click acts on the state the
        // config leaves.
        idle(300); // the protocol config, which sets the agreement box from the order
        pay.findViewById(R.id.toProductRules).performClick(); // the agreement box
        pay.findViewById(R.id.detail_submit_btn).performClick();
    }

    static FragmentActivity open(String uri) {
        // A throwaway host; Router needs an activity to start from, and the intent it starts is
        // built by next.
        Activity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Router.from(from).to(uri);
        return next(from);
    }

    @SuppressWarnings("unchecked")
    private static FragmentActivity next(Activity from) {
        // Consumes the started intent; with none started, next.getComponent() throws
        // NullPointerException.
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            // Built from the intent's component class with the intent itself, so the target
            // activity receives its extras.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            return (FragmentActivity) Robolectric.buildActivity(type, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void enterPassword(String password) throws Exception {
        // After a wrong password the earlier dialog stays the latest until a new one is shown, so
        // it must also be showing.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PasswordInputDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.no_limit_bottom_edit)).setText(password);
        dialog.findViewById(R.id.no_limit_submit).performClick();
    }

    private static String order(Observable<OrderIdRequest> call) throws Exception {
        AtomicReference<String> id = new AtomicReference<>();
        RequestHelper.subscribe2(call, new HttpCallback<OrderIdRequest>() {
            @Override
            public void onSuccess(OrderIdRequest result) {
                id.set(result.orderId);
            }

            @Override
            public void onFailure(ServerResultCode code, String message) {
                // A refusal still ends the wait; callers then use the text as an order id and fail
                // at the next lookup.
                id.set("refused: " + message);
            }
        });
        waitFor(() -> id.get() != null);
        return id.get();
    }

    private static JsonObject usableCoupon(double amount) {
        LoopbackServer server = LoopbackServer.get();
        synchronized (server.state()) {
            for (JsonElement e : server.state().list("coupons")) {
                JsonObject coupon = e.getAsJsonObject();
                if ("10001".equals(coupon.get("userId").getAsString()) && coupon.get("status").getAsInt() == 0
                        && coupon.get("couponType").getAsInt() != 4 && coupon.get("minInvest").getAsDouble() <= amount) return coupon; // not a transfer coupon
            }
        }
        throw new AssertionError("no usable coupon left for " + amount);
    }

    private static void layOut(View view, int height) {
        // 720 wide exactly; the height is chosen by the caller so every row fits.
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, height);
    }

    private static View rowWithText(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError(text + " not in " + texts(list));
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View view, Class<T> type) {
        // Depth-first, returning the first match; null if no view of the type exists.
        if (type.isInstance(view)) return (T) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void idle(long ms) throws Exception {
        // Advances the main looper's clock, running tasks posted for that span.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }

    static String read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, StandardCharsets.UTF_8.name())) {
            // The "\\A" delimiter reads the whole body as one token; an empty body throws
            // NoSuchElementException.
            return s.useDelimiter("\\A").next();
        }
    }

    private static JsonObject latestOrder() {
        LoopbackServer server = LoopbackServer.get();
        synchronized (server.state()) {
            JsonArray orders = server.state().list("bjcgOrders");
            // The last entry is the newest order; an empty list throws.
            return orders.get(orders.size() - 1).getAsJsonObject();
        }
    }

    private static double balance() {
        return state("bjcgAccounts", "userId", "10001").get("availableBalance").getAsDouble();
    }

    private static JsonObject state(String list, String field, String value) {
        LoopbackServer server = LoopbackServer.get();
        synchronized (server.state()) {
            return server.state().find(list, field, value);
        }
    }
}
