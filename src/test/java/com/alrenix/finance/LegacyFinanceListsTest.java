package com.alrenix.finance;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alrenix.finance.api.FinanceCenterApi;
import com.alrenix.finance.fragment.lianlian.CreditorRightsFragment;
import com.alrenix.finance.fragment.lianlian.DistributeFragment;
import com.alrenix.finance.fragment.lianlian.EarnsFragment2;
import com.alrenix.finance.fragment.lianlian.FundFragment;
import com.alrenix.server.LoopbackServer;
import com.brateria.android.common.widget.dialog.ConfirmDialog;
import com.google.gson.JsonObject;
import com.obveren.base.common.base.FragmentHostActivity;
import com.obveren.base.common.config.UserConfig;
import com.obveren.core.http.ErrorConvertor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.alrenix.finance.HomeAndMessagesTest.routed;
import static com.alrenix.finance.HomeAndMessagesTest.rowWithText;
import static com.alrenix.finance.HomeAndMessagesTest.texts;
import static com.alrenix.finance.HomeAndMessagesTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The legacy finance pages, opened through FragmentHostActivity (the hzcms inbox as the message
 * center's second page): each lists the seed user's data from the server replacement, and what
 * the user does there changes the server's state.
 */
@RunWith(RobolectricTestRunner.class)
public class LegacyFinanceListsTest {

    @Before
    public void setUp() {
        LoopbackServer.startAndPointDevConfig();
        // token-10001 is the seed user, the "10001" whose messages the inbox test picks out.
        UserConfig.setToken("token-10001");
    }

    @Test
    public void creditorRightsApplyThenCancelATransfer() throws Exception {
        Activity list = hosted(CreditorRightsFragment.newInstance());
        View root = list.getWindow().getDecorView();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // The adapter counts the four items plus one more row, as the fund lists' footer does.
        waitFor(() -> rows.getAdapter().getItemCount() == 4 + 1 && texts(root).contains("车贷周转 L1001"));

        View applyButton = rowWithText(root, "车贷周转 L1001").findViewById(R.id.tender_state_cancel); // 申请转让
        backThenNo(applyButton); // 你确定要转让？
        applyButton.performClick();
        confirm();
        Activity apply = next(list);
        View form = apply.getWindow().getDecorView();
        EditText shares = apply.findViewById(R.id.assigned_application_price_part);
        waitFor(() -> "5000".equals(shares.getText().toString()) && texts(form).contains("车贷周转 L1001"));
        shares.setText("3000");
        backThenNo(apply.findViewById(R.id.assigned_application_submit_btn)); // 提交后不能撤销和修改
        apply.findViewById(R.id.assigned_application_submit_btn).performClick();
        confirm();
        // ITEMSTATUS "2" means the transfer is running. The cancel below turns it back to "0".
        waitFor(() -> "2".equals(item("D5001").get("ITEMSTATUS").getAsString()));
        assertEquals("3000", item("D5001").get("ROLLOUTSHAREPORTION").getAsString());
        waitFor(apply::isFinishing);
        // the 转让申请 page the apply answered with: this item's transfer, and a link back to the app
        android.webkit.WebView signing = DepositoryAccountTest.webView(shadowOf(apply).getNextStartedActivity());
        String page = DepositoryAccountTest.read(signing.getUrl());
        // The signing page must name the item, the 3000 shares and the server's deadline for
        // D5001.
        assertTrue(page, page.contains("车贷周转 L1001") && page.contains("转让份数 3000") && page.contains("转让中，截止时间 " + item("D5001").get("TIME").getAsString()));
        DepositoryAccountTest.followAppLink(signing, page);
        // Following the app link finishes the activity that hosts the WebView.
        assertTrue(((Activity) signing.getContext()).isFinishing());

        // the list reloads (event 1012): the transfer now runs and can be cancelled
        waitFor(() -> "取消".equals(((TextView) rowWithText(root, "车贷周转 L1001").findViewById(R.id.tender_state_cancel)).getText().toString()));
        rowWithText(root, "车贷周转 L1001").findViewById(R.id.tender_state_cancel).performClick();
        confirm();
        waitFor(() -> "0".equals(item("D5001").get("ITEMSTATUS").getAsString()));
        // HOLDSHARES is back to the full 5000, since nothing was sold.
        assertEquals("5000", item("D5001").get("HOLDSHARES").getAsString()); // nothing sold: all of it is held again

        // D5003 sold 800 of its 2000 shares: its cancel withdraws the 1200 left, and the sold ones leave the holding
        com.google.gson.JsonArray kept = LoopbackServer.get().state().list("debtAssignments").deepCopy();
        try {
            // The row is looked up again on every call because the RecyclerView recycles row
            // views. When D5003's row isn't laid out yet, a blank TextView comes back, so waitFor
            // sees a false condition instead of a null.
            java.util.function.Supplier<TextView> button = () -> { // D5003's, its row scrolled into the list
                rows.scrollToPosition(2);
                View row = rowWithText(root, "消费贷 L1003");
                return row == null ? new TextView(list) : row.findViewById(R.id.tender_state_cancel);
            };
            waitFor(() -> "取消".equals(button.get().getText().toString()));
            button.get().performClick();
            confirm();
            waitFor(() -> "申请转让".equals(button.get().getText().toString()));
            // 2000 shares less the 800 sold leaves 1200 still held.
            assertTrue(texts(rowWithText(root, "消费贷 L1003")).contains("1200"));
            // The server refuses a 2000-share transfer now that only 1200 can be transferred.
            assertRefused("转让份数超过可转份数", () -> FinanceCenterApi.applyAssignment("D5003", "loan", "0", "2000.00", "2000", null).blockingFirst());
            button.get().performClick();
            confirm();
            Activity again = next(list);
            EditText offered = again.findViewById(R.id.assigned_application_price_part);
            waitFor(() -> "1200".equals(offered.getText().toString()));
            offered.setText("2000");
            // Typing more than the 1200 left brings up this toast. The submit below still records
            // 1200, not 2000.
            assertEquals("可转份数最高不能多于1200份", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            again.findViewById(R.id.assigned_application_submit_btn).performClick();
            confirm();
            waitFor(() -> "2".equals(item("D5003").get("ITEMSTATUS").getAsString()));
            assertEquals("1200", item("D5003").get("ROLLOUTSHAREPORTION").getAsString());
        } finally {
            // The list is swapped back while holding the state's monitor, the same lock item()
            // takes to read it.
            synchronized (LoopbackServer.get().state()) {
                LoopbackServer.get().state().root().add("debtAssignments", kept);
            }
        }
    }

    @Test
    public void assignmentRulesAreTheServers() {
        // 250 shares is not a multiple of 100.
        assertRefused("转让份数须为100的整数倍", () -> FinanceCenterApi.applyAssignment("D5001", "loan", "0", "250.00", "250", null).blockingFirst());
        assertRefused("该债权当前不可转让", () -> FinanceCenterApi.getAssignmentApplyInfo("D5003", "1").blockingFirst());
        assertRefused("该转让当前不可取消", () -> FinanceCenterApi.cancelAssignment("D5001", "loan").blockingFirst());
        // D6001 is refused as not existing for this token's user.
        assertRefused("出借记录不存在", () -> FinanceCenterApi.getAssignmentApplyInfo("D6001", "1").blockingFirst()); // another user's
    }

    @Test
    public void distributionShowsTheUsersHoldingsByType() throws Exception {
        View root = hosted(DistributeFragment.newInstance()).getWindow().getDecorView();
        waitFor(() -> texts(root).contains("8000.00") && texts(root).contains("1000.00") && texts(root).contains("5000.00"));
    }

    @Test
    public void earningsShowTheTotalAndTheNewestMonth() throws Exception {
        View root = hosted(EarnsFragment2.newInstance()).getWindow().getDecorView();
        // 82.00 + 105.00 + 114.67 earned; the newest month lent 16000.00 in 4 loans
        waitFor(() -> texts(root).contains("301.67"));
        List<String> shown = texts(root);
        assertTrue(shown.toString(), shown.contains("320.50") && shown.contains("16000.00") && shown.contains("4"));
    }

    @Test
    public void fundRecordsListAllThenOnlyTheRecharges() throws Exception {
        Activity page = hosted(FundFragment.newInstance());
        // the lists carry a footer row
        waitFor(() -> lists(page).size() == 1 && lists(page).get(0).getAdapter().getItemCount() == 4 + 1);
        assertTrue(texts(page.getWindow().getDecorView()).contains("-5000.00"));

        page.findViewById(R.id.fund_recharge).performClick(); // the recharges' list takes the place of the first
        waitFor(() -> lists(page).size() == 1 && lists(page).get(0).getAdapter().getItemCount() == 1 + 1);
        assertTrue(texts(lists(page).get(0)).contains("7288.20"));
    }

    @Test
    public void legacyInboxIsTheMessageCentersSecondPageAndReadingMarksRead() throws Exception {
        View root = routed("alrenix://to_message_center");
        ViewPager pager = root.findViewById(R.id.msgCenterViewPager);
        waitFor(() -> pager.getAdapter() != null);
        pager.setCurrentItem(1);
        waitFor(() -> texts(root).contains("债权转让成功"));

        rowWithText(root, "债权转让成功").findViewById(R.id.msgItemView).performClick();
        // Reading h3 sets READSTATE to "2". h2, not opened, stays at "1" until mark-all.
        waitFor(() -> "2".equals(LoopbackServer.get().state().find("hzcmsMessages", "MESSAGEID", "h3").get("READSTATE").getAsString())
                && rowWithText(root, "债权转让成功").findViewById(R.id.msgItemNew).getVisibility() == View.GONE);
        assertEquals("1", LoopbackServer.get().state().find("hzcmsMessages", "MESSAGEID", "h2").get("READSTATE").getAsString());

        // editing acts on the page showing: delete one of its messages, then mark all of them read
        root.findViewById(R.id.toolbar_right_txt).performClick(); // 编辑
        waitFor(() -> rowWithText(root, "债权转让成功").findViewById(R.id.msgItemCheckBox).getVisibility() == View.VISIBLE);
        rowWithText(root, "债权转让成功").findViewById(R.id.msgItemCheckBox).performClick();
        root.findViewById(R.id.msgDelete).performClick();
        confirm();
        waitFor(() -> LoopbackServer.get().state().find("hzcmsMessages", "MESSAGEID", "h3").has("deleted") && !texts(root).contains("债权转让成功"));
        root.findViewById(R.id.msgMarkAll).performClick();
        confirm();
        waitFor(() -> "2".equals(LoopbackServer.get().state().find("hzcmsMessages", "MESSAGEID", "h2").get("READSTATE").getAsString()));
    }

    @Test
    public void deletingAllOfTheSecondPageEmptiesItAndLeavesEditMode() throws Exception {
        com.google.gson.JsonArray kept = LoopbackServer.get().state().list("hzcmsMessages").deepCopy();
        try {
            View root = routed("alrenix://to_message_center");
            ViewPager pager = root.findViewById(R.id.msgCenterViewPager);
            waitFor(() -> pager.getAdapter() != null);
            pager.setCurrentItem(1);
            // The first of user 10001's undeleted messages, in stored order, taken from the
            // snapshot rather than the live state.
            String newest = null; // the first message the page lists
            for (com.google.gson.JsonElement e : kept) {
                JsonObject m = e.getAsJsonObject();
                if (newest == null && "10001".equals(m.get("userId").getAsString()) && !m.has("deleted")) newest = m.get("TITLE").getAsString();
            }
            // This is an effectively final copy so the lambdas can capture it.
            String shown = newest;
            waitFor(() -> texts(root).contains(shown));
            root.findViewById(R.id.toolbar_right_txt).performClick(); // 编辑
            root.findViewById(R.id.msgDeleteAll).performClick();
            confirm();
            // h1 being flagged shows the server has handled the delete-all.
            waitFor(() -> LoopbackServer.get().state().find("hzcmsMessages", "MESSAGEID", "h1").has("deleted"));
            waitFor(() -> {
                // Each poll measures and lays out the decor view at 720x1280 so the emptied list
                // and the toolbar's text are updated before they are checked.
                root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
                root.layout(0, 0, 720, 1280); // the next layout, with the list emptied
                return "编辑".equals(((TextView) root.findViewById(R.id.toolbar_right_txt)).getText().toString()) && !texts(root).contains(shown);
            });
        } finally {
            synchronized (LoopbackServer.get().state()) {
                LoopbackServer.get().state().root().add("hzcmsMessages", kept);
            }
        }
    }

    /** Back on the two-button question the button asks leaves it open until its no is tapped; the button then asks again. */
    private static void backThenNo(View button) throws InterruptedException {
        button.performClick();
        waitFor(() -> ConfirmDialog.dialog != null && ConfirmDialog.dialog.isShowing());
        ConfirmDialog asked = ConfirmDialog.dialog;
        // Back must leave the question open. Only its 取消 closes it.
        asked.onBackPressed();
        assertTrue(asked.isShowing());
        withText(asked.getWindow().getDecorView(), "取消").performClick();
        assertFalse(asked.isShowing());
    }

    /** Opens the page as the app hosts its pages, from a plain activity. */
    static Activity hosted(Fragment page) {
        // A plain FragmentActivity launches the page, and next() builds the FragmentHostActivity
        // from the intent it started.
        Activity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentHostActivity.launch(from, page);
        return next(from);
    }

    static Activity next(Activity from) {
        // Robolectric removes the intent from the shadow's queue, so each started activity is
        // built once. Call this only after something has started an activity.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(FragmentHostActivity.class, intent).setup().get();
    }

    static void confirm() throws InterruptedException {
        // ConfirmDialog.dialog holds the dialog shown last. This clicks 确定 on it once it is
        // showing.
        waitFor(() -> ConfirmDialog.dialog != null && ConfirmDialog.dialog.isShowing());
        withText(ConfirmDialog.dialog.getWindow().getDecorView(), "确定").performClick();
    }

    static View withText(View view, String text) {
        // Depth-first search that returns the first view whose text matches exactly, or null when
        // none does.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static List<RecyclerView> lists(Activity page) {
        List<RecyclerView> out = new ArrayList<>();
        ViewGroup container = page.findViewById(R.id.fundlist_frlay);
        // Each child of the frame holds one list. A size of 1 shows the recharge list replaced the
        // first one instead of being added beside it.
        for (int i = 0; i < container.getChildCount(); i++) out.add(container.getChildAt(i).findViewById(R.id.recyclerView));
        return out;
    }

    private static JsonObject item(String id) {
        LoopbackServer server = LoopbackServer.get();
        // The server thread changes this state, so the lookup is done under its lock.
        synchronized (server.state()) {
            return server.state().find("debtAssignments", "ITEMID", id);
        }
    }

    private static void assertRefused(String message, Runnable call) {
        try {
            call.run();
            fail("accepted: " + message);
        } catch (ErrorConvertor.LogicException e) {
            assertEquals(message, e.getResult().message);
        }
    }
}
