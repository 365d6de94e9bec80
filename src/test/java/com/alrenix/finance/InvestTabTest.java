package com.alrenix.finance;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alrenix.finance.api.InvestApi;
import com.alrenix.finance.api.model.OrderIdRequest;
import com.alrenix.finance.fragment.ZeroBuyChannelFragment;
import com.alrenix.lawapp.model.InvestSbItemDetailModel;
import com.alrenix.lawapp.module.finance.fragment.invest.invest.detail.InvestSbDetailFragment2;
import com.alrenix.lawapp.module.finance.invest.InvestDetailApi;
import com.alrenix.server.LoopbackServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obveren.base.common.config.UserConfig;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.RequestHelper;
import com.obveren.core.http.ServerResultCode;
import com.torlenex.android.common.preferences.DevConfig;
import com.torlenex.android.router.Router;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.alrenix.finance.HomeAndMessagesTest.routed;
import static com.alrenix.finance.HomeAndMessagesTest.texts;
import static com.alrenix.finance.HomeAndMessagesTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The invest tab: the server's product types as tabs with badges (the three static tabs when
 * there are none), each channel's products, the plan and loan details with their tabs, and the
 * legacy detail with its records and invest barrage, all computed from the server's state.
 */
@RunWith(RobolectricTestRunner.class)
public class InvestTabTest {

    @Before
    public void setUp() {
        LoopbackServer.startAndPointDevConfig();
        UserConfig.setToken("token-10001");
    }

    @Test
    public void investTabShowsTheServersTypesAsTabsWithBadges() throws Exception {
        View root = routed("law://main?page=finance");
        List<String> titles = new ArrayList<>();
        synchronized (state()) {
            for (JsonElement e : state().list("financeTypes")) titles.add(e.getAsJsonObject().get("title").getAsString());
        }
        waitFor(() -> tabTitles(root).equals(titles) && texts(root).contains("稳盈计划 P2001"));
        TabLayout tabs = root.findViewById(R.id.financialRootTabLayout);
        // plans on sale: the badge of the plan tab, first in the server's list
        waitFor(() -> tabs.getTabAt(0).getCustomView().findViewById(R.id.financialTabIndicator).getVisibility() == View.VISIBLE);

        // the server's last type (零钱购) moved first: each red dot stays on the tab of its type
        JsonArray kept;
        synchronized (state()) {
            kept = state().list("financeTypes").deepCopy();
            JsonArray order = new JsonArray();
            order.add(kept.get(kept.size() - 1));
            for (int i = 0; i < kept.size() - 1; i++) order.add(kept.get(i));
            state().root().add("financeTypes", order);
        }
        try {
            titles.add(0, titles.remove(titles.size() - 1));
            View reordered = routed("law://main?page=finance");
            waitFor(() -> tabTitles(reordered).equals(titles));
            TabLayout moved = reordered.findViewById(R.id.financialRootTabLayout);
            // plans and transfers on sale: the dots of 计划 and 转让, now second and fourth
            waitFor(() -> moved.getTabAt(1).getCustomView().findViewById(R.id.financialTabIndicator).getVisibility() == View.VISIBLE
                    && moved.getTabAt(3).getCustomView().findViewById(R.id.financialTabIndicator).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, moved.getTabAt(0).getCustomView().findViewById(R.id.financialTabIndicator).getVisibility());
        } finally {
            synchronized (state()) {
                state().root().add("financeTypes", kept);
            }
        }
    }

