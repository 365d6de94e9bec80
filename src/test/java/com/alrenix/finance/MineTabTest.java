package com.alrenix.finance;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrenix.finance.fragment.cunguan.beijing.TransferListFragment;
import com.alrenix.server.LoopbackServer;
import com.brateria.android.common.widget.dialog.ConfirmDialog;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obveren.base.common.config.UserConfig;
import com.torlenex.android.router.Router;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static com.alrenix.finance.HomeAndMessagesTest.rowWithText;
import static com.alrenix.finance.HomeAndMessagesTest.texts;
import static com.alrenix.finance.HomeAndMessagesTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The mine tab and what it opens, logged in as the seed user 13800000001: the account overview,
 * invest records (plan, loan and earlier-system tabs), a plan order's loans, funds flow, income,
 * coupons, repayments, transfers (the user's and the invest tab's market) and T-coins.
 */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {

    /**
     * Each test runs against the loopback server, logged in as user 10001.
     */
    @Before
    public void setUp() {
        LoopbackServer.startAndPointDevConfig();
        UserConfig.setToken("token-10001");
    }

    @Test
    public void mineTabShowsTheUsersFiguresAndGridAndRechargeOpensTheRechargePage() throws Exception {
        // The main activity is looked up by name. selectPage 2 opens the mine tab.
        Activity main = Robolectric.buildActivity(Class.forName("com.alrenix.lawapp.module.trc.module.main.TrcMainActivity")
                .asSubclass(Activity.class), new Intent().putExtra("selectPage", 2)).setup().get();
        View root = main.getWindow().getDecorView();
        // The balance is formatted to two decimals, as the screen shows it.
        String balance = String.format("%.2f", state("bjcgAccounts", "userId", "10001").get("availableBalance").getAsDouble());
        await(root, () -> shows(root, balance, "我的T币", "债权转让"));
        View couponEntry = rowWithName(root, "优惠券");
        waitFor(() -> couponEntry.findViewById(R.id.accountGridDot).getVisibility() == View.VISIBLE); // 2 usable coupons

        main.findViewById(R.id.account_detail_recharge).performClick();
        String recharge = opened(main); // the H5 recharge page, which the server's route map sends to the native form
        assertTrue(recharge, recharge.contains("RechargeFragment"));
    }

    @Test
    public void planRecordsShowTheUsersOrdersAndAnUnpaidOneCanBePaidOrCancelled() throws Exception {
        Activity records = routed("alrenix://to_investRecord");
        View root = records.getWindow().getDecorView();
        await(root, () -> shows(root, "2000.00", "10000.00"));
        assertTrue(allTexts(root).contains("8.00%+0.50%"));
        assertTrue(allTexts(root).contains("返现券"));
        // A paid order has no pay button.
        assertEquals(View.GONE, row(root, "10000.00").findViewById(R.id.planItemPay).getVisibility());
        View unpaid = row(root, "2000.00"); // found last: finding a row scrolls the list, which rebinds the rows

        unpaid.findViewById(R.id.planItemPay).performClick();
        String payPage = opened(records);
        assertTrue(payPage, payPage.contains("https://finance.example/order/plan/O8002/payment"));
        unpaid.findViewById(R.id.planItemCancle).performClick();
        // Cancelling asks for confirmation first.
        clickInDialog("确定");
        // The test waits both for the server to record the cancel and for the list to drop the
        // row.
        await(root, () -> "CANCELLED".equals(text("bjcgOrders", "id", "O8002", "status")) && !allTexts(root).contains("2000.00"));
    }

    @Test
    public void loanAndEarlierTabsShowRepayingSubscribingAndSettledHoldings() throws Exception {
        Activity records = routed("alrenix://to_investRecord");
        View root = records.getWindow().getDecorView();
        records.findViewById(R.id.financeBjcgRecordsTabSb).performClick();
        await(root, () -> shows(root, "经营贷 L1002", "4000.00"));
        TabLayout tabs = records.findViewById(R.id.financeBjcgTab);
        // Tab 1 holds the orders still subscribing, tab 2 the settled ones.
        tabs.getTabAt(1).select();
        await(root, () -> shows(root, "消费贷 L1003", "待付款", "已付款"));
        double total = state("loans", "id", "L1003").get("loanShare").getAsDouble();
        View unpaid = row(root, "消费贷 L1003"); // the seed's unpaid O8004
        assertEquals("继续支付", ((TextView) unpaid.findViewById(R.id.tender_state_investing)).getText().toString());
        assertEquals("取消支付", ((TextView) unpaid.findViewById(R.id.tender_state_investing_cancle)).getText().toString());
        unpaid.findViewById(R.id.tender_state_investing_cancle).performClick();
        clickInDialog("是");
        await(root, () -> "CANCELLED".equals(text("bjcgOrders", "id", "O8004", "status")));
        assertTrue(state("loans", "id", "L1003").get("availShare").getAsDouble() <= total); // it held its amount
        tabs.getTabAt(2).select();
        await(root, () -> shows(root, "经营贷 L1002", "2000.00"));

        records.findViewById(R.id.financeBjcgRecordsTabOther).performClick();
        await(root, () -> shows(root, "乐享No.20260315102030", "8000.00"));
        ((TabLayout) records.findViewById(R.id.memberInfoTabLayout)).getTabAt(1).select();
        await(root, () -> shows(root, "乐享No.20250915", "175.00"));
    }

    @Test
    public void planOrderDetailShowsItsLoansCouponAndContract() throws Exception {
        Activity detail = routed("alrenix://to_bjcg_investRecord_plan_detail?title=P2001&orderId=O8001&isEnd=0");
        View root = detail.getWindow().getDecorView();
        await(root, () -> shows(root, "经营贷 L1002", "车贷周转 L1001"));
        assertTrue(allTexts(root).contains("1500.00")); // 10000 less the 8500 matched
        await(root, () -> shows(root, "已使用返现券:返现20.00元"));
        detail.findViewById(R.id.planDetailRules).performClick();
        assertTrue(opened(detail).contains("plan-invest.html?orderId=O8001"));
    }

    @Test
    public void fundsFlowSwitchesFromAllToRechargesAndWithdrawals() throws Exception {
        Activity funds = routed("alrenix://to_cashFlow");
        View root = funds.getWindow().getDecorView();
        await(root, () -> shows(root, "充值-快捷充值", "出借-稳盈计划 P2001"));
        funds.findViewById(R.id.fund_recharge).performClick();
        await(root, () -> shows(root, "-1500.00") && !allTexts(root).contains("出借-稳盈计划 P2001"));
    }

    @Test
    public void incomeShowsTheLatestMonthsInterestFromThePaidOrders() throws Exception {
        View root = routed("alrenix://to_myIncome").getWindow().getDecorView();
        // December 2026: 10000 x 8% / 12 + 4000 x 8.5% / 12 + 2000 x 8.5% / 12, over 3 orders
        await(root, () -> shows(root, "109.17", "16000.00", "3"));
        // earned, as the months sum up: 3 x 66.67 (O8001) + 2 x 28.33 (O8003) + 6 x 14.17 (O8006)
        await(root, () -> "341.69".equals(((TextView) root.findViewById(R.id.earns_txt_history)).getText().toString()));
    }

    @Test
    public void couponTabsShowTheUsersCouponsOfEachState() throws Exception {
        // as the server has them now: other classes use the seed coupons and add gifts
        List<String> usable = couponNames(0), used = couponNames(1);
        Activity coupons = routed("alrenix://to_myCouponds");
        View root = coupons.getWindow().getDecorView();
        // The tab label carries the count of usable coupons.
        await(root, () -> shows(root, usable.toArray(new String[0])) && shows(root, "可使用(" + usable.size() + ")"));
        // A name that is also on a usable coupon would rightly show, so only names unique to used
        // coupons are checked as absent.
        for (String name : used) if (!usable.contains(name)) assertFalse(name, allTexts(root).contains(name));
        row(root, "50元返现券").findViewById(R.id.mycoupon_item_cover).performClick(); // C7002, usable
        TextView use = started(coupons).findViewById(R.id.mycoupon_details_btn);
        assertEquals(View.VISIBLE, use.getVisibility());
        assertEquals("立即使用", use.getText().toString());
        ((TabLayout) coupons.findViewById(R.id.mycoupon_tabLayout)).getTabAt(2).select();
        await(root, () -> shows(root, used.toArray(new String[0])) && shows(root, "已使用(" + used.size() + ")"));
    }

    @Test
    public void aFeeCouponsWithdrawButtonOpensTheWithdrawPage() throws Exception {
        // The copy keeps C7002's owner and usable status. Only id, name and type change, so the
        // button text comes from the type.
        JsonObject fee = state("coupons", "cid", "C7002").deepCopy(); // usable, as C7002
        fee.addProperty("cid", "C7099");
        fee.addProperty("couponName", "提现免费券");
        fee.addProperty("couponType", 3);
        // The server thread reads this list, so it is changed under its lock.
        synchronized (LoopbackServer.get().state()) {
            LoopbackServer.get().state().list("coupons").add(fee);
        }
        try {
            Activity coupons = routed("alrenix://to_myCouponds");
            View root = coupons.getWindow().getDecorView();
            await(root, () -> row(root, "提现免费券") != null);
            row(root, "提现免费券").findViewById(R.id.mycoupon_item_cover).performClick();
            Activity details = started(coupons);
            TextView withdraw = details.findViewById(R.id.mycoupon_details_btn);
            assertEquals("立即提现", withdraw.getText().toString());
            withdraw.performClick();
            String page = opened(details);
            assertTrue(page, page.contains("Withdraw"));
        } finally {
            synchronized (LoopbackServer.get().state()) {
                LoopbackServer.get().state().list("coupons").remove(fee);
            }
        }
    }

    @Test
    public void recentPaymentsListTheLoansDueRepaymentsAndTheEarlierSystemsBill() throws Exception {
        View root = routed("alrenix://to_recentPayment").getWindow().getDecorView();
        // O8003: 4000 at 8.5%, 2 of 6 months paid: 3 x 28.33 interest, then 4028.33
        await(root, () -> shows(root, "4113.32", "4028.33"));
        await(root, () -> shows(root, "乐享", "乐转"));
    }

    @Test
    public void aLoanHoldingIsPutUpForTransferAndTheTransferCancelled() throws Exception {
        ActivityController<? extends Activity> screen = routedScreen("alrenix://to_creditorTransfer");
        Activity list = screen.get();
        View root = list.getWindow().getDecorView();
        await(root, () -> shows(root, "稳盈计划 P2001"));
        // This screen lists the user's holdings, not the products on sale.
        assertFalse("not the product catalogue", allTexts(root).contains("月享计划 P2002"));
        list.findViewById(R.id.financeBjcgRecordsTabSb).performClick();
        await(root, () -> shows(root, "申请转让") && row(root, "经营贷 L1002") != null);
        row(root, "经营贷 L1002").findViewById(R.id.bjcgTransferApply).performClick();

        Activity submit = started(list);
        await(submit.getWindow().getDecorView(), () -> allTexts(submit.getWindow().getDecorView()).contains("经营贷 L1002"));
        submit.findViewById(R.id.toolbar_right_txt).performClick(); // 转让规则
        assertTrue(DepositoryAccountTest.page(DepositoryAccountTest.started(DepositoryAccountTest.WEB)).contains("转让手续费如何收取"));
        submit.findViewById(R.id.bjcgTansferSubmitTxt).performClick();
        clickInDialog("确定");
        waitFor(() -> transfer("O8003", "L1002") != null);
        // Status "1" is the pending state the list shows as 审核中.
        assertEquals("1", transfer("O8003", "L1002").get("status").getAsString());

        screen.pause().resume(); // back from the submit page
        await(root, () -> shows(root, "审核中"));
        row(root, "经营贷 L1002").findViewById(R.id.bjcgTransferCancle).performClick();
        clickInDialog("确定");
        waitFor(() -> shows(root, "申请转让") && transfer("O8003", "L1002") == null);
    }

    @Test
    public void theOtherTabListsTheEarlierSystemsTransfersAndOneIsCancelled() throws Exception {
        Activity list = routed("alrenix://to_creditorTransfer");
        View root = list.getWindow().getDecorView();
        list.findViewById(R.id.financeBjcgRecordsTabOther).performClick();
        await(root, () -> shows(root, "车贷 L0990", "已转让", "转让中"));
        // The list is copied so the seed's transfers can be put back after the cancel.
        com.google.gson.JsonArray kept = LoopbackServer.get().state().list("debtAssignments").deepCopy();
        row(root, "消费贷 L1003").findViewById(R.id.bjcgTransferCancle).performClick(); // D5003, 转让中
        waitFor(() -> ConfirmDialog.dialog != null && ConfirmDialog.dialog.isShowing());
        ConfirmDialog.dialog.onBackPressed(); // the user says no
        assertFalse(ConfirmDialog.dialog.isShowing());
        // Idling lets any request the dismissed dialog might have sent reach the server before the
        // state is checked.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals("nothing sent", "2", text("debtAssignments", "ITEMID", "D5003", "ITEMSTATUS"));
        row(root, "消费贷 L1003").findViewById(R.id.bjcgTransferCancle).performClick();
        clickInDialog("确定");
        waitFor(() -> "0".equals(text("debtAssignments", "ITEMID", "D5003", "ITEMSTATUS")));
        await(root, () -> texts(row(root, "消费贷 L1003")).contains("2个月")); // its term again, not the deadline
        synchronized (LoopbackServer.get().state()) {
            // The copy replaces the whole list, restoring D5003's earlier state for other tests.
            LoopbackServer.get().state().root().add("debtAssignments", kept); // as the seed has it
        }
    }

    @Test
    public void theOtherTabsApplyOpensTheServedApplyPageWhoseApplyStartsTheTransfer() throws Exception {
        ActivityController<? extends Activity> screen = routedScreen("alrenix://to_creditorTransfer");
        Activity list = screen.get();
        View root = list.getWindow().getDecorView();
        list.findViewById(R.id.financeBjcgRecordsTabOther).performClick();
        await(root, () -> row(root, "车贷周转 L1001") != null);
        row(root, "车贷周转 L1001").findViewById(R.id.bjcgTransferApply).performClick(); // D5001, 可转让
        Activity web = started(list);
        android.webkit.WebView page = DepositoryAccountTest.webView(web);
        // The served apply form is submitted with a transfer share of 2000.
        String answer = DepositoryAccountTest.submit(page, "ROLLOUTSHAREPORTION=2000");
        assertEquals("2", text("debtAssignments", "ITEMID", "D5001", "ITEMSTATUS"));
        assertEquals("2000", text("debtAssignments", "ITEMID", "D5001", "ROLLOUTSHAREPORTION"));
        DepositoryAccountTest.followAppLink(page, answer);
        // Following the page's app link closes the web page.
        assertTrue(web.isFinishing());
        screen.pause().resume(); // back on the tab
        await(root, () -> texts(row(root, "车贷周转 L1001")).contains("转让中"));
        // Cancelling puts D5001 back to its seed state for other tests.
        com.alrenix.finance.api.FinanceCenterApi.cancelAssignment("D5001", "loan").blockingFirst(); // as the seed has it
    }

    @Test
    public void aPlansLoanIsPutUpForTransferFromThePlansAssets() throws Exception {
        ActivityController<? extends Activity> screen = routedScreen("alrenix://to_bjcg_creditorTransfer_plan_detail?orderId=O8001&orderTitle=P2001");
        Activity items = screen.get();
        View root = items.getWindow().getDecorView();
        await(root, () -> row(root, "车贷周转 L1001") != null && row(root, "经营贷 L1002") != null);
        row(root, "车贷周转 L1001").findViewById(R.id.bjcgTransferListItemApply).performClick();
        Activity submit = started(items);
        await(submit.getWindow().getDecorView(), () -> allTexts(submit.getWindow().getDecorView()).contains("2500.00元"));
        waitFor(() -> submit.findViewById(R.id.bjcgTansferCouponView).getVisibility() == View.VISIBLE); // the transfer coupons came
        submit.findViewById(R.id.bjcgTansferCouponView).performClick();
        RecyclerView coupons = ShadowDialog.getLatestDialog().findViewById(R.id.coupon_selector_recycleview);
        // The dialog's list is never laid out on its own, and it binds no rows until it is
        // measured and laid out.
        coupons.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        coupons.layout(0, 0, 720, 1280);
        // Each transfer coupon shows how many days it has left.
        assertTrue(texts(rowWithText(coupons, "80%转让券")).toString(), texts(rowWithText(coupons, "80%转让券")).stream().anyMatch(t -> t.endsWith("天后过期")));
        rowWithText(coupons, "80%转让券").performClick(); // C7007
        submit.findViewById(R.id.bjcgTansferSubmitTxt).performClick();
        clickInDialog("确定");
        waitFor(() -> transfer("O8001", "L1001") != null);
        assertEquals("C7007", transfer("O8001", "L1001").get("couponId").getAsString());
        // Submitting with a coupon marks that coupon used.
        assertEquals("1", text("coupons", "cid", "C7007", "status")); // used
        screen.pause().resume();
        await(root, () -> shows(root, "审核中"));
    }

    @Test
    public void transferMarketListsTransfersOnSaleThenTransferredAndOpensOne() throws Exception {
        // The market fragment is hosted in a bare activity, outside the invest tab.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, TransferListFragment.newInstance()).commitNow();
        View root = host.getWindow().getDecorView();
        await(root, () -> shows(root, "车贷周转 L1001", "消费贷 L1003"));
        assertTrue(allTexts(root).contains("可投3000.00元"));
        assertTrue(allTexts(root).contains("已转让"));

        View detail = HomeAndMessagesTest.routed("alrenix://to_bjcg_invest_detail?type=zhuanrang&itemId=T5001");
        await(detail, () -> shows(detail, "转让编号T5001", "车贷周转 L1001"));
    }

    @Test
    public void tCoinsShowTheBatchDueFirstTheAboutPageAndEachFilterAlone() throws Exception {
        ActivityController<? extends Activity> screen = routedScreen("alrenix://to_t_coin");
        Activity coins = screen.get();
        View root = coins.getWindow().getDecorView();
        // 300 earned on 2026-12-01, 120 of it used or expired, the rest lasting 12 months
        await(root, () -> shows(root, "\t有180个T币即将过期(截至2027年12月01日),请尽快使用"));
        coins.findViewById(R.id.coin_about_txt).performClick();
        assertTrue(opened(coins).contains("https://jrhelp.finance.example/app/helpCenter/tcoin"));

        coins.findViewById(R.id.coin_bill_txt).performClick();
        await(root, () -> shows(root, "兑换加息券", "-100"));
        coins.findViewById(R.id.list_get).performClick();
        await(root, () -> shows(root, "出借奖励") && !allTexts(root).contains("兑换加息券"));
        // After recreation the exchange row shows again, so the income-only filter does not
        // survive the turn.
        screen.recreate(); // the phone turned
        View turned = screen.get().getWindow().getDecorView();
        await(turned, () -> shows(turned, "兑换加息券"));
    }

    @Test
    public void aRouteWithoutSchemeIsLeftAloneInsteadOfCrashing() {
        Activity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // A target with no scheme starts nothing and throws nothing.
        Router.from(from).to("0");
        assertEquals(null, shadowOf(from).getNextStartedActivity());
    }

    // ---- helpers ----

    /** Waits for the condition; the failure names what the screen shows. */
    static void await(View root, BooleanSupplier condition) throws Exception {
        try {
            waitFor(condition);
        } catch (AssertionError e) {
            throw new AssertionError("screen shows " + allTexts(root), e);
        }
    }

    static boolean shows(View root, String... wanted) {
        // Only presence counts: order is ignored, and a wanted text given twice is satisfied by
        // one occurrence.
        return allTexts(root).containsAll(java.util.Arrays.asList(wanted));
    }

    /** What the screen shows, its lists scrolled through row by row as a user would. */
    static List<String> allTexts(View root) {
        List<String> out = new ArrayList<>(texts(root));
        for (RecyclerView list : lists(root, new ArrayList<>())) {
            // Scrolling to each position binds every row in turn, since a recycled list only holds
            // the rows on screen.
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
                list.scrollToPosition(i);
                shadowOf(Looper.getMainLooper()).idle();
                out.addAll(texts(list));
            }
            // a swipe to the end, which asks for the next page where there is one
            list.scrollToPosition(0);
            shadowOf(Looper.getMainLooper()).idle();
            // Math.max keeps an empty list from being asked to scroll to position -1.
            list.smoothScrollToPosition(Math.max(0, list.getAdapter().getItemCount() - 1));
            // The second of idling lets the smooth scroll finish and any next-page request be
            // made.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        }
        return out;
    }

    /** The list row showing the text, scrolled into view; null when no row shows it. */
    static View row(View root, String text) {
        // The first row that shows the text wins, taking lists in view-tree order.
        for (RecyclerView list : lists(root, new ArrayList<>())) {
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
                list.scrollToPosition(i);
                shadowOf(Looper.getMainLooper()).idle();
                View row = rowWithText(list, text);
                if (row != null) return row;
            }
        }
        return null;
    }

    private static List<RecyclerView> lists(View view, List<RecyclerView> out) {
        // Hidden subtrees are skipped, so lists on unselected tabs or pages are not searched.
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof RecyclerView) out.add((RecyclerView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) lists(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    /** Routes the URI from a plain activity and starts the screen the router asked for. */
    static Activity routed(String uri) throws Exception {
        return routedScreen(uri).get();
    }

    static ActivityController<? extends Activity> routedScreen(String uri) throws Exception {
        Activity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Router.from(from).to(uri);
        return screen(from);
    }

    static Activity started(Activity from) throws Exception {
        return screen(from).get();
    }

    static ActivityController<? extends Activity> screen(Activity from) throws Exception {
        // The router may start the screen later, so this waits. peek leaves the intent in place
        // and get takes it.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        // setup takes the new activity through create, start and resume.
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
    }

    /** The data and extras of the next activity the screen started. */
    static String opened(Activity from) throws Exception {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        // A missing data URI shows as the text "null". Extras follow in key-set order.
        StringBuilder out = new StringBuilder(String.valueOf(next.getDataString()));
        if (next.getExtras() != null) for (String key : next.getExtras().keySet()) out.append(' ').append(next.getExtras().get(key));
        return out.toString();
    }

    static void clickInDialog(String text) throws Exception {
        // The dialog is read from ConfirmDialog's static field, so this acts on the last one
        // shown.
        waitFor(() -> ConfirmDialog.dialog != null && ConfirmDialog.dialog.isShowing());
        LegacyFinanceListsTest.withText(ConfirmDialog.dialog.getWindow().getDecorView(), text).performClick();
    }

    /** The account grid entry (its inflated item) whose name is the text. */
    static View rowWithName(View root, String name) {
        // The name's text view sits directly inside the grid item, so its parent is the item.
        return (View) LegacyFinanceListsTest.withText(root.findViewById(R.id.simpleGridLayoutTop), name).getParent();
    }

    static JsonObject state(String list, String field, String value) {
        LoopbackServer server = LoopbackServer.get();
        synchronized (server.state()) {
            return server.state().find(list, field, value);
        }
    }

    static String text(String list, String field, String value, String key) {
        JsonObject item = state(list, field, value);
        // Null when the list has no such item.
        return item == null ? null : item.get(key).getAsString();
    }

    /** The names of user 10001's coupons of a status (0 usable, 1 used). */
    static List<String> couponNames(int status) {
        LoopbackServer server = LoopbackServer.get();
        List<String> names = new ArrayList<>();
        synchronized (server.state()) {
            for (JsonElement e : server.state().list("coupons")) {
                JsonObject c = e.getAsJsonObject();
                if ("10001".equals(c.get("userId").getAsString()) && c.get("status").getAsInt() == status) names.add(c.get("couponName").getAsString());
            }
        }
        return names;
    }

    /** The user's transfer of a holding not cancelled, or null. */
    static JsonObject transfer(String orderId, String loanId) {
        LoopbackServer server = LoopbackServer.get();
        synchronized (server.state()) {
            for (JsonElement e : server.state().list("loanTransfers")) {
                JsonObject t = e.getAsJsonObject();
                // Cancelled transfers are skipped, so a holding put up again after a cancel is
                // found by its live transfer.
                if (orderId.equals(t.get("orderId").getAsString()) && loanId.equals(t.get("loanId").getAsString())
                        && !"CANCELLED".equals(t.get("status").getAsString())) return t;
            }
            return null;
        }
    }
}
