package com.alrenix.finance;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrenix.crm.ChatHelper;
import com.alrenix.finance.fragment.lianlian.InviteRewardListFragment;
import com.alrenix.finance.fragment.lianlian.RewardFriendListFragment;
import com.alrenix.finance.widget.ActionDialog;
import com.alrenix.finance.widget.AuthenGuideDialog;
import com.alrenix.finance.widget.VipGiftDialog;
import com.alrenix.lawapp.component.hybrid.WebViewActivity;
import com.alrenix.lawapp.module.trc.module.main.TrcMainActivity;
import com.alrenix.lawapp.module.trc.module.main.home.TrcScanCodeLoginActivity;
import com.alrenix.server.LoopbackServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obveren.base.common.base.FragmentHostActivity;
import com.obveren.base.common.config.UserConfig;
import com.torlenex.android.common.loginstatus.LoginStatus;
import com.torlenex.android.common.preferences.DevConfig;
import com.torlenex.android.common.util.DensityUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import static com.alrenix.finance.HomeAndMessagesTest.routed;
import static com.alrenix.finance.HomeAndMessagesTest.texts;
import static com.alrenix.finance.HomeAndMessagesTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home tab's grid, login refresh, SVIP contact, popups and activity icon; the QR-login
 * approval screen, the customer-service chat and the invite reward and friend lists.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeExtrasTest {

    @Before
    public void setUp() {
        // Every test starts against the loopback server, with user 10001 logged in.
        LoopbackServer.startAndPointDevConfig();
        UserConfig.setToken("token-10001");
    }

    private static Activity home() {
        // Page 0 of the main activity is the home tab.
        return Robolectric.buildActivity(TrcMainActivity.class, new Intent().putExtra("selectPage", 0)).setup().get();
    }

    @Test
    public void gridHasItsHeightAndLoggingInShowsTheAssetsOnTheOpenHomeTab() throws Exception {
        // The test starts logged out so that the login broadcast below is a real transition.
        UserConfig.setToken("");
        Activity main = home();
        View root = main.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("平台公告"));
        // A height above zero shows that the grid was measured with its items rather than
        // collapsed.
        assertTrue(main.findViewById(R.id.recommendNavigationRecycler).getHeight() > 0);
        // The expected figure is computed from the server state, so the absence check below looks
        // for the actual amount.
        String balance = HomeAndMessagesTest.figure("availableBalance");
        assertFalse(texts(root).contains(balance));

        UserConfig.setToken("token-10001"); // a login page's success, as it reports it
        // The token is set before the broadcast, in the same order as a completed login.
        LoginStatus.broadcastStatus(true);
        waitFor(() -> texts(root).contains(balance));
    }

    @Test
    public void loggingOutHidesTheAssetsUntilTheNextLogin() throws Exception {
        Activity main = home();
        View root = main.getWindow().getDecorView();
        String total = HomeAndMessagesTest.figure("availableBalance", "frozen", "investmentMoney", "dueInProfit");
        String balance = HomeAndMessagesTest.figure("availableBalance");
        waitFor(() -> texts(root).contains(total) && texts(root).contains(balance));

        LoginStatus.broadcastStatus(false); // a logout, as the settings send it
        // The hidden panel is awaited first. The texts are then checked absent, since collect()
        // skips a GONE subtree.
        waitFor(() -> main.findViewById(R.id.financialAssetParView).getVisibility() == View.GONE);
        assertFalse(texts(root).contains(total) || texts(root).contains(balance));

        UserConfig.setToken("token-10001"); // the next login (a user without an account gets the real-name guide instead)
        LoginStatus.broadcastStatus(true);
        waitFor(() -> texts(root).contains(total) && main.findViewById(R.id.financialAssetParView).getVisibility() == View.VISIBLE);
    }

    @Test
    public void navsHelpCenterShowsTheServersHelpPage() throws Exception {
        Activity main = home();
        View navigation = main.findViewById(R.id.recommendNavigationRecycler);
        waitFor(() -> texts(navigation).contains("帮助中心"));
        HomeAndMessagesTest.rowWithText(navigation, "帮助中心").performClick();
        assertTrue(DepositoryAccountTest.page(DepositoryAccountTest.started(DepositoryAccountTest.WEB)).contains("如何开通存管账户？"));
    }

    @Test
    public void svipBarCopiesTheManagersWeChatIdAndOpensWeChat() throws Exception {
        ComponentName weChat = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        // Registers an activity with a MAIN/LAUNCHER filter for the package. Without that filter
        // the package has no launch intent, and the app's open step could not resolve it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(weChat);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(weChat, launcher);
        Activity main = home();
        View vip = main.findViewById(R.id.financeRecommendVip);
        waitFor(() -> vip.getVisibility() == View.VISIBLE); // seed: 10001 is SVIP

        vip.performClick();
        waitFor(() -> shown(ActionDialog.class) != null);
        click(shown(ActionDialog.class), "打开微信");
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard must hold exactly the manager id stored on the server for user 10001.
        assertEquals(customerService().get("managerWeixin").getAsString(), clipboard.getText().toString());
        assertEquals("com.tencent.mm", shadowOf(main).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void homeShowsTheMembersGiftClaimsItAndShowsTheActivityIconThatOpensItsLink() throws Exception {
        Activity main = home();
        // The gift dialog appears without any tap, from the member popup seeded on the server.
        waitFor(() -> shown(VipGiftDialog.class) != null);
        Dialog gift = shown(VipGiftDialog.class);
        assertTrue(texts(gift.getWindow().getDecorView()).contains("恒川为您精心准备了生日礼包\n恭祝生日快乐！"));
        int couponsBefore = coupons();

        click(gift, "立即领取");
        waitFor(() -> texts(gift.getWindow().getDecorView()).contains("领取成功，请至“我的卡券”查看"));
        // Claiming adds exactly one coupon for 10001 and marks the type-2 popup claimed.
        assertEquals(couponsBefore + 1, coupons());
        assertEquals("claimed", state("memberPopups", "popType", "2").get("status").getAsString());
        while (shadowOf(main).getNextStartedActivity() != null) ; // what the home tab opened before
        gift.findViewById(R.id.dialogVipGiftSee).performClick(); // 立即查看: the user's coupons
        String coupons = MineTabTest.opened(main);
        assertTrue(coupons, coupons.contains("FinanceBjcgMyCouponListFragment"));

        // the server's activity layer reaches the floating icon (60dp wide in the seed)
        View icon = main.findViewById(R.id.financeRecommendActiveImg);
        // Layout params are in pixels, so 60dp is converted and truncated to int before the
        // comparison.
        waitFor(() -> icon.getLayoutParams().width == (int) DensityUtil.dpToPx(60));
        waitFor(() -> icon.getVisibility() == View.VISIBLE); // once its image has arrived
        long now = SystemClock.uptimeMillis();
        // The tap is sent as a raw DOWN/UP pair at (5,5) rather than performClick, so it goes
        // through the icon's touch handling.
        icon.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals("https://jr.finance.example/activity/winter.html", shadowOf(main).getNextStartedActivity().getStringExtra(WebViewActivity.URL_KEY));
    }

    @Test
    public void specialCustomerSeesTheTagAndTheBannerOpensWithAShareButton() throws Exception {
        DepositoryAccountTest.logIn("10002"); // seed: a special customer
        Activity main = home();
        waitFor(() -> main.findViewById(R.id.financeSpecialTag).getVisibility() == View.VISIBLE);

        waitFor(() -> texts(main.getWindow().getDecorView()).contains("1/2"));
        ViewGroup banners = main.findViewById(R.id.financialBannerViewPager);
        List<String> opened = new ArrayList<>();
        // Every banner child is clicked. Each click must start an activity, or reading its extra
        // fails.
        for (int i = 0; i < banners.getChildCount(); i++) {
            banners.getChildAt(i).performClick();
            opened.add(shadowOf(main).getNextStartedActivity().getStringExtra(WebViewActivity.URL_KEY));
        }
        // Only one banner has to be the newbie page carrying a configToolbar parameter.
        assertTrue(opened.toString(), opened.stream().anyMatch(u -> u.contains("newbie.html") && u.contains("configToolbar=")));
        // its share logo, as every image, comes back as an image
        URLConnection logo = new URL(DevConfig.serverUrl("https://img.finance.example/banner/newbie-share.png")).openConnection();
        assertEquals("image/png", logo.getContentType());
    }

    @Test
    public void invitePageShowsEveryUsersCodeAndQr() throws Exception {
        DepositoryAccountTest.logIn("10002");
        View root = routed("alrenix://to_invite");
        ImageView qr = root.findViewById(com.alrenix.lawapp.R.id.invitingFrd_code);
        waitFor(() -> qr.getDrawable() != null);
        root.findViewById(com.alrenix.lawapp.R.id.invitingFrd_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) root.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // The invite code is looked up by the mobile number of user 10002.
        String code = state("inviteCodes", "mobile", "13800000002").get("code").getAsString();
        // The trailing "&" pins the end of the code, so a longer code with the same prefix does
        // not match.
        assertTrue(clipboard.getText().toString(), clipboard.getText().toString().contains("inviteCode=" + code + "&"));
    }

    @Test
    public void loggedOutHomeOffersTheRealNameGuideUntilItIsAnswered() throws Exception {
        UserConfig.setToken("");
        home();
        waitFor(() -> shown(AuthenGuideDialog.class) != null);
        Dialog guide = shown(AuthenGuideDialog.class);
        assertTrue(texts(guide.getWindow().getDecorView()).contains("实名认证可享100元返现"));
        click(guide, "暂不认证");
        // Answering the guide both closes it and clears the flag, so later logged-out launches do
        // not offer it again.
        assertFalse(guide.isShowing());
        assertFalse(UserConfig.isShowAuthenGuide());
    }

    @Test
    public void qrLoginApprovalScreenShowsItsButtonsAndCancelsOnTheServer() throws Exception {
        Activity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Activity approve = Robolectric.buildActivity(TrcScanCodeLoginActivity.class,
                TrcScanCodeLoginActivity.createIntent(from, "lg-pad-0002")).setup().get();
        List<String> shown = texts(approve.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("确认登录") && shown.contains("取消登录"));

        approve.findViewById(com.alrenix.lawapp.R.id.activity_trc_scan_qr_code_cancel).performClick();
        // The screen finishes at once. The server status is polled afterward because the cancel
        // request completes later.
        assertTrue(approve.isFinishing());
        waitFor(() -> "canceled".equals(state("qrLogins", "lgToken", "lg-pad-0002").get("status").getAsString()));
    }

    @Test
    public void onlineServiceButtonOpensTheChat() throws Exception {
        View page = routed("alrenix://to_financeAccount_customerService");
        List<Integer> opened = new ArrayList<>();
        ChatHelper.ChatUnreadListener listener = opened::add; // a chat opened reads its messages
        ChatHelper.addUnreadListener(listener);
        try {
            page.findViewById(com.alrenix.lawapp.R.id.viewKeFu).performClick();
        } finally {
            // ChatHelper's listeners are static, so the listener is removed even when the click
            // throws, keeping it out of later tests.
            ChatHelper.removeUnreadListener(listener);
        }
        // One click must open the chat exactly once.
        assertEquals(1, opened.size());
    }

    @Test
    public void inviteRewardsOpenTheirMonthsCommissionsAndFriendsAreListed() throws Exception {
        Activity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentHostActivity.launch(from, new InviteRewardListFragment());
        // launch() only starts a host activity, so the started intent is replayed here to build
        // it.
        Activity rewards = Robolectric.buildActivity(FragmentHostActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        View root = rewards.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("2026年11月邀请奖励")); // seed: 20.60 + 15.00 in November
        View row = HomeAndMessagesTest.rowWithText(root, "2026年11月邀请奖励");
        // 20.60 + 15.00 = 35.60. Checking the substring "35.6" accepts both "35.6" and "35.60".
        assertTrue(texts(row).toString(), texts(row).toString().contains("35.6"));

        row.performClick();
        Activity detail = Robolectric.buildActivity(FragmentHostActivity.class, shadowOf(rewards).getNextStartedActivity()).setup().get();
        View detailRoot = detail.getWindow().getDecorView();
        waitFor(() -> texts(detailRoot).contains("好友出借佣金"));
        // The detail lists only the clicked month's commissions.
        assertFalse(texts(detailRoot).contains("好友首投奖励")); // October's

        FragmentHostActivity.launch(from, new RewardFriendListFragment());
        View friends = Robolectric.buildActivity(FragmentHostActivity.class, shadowOf(from).getNextStartedActivity()).setup().get().getWindow().getDecorView();
        waitFor(() -> texts(friends).contains("139****0003(王*)") && texts(friends).contains("137****0004"));
    }

    private static Dialog shown(Class<? extends Dialog> type) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Dismissed dialogs are skipped. This returns the first showing dialog of the type, or
            // null.
            if (type.isInstance(dialog) && dialog.isShowing()) return dialog;
        }
        return null;
    }

    private static void click(Dialog dialog, String text) {
        View button = LegacyFinanceListsTest.withText(dialog.getWindow().getDecorView(), text);
        // Fails with the missing button text rather than throwing a NullPointerException on the
        // click.
        assertTrue("no " + text, button != null);
        button.performClick();
    }

    private static JsonObject state(String list, String field, String value) {
        synchronized (LoopbackServer.get().state()) {
            return LoopbackServer.get().state().find(list, field, value);
        }
    }

    private static JsonObject customerService() {
        return state("customerService", "userId", "10001");
    }

    private static int coupons() {
        // Counts only user 10001's coupons, under the state's lock.
        synchronized (LoopbackServer.get().state()) {
            int n = 0;
            for (JsonElement e : LoopbackServer.get().state().list("coupons")) {
                if ("10001".equals(e.getAsJsonObject().get("userId").getAsString())) n++;
            }
            return n;
        }
    }
}