    @Test
    public void withoutServerTypesTheStaticTabsShowAndAnUnknownTypeGetsAnEmptyTab() throws Exception {
        JsonObject unknown = new JsonObject();
        unknown.addProperty("type", "4");
        unknown.addProperty("title", "敬请期待");
        synchronized (state()) {
            for (JsonElement e : state().list("financeTypes")) e.getAsJsonObject().addProperty("enabled", false);
        }
        try {
            View root = routed("law://main?page=finance");
            waitFor(() -> tabTitles(root).equals(Arrays.asList("出借计划", "散标列表", "转让专区")));
            synchronized (state()) {
                state().list("financeTypes").add(unknown);
            }
            View withUnknown = routed("law://main?page=finance");
            waitFor(() -> tabTitles(withUnknown).equals(Collections.singletonList("敬请期待")) && texts(withUnknown).contains("暂无数据"));
        } finally {
            synchronized (state()) {
                state().list("financeTypes").remove(unknown);
                for (JsonElement e : state().list("financeTypes")) e.getAsJsonObject().addProperty("enabled", true);
            }
        }
    }

    @Test
    public void planTabListsPlansOnSaleThenTheSoldOutOnesAndFiltersByTerm() throws Exception {
        View root = routed("law://main?page=finance");
        waitFor(() -> texts(root).contains("稳盈计划 P2001"));
        RecyclerView list = visibleList(root, R.id.financeBjcgSbListRecyclerView);
        assertFalse(rowWith(list, "稳盈计划 P2001").findViewById(R.id.financialPlanItemOverImg).isShown());
        waitFor(() -> {
            list.scrollToPosition(2); // the cut after the 2 plans on sale
            View more = root.findViewById(R.id.clickToShowOver);
            return more != null && more.isShown();
        });
        root.findViewById(R.id.clickToShowOver).performClick();
        waitFor(() -> {
            list.scrollToPosition(3); // the first sold-out plan
            return texts(root).contains("月享计划 P2002");
        });
        assertTrue(rowWith(list, "月享计划 P2002").findViewById(R.id.financialPlanItemOverImg).isShown());

        // the term filter: 1 month leaves the newbie plan only
        root.findViewById(R.id.financeBjcgSbListTabStatus).performClick();
        RecyclerView terms = root.findViewById(R.id.financeBjcgSbListTabRecyclerView);
        waitFor(() -> rowWith(terms, "1个月") != null);
        rowWith(terms, "1个月").performClick();
        waitFor(() -> texts(root).contains("新手计划 P2003") && !texts(root).contains("稳盈计划 P2001"));
    }

    @Test
    public void newbieTabShowsTheCmsProductsAndTheNewbieCardOpensItsPlan() throws Exception {
        View root = routed("law://main?page=finance");
        selectTab(root, "新手专区");
        RecyclerView list = visibleList(root, R.id.financeRecommendRecyclerView);
        waitFor(() -> texts(list).contains("i存系列"));
        // the sold-out equity product (P2002) is shown sold out
        assertTrue(list.findViewById(R.id.financialProEqSoldOut).isShown());
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitFor(() -> texts(list).contains("新手专享 首投加息"));
        Activity main = activity(root);
        list.findViewById(R.id.financialNewBeeCoverView).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        View detail = open(shadowOf(main).getNextStartedActivity());
        waitFor(() -> texts(detail).contains("新手计划 P2003"));
    }

    @Test
    public void transferRecommendTabShowsTheLegacyItemsWithTheirProgress() throws Exception {
        View root = routed("law://main?page=finance");
        selectTab(root, "精选转让");
        waitFor(() -> texts(root).contains("转让-车贷 Z3001") && texts(root).contains("40%"));
        // nothing sold yet: the server sends a plain "0"
        JsonObject item = find("lzItems", "ITEMID", "Z3001");
        synchronized (state()) {
            item.addProperty("ITEMPROGRESS", "0");
        }
        try {
            View unsold = routed("law://main?page=finance");
            selectTab(unsold, "精选转让");
            waitFor(() -> texts(unsold).contains("转让-车贷 Z3001") && texts(unsold).contains("0%"));
        } finally {
            synchronized (state()) {
                item.addProperty("ITEMPROGRESS", "0.40");
            }
        }
    }

    @Test
    public void zeroBuyTabShowsTheServersChannelPageWhoseProductLinkOpensTheDetail() throws Exception {
        View root = routed("law://main?page=finance");
        selectTab(root, "零钱购");
        String url = DevConfig.serverUrl(ZeroBuyChannelFragment.channelUrl);
        assertTrue(url, url.startsWith(LoopbackServer.get().baseUrl()));
        waitFor(() -> webView(root) != null && url.equals(shadowOf(webView(root)).getLastLoadedUrl()));
        Matcher link = Pattern.compile("href=\"(alrenix://[^\"]+)\">稳盈计划 P2001<").matcher(BjcgPayTest.read(url));
        assertTrue(link.find());
        shadowOf(webView(root)).getWebViewClient().shouldOverrideUrlLoading(webView(root), link.group(1)); // the user taps it
        Intent next = shadowOf(activity(root)).getNextStartedActivity();
        View detail = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get().getWindow().getDecorView();
        waitFor(() -> texts(detail).contains("稳盈计划 P2001") && texts(detail).contains("计划介绍"));
    }

    @Test
    public void planDetailShowsItsTermLoansAndRecordsAndLetsTheUserLend() throws Exception {
        // P2003: the user's unpaid orders on P2001 (seeded, or left by other tests) offer 继续支付 there
        View root = routed("alrenix://to_bjcg_invest_detail?type=plan&itemId=P2003");
        waitFor(() -> texts(root).contains("立即出借") && texts(root).contains("消费贷 L1003")); // the plan's loans
        List<String> shown = texts(root);
        assertTrue(shown.toString(), shown.contains("服务期限") && shown.contains("1"));  // the term in months
        assertTrue(shown.contains("计划介绍") && shown.contains("《计划服务协议》"));
        double balance = find("bjcgAccounts", "userId", "10001").get("availableBalance").getAsDouble();
        // all the balance (less than what is left), in whole steps of the 100 minimum
        assertTrue(shown.contains(String.format("%.2f", Math.floor(balance / 100) * 100)));
        ((ViewPager) root.findViewById(R.id.viewpager)).setCurrentItem(2);
        waitFor(() -> texts(root).contains("郑**"));                                        // who lent on it
    }

    @Test
    public void loanDetailShowsRepaymentPlanAndFullBidReportToAVisitorWhoIsAskedToLogIn() throws Exception {
        UserConfig.setToken("");
        View root = routed("alrenix://to_bjcg_invest_detail?type=sanbiao&itemId=L1002");
        waitFor(() -> texts(root).contains("第1期") && texts(root).contains("还款状态：已还款"));
        assertTrue(texts(root).contains("还款中"));                                            // the closed button with the reason
        View visitor = routed("alrenix://to_bjcg_invest_detail?type=sanbiao&itemId=L1003");
        ((ViewPager) visitor.findViewById(R.id.viewpager)).setCurrentItem(2);
        waitFor(() -> texts(visitor).contains("首投：赵** 2000.00元"));
        View login = visitor.findViewById(R.id.detail_bottom_btn_login);
        assertTrue(login.isShown());
        login.performClick();
        Intent next = shadowOf(activity(visitor)).getNextStartedActivity();
        assertEquals("com.alrenix.account.LoginActivity", next.getComponent().getClassName());

        View pool = routed("alrenix://to_bjcg_invest_detail?type=uxuan&itemId=B5002");          // a pool product's visitor bar
        waitFor(() -> texts(pool).contains("u选 90天 B5002") && !pool.findViewById(R.id.detail_bottom_edit).isShown());
        assertTrue(pool.findViewById(R.id.detail_bottom_btn_login).isShown());
        assertEquals("登录后出借", ((TextView) pool.findViewById(R.id.detail_bottom_btn_login)).getText().toString());

        View paused = routed("alrenix://to_bjcg_invest_detail?type=uxuan&itemId=B5005");       // paused, 200000 still left
        waitFor(() -> texts(paused).contains("u选 180天 B5005") && texts(paused).contains("180天"));
        assertEquals("0.00元", ((TextView) paused.findViewById(R.id.detail_top_remain_amount)).getText().toString());
    }

    @Test
    public void anUnpaidOrderCanBeContinuedAndOncePaidShowsInTheDetailAndRecords() throws Exception {
        // L1001: the seed's unpaid order on L1003 keeps 继续支付 there after this one is paid
        double left = find("loans", "id", "L1001").get("availShare").getAsDouble();
        String payPassword = find("users", "id", "10001").get("payPassword").getAsString();
        AtomicReference<OrderIdRequest> order = new AtomicReference<>();
        RequestHelper.subscribe2(InvestApi.createSbTender("L1001", "1200"), ok(order));
        waitFor(() -> order.get() != null);

        View unpaid = routed("alrenix://to_bjcg_invest_detail?type=sanbiao&itemId=L1001");
        waitFor(() -> texts(unpaid).contains("继续支付"));
        AtomicReference<Object> paid = new AtomicReference<>();
        RequestHelper.subscribe2(InvestApi.paySbTender(order.get().orderId, payPassword, 0, "", 1), ok(paid));
        waitFor(() -> paid.get() != null);

        View root = routed("alrenix://to_bjcg_invest_detail?type=sanbiao&itemId=L1001");
        waitFor(() -> texts(root).contains(String.format("%.2f", left - 1200)) && texts(root).contains("立即出借"));
        ((ViewPager) root.findViewById(R.id.viewpager)).setCurrentItem(2);
        waitFor(() -> texts(root).contains("138****0001") && texts(root).contains("1200.00"));
    }

    @Test
    public void anAmountUnderTheMinimumIsRefusedByTheDetailBeforeAnyOrder() throws Exception {
        int orders = orderCount();
        String[][] cases = {{"type=plan&itemId=P2003", "50", "出借金额最低为100.00元"},
                {"type=sanbiao&itemId=L1001", "50", "出借金额最低为100.00元"},
                {"type=icun&itemId=B5003", "500", "出借金额需为1000.00的整数倍"}};       // a pool product, past the depository gate
        for (String[] c : cases) {
            View root = routed("alrenix://to_bjcg_invest_detail?" + c[0]);
            waitFor(() -> texts(root).contains("立即出借"));
            ((TextView) root.findViewById(R.id.detail_bottom_edit)).setText(c[1]);
            root.findViewById(R.id.detail_bottom_btn_tender).performClick();
            waitFor(() -> c[2].equals(ShadowToast.getTextOfLatestToast()));
        }
        assertEquals(orders, orderCount());
    }

    @Test
    public void legacyLoanDetailShowsTheLoanItsRecordsAndTheInvestBarrage() throws Exception {
        // someone lends now: the barrage shows what is newer than the last record a detail page showed
        JsonObject lent = new JsonObject();
        lent.addProperty("productId", "S4001");
        lent.addProperty("userName", "卫**");
        lent.addProperty("money", 1000);
        lent.addProperty("createDate", System.currentTimeMillis());
        synchronized (state()) {
            state().list("investRecords").add(lent);
        }
        Activity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Router.from(from).to("alrenix://to_invest_detail?itemId=S4001&type=0&loanInfoType=1");
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        View root = open(shadowOf(from).getNextStartedActivity());
        waitFor(() -> texts(root).contains("散标-车贷 S4001") && texts(root).contains("冯**"));
        waitFor(() -> {
            for (String text : texts(root)) if (text.contains("秒前") && text.contains("￥")) return true;
            return false;
        });

        // the loan's repayment plan and account survive the page being saved, which parcels its model
        AtomicReference<InvestSbItemDetailModel> loan = new AtomicReference<>();
        InvestDetailApi.getSbItemDetail("S4001", ok(loan));
        waitFor(() -> loan.get() != null);
        Parcel saved = Parcel.obtain();
        saved.writeBundle(InvestSbDetailFragment2.newInstance(loan.get(), "0", "").getArguments());
        saved.setDataPosition(0);
        InvestSbItemDetailModel restored = saved.readBundle(getClass().getClassLoader()).getParcelable("model");
        assertEquals(2, restored.getRepayDetail().size());
        assertEquals("1", restored.getLoanInfoType());
        assertEquals(loan.get().getBalanceDetail().getAvailableBalance(), restored.getBalanceDetail().getAvailableBalance());
    }

    @Test
    public void legacyBundleDetailShowsTheItemItsLoansAndItsRecords() throws Exception {
        View root = legacyDetail("alrenix://to_invest_detail?itemId=I5001&type=3&loanInfoType=1");
        // 立即出借, not 请先充值: the user's balance covers the step
        waitFor(() -> texts(root).containsAll(Arrays.asList("智投-季度 I5001", "立即出借", "散标-车贷 S4001", "散标-经营贷 S4002")));
        selectDetailTab(root, "出借记录");
        waitFor(() -> texts(root).containsAll(Arrays.asList("蒋**", "20000.00")));
    }

    @Test
    public void lxTenderDetailShowsTheItemItsLoanAndItsRecords() throws Exception {
        View root = legacyDetail("alrenix://to_invest_detail?type=5&term=X6001");
        waitFor(() -> texts(root).containsAll(Arrays.asList("乐享-月月 X6001", "散标-车贷 S4001")));
        selectDetailTab(root, "出借记录");
        waitFor(() -> texts(root).containsAll(Arrays.asList("杨**", "6000.00")));
    }

    /** Routes a legacy detail from a plain activity and starts the detail screen. */
    private static View legacyDetail(String uri) throws Exception {
        Activity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Router.from(from).to(uri);
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return open(shadowOf(from).getNextStartedActivity());
    }

    private static void selectDetailTab(View root, String title) throws InterruptedException {
        TabLayout tabs = root.findViewById(R.id.tabLayout);
        waitFor(() -> tabs.getTabCount() == 3);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (title.equals(String.valueOf(tabs.getTabAt(i).getText()))) ((ViewGroup) tabs.getChildAt(0)).getChildAt(i).performClick();
        }
    }

    private static com.alrenix.server.ServerState state() {
        return LoopbackServer.get().state();
    }

    private static JsonObject find(String list, String field, String value) {
        synchronized (state()) {
            return state().find(list, field, value);
        }
    }

    private static int orderCount() {
        synchronized (state()) {
            return state().list("bjcgOrders").size();
        }
    }

    private static List<String> tabTitles(View root) {
        TabLayout tabs = root.findViewById(R.id.financialRootTabLayout);
        List<String> titles = new ArrayList<>();
        for (int i = 0; tabs != null && i < tabs.getTabCount(); i++) titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        return titles;
    }

    /** Taps the tab with this title, as a user does. */
    private static void selectTab(View root, String title) throws InterruptedException {
        waitFor(() -> tabTitles(root).contains(title));
        TabLayout tabs = root.findViewById(R.id.financialRootTabLayout);
        int index = tabTitles(root).indexOf(title);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(index).performClick();
    }

    /** The list with this id on the pager page shown now. */
    private static RecyclerView visibleList(View root, int id) throws InterruptedException {
        ViewPager pager = root.findViewById(R.id.financialRootViewPager);
        AtomicReference<RecyclerView> found = new AtomicReference<>();
        waitFor(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                View page = pager.getChildAt(i);
                if (page.getLeft() == pager.getScrollX() && page.findViewById(id) != null) found.set(page.findViewById(id));
            }
            return found.get() != null;
        });
        return found.get();
    }

    private static Activity activity(View decor) {
        return (Activity) decor.findViewById(android.R.id.content).getContext();
    }

    private static WebView webView(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static View rowWith(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        return null;
    }

    private static View open(Intent intent) throws Exception {
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get().getWindow().getDecorView();
    }

    private static <T> HttpCallback<T> ok(AtomicReference<? super T> result) {
        return new HttpCallback<T>() {
            @Override
            public void onSuccess(T value) {
                result.set(value);
            }

            @Override
            public void onFailure(ServerResultCode code, String message) {
                throw new AssertionError(message);
            }
        };
    }
}
