package com.alrenix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * The mine tab's endpoints (part of the LoopbackServer stand-in): the user's invest records,
 * bills, revenues, funds flow, plan contracts, coupons and account grid, and the earlier system's
 * records and earning bill. They read the user's depository orders ("bjcgOrders": kind plan or
 * sanbiao, status UNPAID / PAID / CANCELLED, createDate, repaidPeriods = the monthly periods paid
 * back so far, couponId, and for a plan the loans its money is matched to, "matches"), the user's
 * recharges and withdrawals ("bjcgFunds"), "coupons", "accountGrids" and "txcmsInvestments".
 * A paid order earns rate / 12 of its money each month and gets its principal back with the last
 * period. A loan order is subscribing while its loan is on sale (status 30), repaying after that,
 * and settled once every period is paid; a plan order is settled the same way.
 */
public class MineEndpoints {

    static final String BJCG = "proxy/trc_bjcg/";

    static void register(LoopbackServer server) {
        final ServerState state = server.state();
        // InvestApi (OutputResult)
        server.route("GET", BJCG + "u/order/plan/userInvestDetailList", r -> planLoans(state, r));
        server.route("GET", BJCG + "coupon/couponProfitOrCashbackAmount", r -> couponProfit(state, r));
        server.route("GET", BJCG + "contract/plan/contractsByOrderId/{orderId}", r -> contract(state, r));
        server.route("GET", BJCG + "u/loan/bills", r -> loanBills(state, r));
        server.route("GET", BJCG + "u/order/loan/applyPurchase", r -> applyPurchase(state, r));
        server.route("GET", BJCG + "u/myAccount/loan/recentPaymentRecord", r -> recentPayments(state, r));
        server.route("GET", BJCG + "u/revenues", r -> revenues(state, r));
        // AlrenixApi.getFundList (code/message/data)
        server.route("GET", "proxy/alrenix/u/account/funds", r -> funds(state, r));
        // FinanceRiskApi.getDynamicConfigFour/Five (OutputResult): the account grids
        server.route("GET", "proxy/contentweb/dynamicConfig", r -> grids(state, r));
        // CouponApi (code/message/data)
        server.route("GET", "proxy/coupon/biz/u/coupon/count", r -> couponCount(state, r));
        server.route("GET", "proxy/coupon/biz/u/coupon/list", r -> couponList(state, r));
        // InvestApi.getHisInvestRecords (plain body) and FinanceCenterApi.getEarningBill (clientInterface.do)
        server.route("GET", "proxy/txcms/myInvest/investSeconds", r -> legacyRecords(state, r));
        server.rpc("getEarningBill", r -> earningBill(state, r));
    }

    // ---- orders and their schedules ----

    /** The user's orders of a kind (plan, sanbiao), newest first, cancelled ones left out. */
    static List<JsonObject> orders(ServerState state, JsonObject user, String kind) {
        List<JsonObject> out = new ArrayList<>();
        JsonArray all = state.list("bjcgOrders");
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject order = all.get(i).getAsJsonObject();
            if (!user.get("id").getAsString().equals(text(order, "userId")) || "CANCELLED".equals(text(order, "status"))) continue;
            if (kind == null || kind.equals(text(order, "kind"))) out.add(order);
        }
        return out;
    }

    /** The user's own order of that id, or null. */
    static JsonObject ownOrder(ServerState state, JsonObject user, String id) {
        JsonObject order = id == null ? null : state.find("bjcgOrders", "id", id);
        return order != null && user.get("id").getAsString().equals(text(order, "userId")) ? order : null;
    }

    static JsonObject product(ServerState state, JsonObject order) {
        return state.find(text(order, "productList"), "id", text(order, "productId"));
    }

    static String title(JsonObject product) {
        return product.has("name") ? text(product, "name") : text(product, "loanTitle");
    }

    static double rate(JsonObject product) {
        return number(product.has("yearRate") ? text(product, "yearRate") : text(product, "baseRate"));
    }

    /** The term in months, from the product's term name ("12个月"). */
    static int months(JsonObject product) {
        return Math.max(1, (int) number(text(product, "termName").replaceAll("[^0-9]", "")));
    }

    /** When the order was made; an order the pay flow wrote without one gets the time it is first read. */
    static long created(JsonObject order) {
        if (!order.has("createDate")) order.addProperty("createDate", System.currentTimeMillis());
        return order.get("createDate").getAsLong();
    }

    static int repaid(JsonObject order) {
        return order.has("repaidPeriods") ? order.get("repaidPeriods").getAsInt() : 0;
    }

    /** The date of the order's k-th monthly period. */
    static long period(JsonObject order, int k) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(created(order));
        calendar.add(Calendar.MONTH, k);
        return calendar.getTimeInMillis();
    }

    static double interest(ServerState state, JsonObject order) {
        return round(order.get("money").getAsDouble() * rate(product(state, order)) / 100 / 12);
    }

    /** UNPAID, SUBSCRIBING (paid, the loan still on sale), REPAY or SETTLE. */
    static String stage(ServerState state, JsonObject order) {
        JsonObject product = product(state, order);
        if (!"PAID".equals(text(order, "status"))) return "UNPAID";
        if ("sanbiao".equals(text(order, "kind")) && "30".equals(text(product, "status"))) return "SUBSCRIBING";
        return repaid(order) >= months(product) ? "SETTLE" : "REPAY";
    }

    /** The app's order status codes: 160 unpaid, 180 paid, 200 settled. */
    static String statusCode(ServerState state, JsonObject order) {
        String stage = stage(state, order);
        return "UNPAID".equals(stage) ? "160" : "SETTLE".equals(stage) ? "200" : "180";
    }

    static double matched(JsonObject order) {
        double sum = 0;
        if (order.has("matches")) for (JsonElement e : order.getAsJsonArray("matches")) sum += e.getAsJsonObject().get("principal").getAsDouble();
        return sum;
    }

    /** Adds the order's coupon (type, its name, value) under the app's coupon keys. */
    static void addCoupon(ServerState state, JsonObject order, JsonObject into) {
        JsonObject coupon = order.has("couponId") ? state.find("coupons", "cid", text(order, "couponId")) : null;
        if (coupon == null) return;
        int type = coupon.get("couponType").getAsInt();
        into.addProperty("couponType", String.valueOf(type));
        into.addProperty("couponTypeStr", type == 1 ? "返现券" : type == 0 ? "加息券" : text(coupon, "couponName"));
        into.addProperty("couponValue", type == 1 ? text(coupon, "cashBackAmt") : text(coupon, "rateValue"));
    }

    /** The user's plan orders, newest first, one page (InvestApi.getPlanInvestRecords). */
    static LoopbackServer.Reply planRecords(ServerState state, LoopbackServer.Request r) {
        if (r.user == null) return Envelopes.unauthorized();
        JsonArray list = new JsonArray();
        List<JsonObject> mine = orders(state, r.user, "plan");
        for (JsonObject order : page(mine, r, "pageIndex", "pageSize")) {
            JsonObject plan = product(state, order);
            double money = order.get("money").getAsDouble(), matched = "PAID".equals(text(order, "status")) ? matched(order) : 0;
            JsonObject item = new JsonObject();
            item.addProperty("id", text(order, "id"));
            item.addProperty("orderId", text(order, "id"));
            item.addProperty("planId", text(plan, "id"));
            item.addProperty("planTitle", title(plan));
            item.addProperty("money", money);
            item.addProperty("matchMoney", matched);
            item.addProperty("unmatchedMoney", money - matched);
            item.addProperty("term", months(plan));
            item.addProperty("termMonth", months(plan));
            item.addProperty("baseRate", rate(plan));
            item.addProperty("addRate", number(text(plan, "addRate")));
            item.addProperty("yearRate", rate(plan));
            item.addProperty("status", statusCode(state, order));
            item.addProperty("repayMethodDisplay", text(plan, "repayMethodName"));
            item.addProperty("createDate", created(order));
            item.addProperty("isEnd", "SETTLE".equals(stage(state, order)) ? -1 : 0);
            addCoupon(state, order, item);
            list.add(item);
        }
        JsonObject out = new JsonObject();
        out.add("pageInfo", pageInfo(r, mine.size()));
        out.add("investPlanList", list);
        return Envelopes.output(out);
    }

    /** The loans a paid plan order is matched to, with each one's next repayment. */
    static LoopbackServer.Reply planLoans(ServerState state, LoopbackServer.Request r) {
        if (r.user == null) return Envelopes.unauthorized();
        JsonObject order = ownOrder(state, r.user, r.param("orderId"));
        if (order == null) return Envelopes.httpError(404, 404, "订单不存在");
        List<JsonObject> matches = new ArrayList<>();
        if (order.has("matches") && "PAID".equals(text(order, "status"))) {
            for (JsonElement e : order.getAsJsonArray("matches")) matches.add(e.getAsJsonObject());
        }
        JsonArray loans = new JsonArray();
        for (JsonObject match : page(matches, r, "pageIndex", "pageSize")) {
            JsonObject loan = state.find("loans", "id", text(match, "loanId"));
            double principal = match.get("principal").getAsDouble();
            boolean settled = repaid(order) >= months(product(state, order));
            JsonObject item = new JsonObject();
            item.addProperty("id", text(order, "id") + "-" + text(loan, "id"));
            item.addProperty("loanInfoId", text(loan, "id"));
            item.addProperty("loanInfoTitle", text(loan, "loanTitle"));
            item.addProperty("principal", principal);
            item.addProperty("loanTerm", months(loan));
            item.addProperty("repayDate", settled ? 0 : period(order, repaid(order) + 1));
            item.addProperty("repayAmount", settled ? 0 : round(principal * rate(loan) / 100 / 12));
            item.addProperty("repayStatus", settled ? "2" : "1");
            item.addProperty("repayStatusName", settled ? "已结清" : "还款中");
            item.addProperty("loanDetailUrl", "alrenix://to_bjcg_invest_detail?type=sanbiao&itemId=" + text(loan, "id"));
            loans.add(item);
        }
        JsonObject out = new JsonObject();
        out.addProperty("money", order.get("money").getAsDouble());
        out.addProperty("unMatchMoney", order.get("money").getAsDouble() - matched(order));
        addCoupon(state, order, out);
        out.add("pageInfo", pageInfo(r, matches.size()));
        out.add("loanList", loans);
        return Envelopes.output(out);
    }

    /** The cash back, or the extra interest over the term, the order's coupon brings. */
    static LoopbackServer.Reply couponProfit(ServerState state, LoopbackServer.Request r) {
        if (r.user == null) return Envelopes.unauthorized();
        JsonObject order = ownOrder(state, r.user, r.param("orderId"));
        if (order == null) return Envelopes.httpError(404, 404, "订单不存在");
        JsonObject coupon = order.has("couponId") ? state.find("coupons", "cid", text(order, "couponId")) : null;
        JsonObject out = new JsonObject();
        boolean cash = coupon != null && coupon.get("couponType").getAsInt() == 1;
        boolean rate = coupon != null && coupon.get("couponType").getAsInt() == 0;
        out.addProperty("cashbackAmount", cash ? coupon.get("cashBackAmt").getAsDouble() : 0);
        out.addProperty("couponInterest", rate ? round(order.get("money").getAsDouble() * coupon.get("rateValue").getAsDouble() / 100
                * months(product(state, order)) / 12) : 0);
        return Envelopes.output(out);
    }

    /** The plan service agreement of a paid order: the plan's protocol page for this order. */
    static LoopbackServer.Reply contract(ServerState state, LoopbackServer.Request r) {
        if (r.user == null) return Envelopes.unauthorized();
        JsonObject order = ownOrder(state, r.user, r.param("orderId"));
        if (order == null) return Envelopes.httpError(404, 404, "订单不存在");
        boolean paid = "PAID".equals(text(order, "status"));
        JsonObject protocols = state.object("protocols");
        JsonObject out = new JsonObject();
        out.addProperty("contractType", "plan");
        out.addProperty("contractTitle", text(protocols, "planInvestRulesTitle"));
        out.addProperty("fydContractUrlApp", paid ? text(protocols, "planInvestRulesUrl") + "?orderId=" + text(order, "id") : "");
        out.addProperty("status", paid ? "" : "1");
        return Envelopes.output(out);
    }

    /** The user's loan holdings being repaid (type REPAY) or settled (SETTLE), one page. */
    static LoopbackServer.Reply loanBills(ServerState state, LoopbackServer.Request r) {
        if (r.user == null) return Envelopes.unauthorized();
        String type = r.param("type") == null ? "REPAY" : r.param("type");
        List<JsonObject> held = new ArrayList<>();
        for (JsonObject order : orders(state, r.user, "sanbiao")) if (type.equals(stage(state, order))) held.add(order);
        JsonArray list = new JsonArray();
        for (JsonObject order : page(held, r, "pageIndex", "pageSize")) {
            JsonObject loan = product(state, order);
            int n = months(loan), paid = Math.min(repaid(order), n);
            JsonObject bill = new JsonObject();
            bill.addProperty("billId", text(order, "id"));
            bill.addProperty("orderId", text(order, "id"));
            bill.addProperty("loanInfoId", text(loan, "id"));
            bill.addProperty("loanInfoTitle", text(loan, "loanTitle"));
            bill.addProperty("yearRate", rate(loan));
            bill.addProperty("baseRate", rate(loan));
            bill.addProperty("investMoney", order.get("money").getAsDouble());
            bill.addProperty("investShare", order.get("money").getAsDouble());
            bill.addProperty("termName", text(loan, "termName"));
            bill.addProperty("termMonth", n);
            bill.addProperty("repayMethod", text(loan, "repayMethodName"));
            bill.addProperty("countNo", paid + "/" + n);
            bill.addProperty("receivedInterest", String.valueOf(round(interest(state, order) * paid)));
            bill.addProperty("nextRepayAmount", paid < n ? interest(state, order) : 0);
            bill.addProperty("repayDate", paid < n ? period(order, paid + 1) : 0);
            bill.addProperty("valueDate", created(order));
            bill.addProperty("settleDate", period(order, n));
            bill.addProperty("clearDate", paid < n ? 0 : period(order, n));
            addCoupon(state, order, bill);
            list.add(bill);
        }
        JsonObject out = new JsonObject();
        out.add("pageInfo", pageInfo(r, held.size()));
        out.add("list", list);
        return Envelopes.output(out);
    }

    /** The user's loan orders not yet on a repaying loan: unpaid (160) or paid while the loan is on sale (180). */
    static LoopbackServer.Reply applyPurchase(ServerState state, LoopbackServer.Request r) {
        if (r.user == null) return Envelopes.unauthorized();
        List<JsonObject> pending = new ArrayList<>();
        for (JsonObject order : orders(state, r.user, "sanbiao")) {
            String stage = stage(state, order);
            if ("UNPAID".equals(stage) || "SUBSCRIBING".equals(stage)) pending.add(order);
        }
        JsonArray list = new JsonArray();
        for (JsonObject order : page(pending, r, "pageIndex", "pageSize")) {
            JsonObject loan = product(state, order);
            boolean paid = "PAID".equals(text(order, "status"));
            JsonObject item = new JsonObject();
            item.addProperty("orderId", text(order, "id"));
            item.addProperty("loanInfoTitle", text(loan, "loanTitle"));
            item.addProperty("orderTitle", text(loan, "loanTitle"));
            item.addProperty("money", order.get("money").getAsDouble());
            item.addProperty("matchedMoney", paid ? order.get("money").getAsDouble() : 0);
            item.addProperty("createDate", created(order));
            item.addProperty("status", paid ? "180" : "160");
            item.addProperty("termName", text(loan, "termName"));
            item.addProperty("yearRate", rate(loan));
            item.addProperty("repayMethod", text(loan, "repayMethodName"));
            addCoupon(state, order, item);
            list.add(item);
        }
        JsonObject out = new JsonObject();
        out.add("pageInfo", pageInfo(r, pending.size()));
        out.add("list", list);
        return Envelopes.output(out);
    }

    /** Every repayment still to come on the user's repaying loans, soonest first. */
    static LoopbackServer.Reply recentPayments(ServerState state, LoopbackServer.Request r) {
        if (r.user == null) return Envelopes.unauthorized();
        TreeMap<Long, Double> due = new TreeMap<>();
        for (JsonObject order : orders(state, r.user, "sanbiao")) {
            if (!"REPAY".equals(stage(state, order))) continue;
            int n = months(product(state, order));
            for (int k = repaid(order) + 1; k <= n; k++) {
                double payment = interest(state, order) + (k == n ? order.get("money").getAsDouble() : 0);
                due.merge(period(order, k), payment, Double::sum);
            }
        }
        JsonArray list = new JsonArray();
        long today = System.currentTimeMillis();
        for (Map.Entry<Long, Double> e : due.entrySet()) {
            int days = (int) Math.max(0, (e.getKey() - today + 86399999L) / 86400000L);
            JsonObject item = new JsonObject();
            item.addProperty("billDate", day(e.getKey()));
            item.addProperty("payment", round(e.getValue()));
            item.addProperty("surplusDays", days);
            item.addProperty("surplusDaysStr", days == 0 ? "今天" : days + "天后");
            list.add(item);
        }
        JsonObject out = new JsonObject();
        out.add("list", list);
        return Envelopes.output(out);
    }

    /** Interest earned per month (yyyyMM, oldest first) over the user's paid orders. */
    static LoopbackServer.Reply revenues(ServerState state, LoopbackServer.Request r) {
        if (r.user == null) return Envelopes.unauthorized();
        TreeMap<String, double[]> months = new TreeMap<>();
        for (JsonObject order : orders(state, r.user, null)) {
            if (!"PAID".equals(text(order, "status"))) continue;
            for (int k = 1; k <= Math.min(repaid(order), months(product(state, order))); k++) {
                double[] month = months.computeIfAbsent(new SimpleDateFormat("yyyyMM", Locale.US).format(period(order, k)), m -> new double[3]);
                month[0] += interest(state, order);
                month[1] += order.get("money").getAsDouble();
                month[2]++;
            }
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, double[]> e : months.entrySet()) {
            JsonObject item = new JsonObject();
            item.addProperty("month", e.getKey());
            item.addProperty("date", e.getKey());
            item.addProperty("amount", String.valueOf(round(e.getValue()[0])));
            item.addProperty("interestEarnings", String.valueOf(round(e.getValue()[0])));
            item.addProperty("lendAmount", String.valueOf(round(e.getValue()[1])));
            item.addProperty("lendCount", String.valueOf((int) e.getValue()[2]));
            list.add(item);
        }
        return Envelopes.output(list);
    }

    /**
     * The user's funds flow, newest first: recharges (fundType 1) and withdrawals (0) from
     * "bjcgFunds" (actionType 1), each paid order (2) and each period paid back (3) (actionType 2).
     */
    static LoopbackServer.Reply funds(ServerState state, LoopbackServer.Request r) {
        if (r.user == null) return Envelopes.unauthorized();
        String action = r.param("actionType") == null ? "" : r.param("actionType");
        List<JsonObject> flow = new ArrayList<>();
        for (JsonElement e : state.list("bjcgFunds")) {
            JsonObject fund = e.getAsJsonObject();
            if (!r.user.get("id").getAsString().equals(text(fund, "userId"))) continue;
            boolean recharge = "recharge".equals(text(fund, "kind"));
            flow.add(fundItem(recharge ? "充值" : "提现", recharge ? "快捷充值" : "提现到银行卡", recharge ? 1 : 0,
                    fund.get("amount").getAsDouble(), fund.get("time").getAsLong(), "1"));
        }
        for (JsonObject order : orders(state, r.user, null)) {
            if (!"PAID".equals(text(order, "status"))) continue;
            JsonObject product = product(state, order);
            double money = order.get("money").getAsDouble();
            flow.add(fundItem("出借", title(product), 2, money, created(order), "2"));
            int n = months(product);
            for (int k = 1; k <= Math.min(repaid(order), n); k++) {
                flow.add(fundItem("回款", title(product), 3, interest(state, order) + (k == n ? money : 0), period(order, k), "2"));
            }
        }
        List<JsonObject> shown = new ArrayList<>();
        for (JsonObject item : flow) if (action.isEmpty() || action.equals(text(item, "actionType"))) shown.add(item);
        shown.sort((a, b) -> Long.compare(b.get("createTime").getAsLong(), a.get("createTime").getAsLong()));
        JsonObject page = new JsonObject();
        page.addProperty("total", shown.size());
        JsonArray items = new JsonArray();
        for (JsonObject item : page(shown, r, "pageIndex", "pageSize")) items.add(item);
        page.add("items", items);
        JsonObject out = new JsonObject();
        out.add("page", page);
        return Envelopes.data(out);
    }

    private static JsonObject fundItem(String type, String subType, int fundType, double amount, long time, String action) {
        JsonObject item = new JsonObject();
        item.addProperty("typeName", type);
        item.addProperty("subTypeName", subType);
        item.addProperty("fundType", fundType);
        item.addProperty("amount", round(amount));
        item.addProperty("createTime", time);
        item.addProperty("actionType", action);
        return item;
    }

    /** The account grid entries of a position ("accountGrids": 5 the top grid, 4 the one below). */
    static LoopbackServer.Reply grids(ServerState state, LoopbackServer.Request r) {
        JsonArray list = new JsonArray();
        for (JsonElement e : state.list("accountGrids")) {
            if (text(e.getAsJsonObject(), "position").equals(r.param("position"))) list.add(e);
        }
        JsonObject out = new JsonObject();
        out.add("list", list);
        return Envelopes.output(out);
    }

    // ---- coupons (status 0 usable, 1 used, 2 expired, 3 locked) ----

    private static List<JsonObject> coupons(ServerState state, JsonObject user, int status) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : state.list("coupons")) {
            JsonObject coupon = e.getAsJsonObject();
            if (!user.get("id").getAsString().equals(text(coupon, "userId"))) continue;
            if (status < 0 || coupon.get("status").getAsInt() == status) out.add(coupon);
        }
        return out;
    }

    static LoopbackServer.Reply couponCount(ServerState state, LoopbackServer.Request r) {
        if (r.user == null) return Envelopes.unauthorized();
        JsonObject out = new JsonObject();
        out.addProperty("usableCount", coupons(state, r.user, 0).size());
        out.addProperty("usedCount", coupons(state, r.user, 1).size());
        out.addProperty("expireCount", coupons(state, r.user, 2).size());
        out.addProperty("lockedCount", coupons(state, r.user, 3).size());
        return Envelopes.data(out);
    }

    /** One page of the user's coupons of a tab: couponStatus 0 usable, 1 locked, 2 used, 3 expired, none all. */
    static LoopbackServer.Reply couponList(ServerState state, LoopbackServer.Request r) {
        if (r.user == null) return Envelopes.unauthorized();
        String tab = r.param("couponStatus");
        int[] statusOfTab = {0, 3, 1, 2};
        int status = tab == null || tab.isEmpty() ? -1 : statusOfTab[(int) number(tab) % 4];
        List<JsonObject> all = coupons(state, r.user, status);
        JsonArray list = new JsonArray();
        for (JsonObject coupon : page(all, r, "pageIndex", "pageSize")) {
            JsonObject item = coupon.deepCopy();
            long to = millis(text(coupon, "validTo"));
            item.remove("userId");
            item.addProperty("validType", 1);
            item.addProperty("validFrom", millis(text(coupon, "validFrom")));
            item.addProperty("validTo", to);
            item.addProperty("validDays", Math.max(0, (to - System.currentTimeMillis()) / 86400000L + 1));
            item.addProperty("usablePlatformIsUse", coupon.get("status").getAsInt() == 0); // usable now, in the app
            list.add(item);
        }
        JsonObject out = new JsonObject();
        out.add("pageInfo", pageInfo(r, all.size()));
        out.add("list", list);
        return Envelopes.data(out);
    }

    // ---- the earlier system ("txcmsInvestments": status repaying / clear) ----

    /** One page of the user's earlier investments of a state (displayType repaying / clear). */
    static LoopbackServer.Reply legacyRecords(ServerState state, LoopbackServer.Request r) {
        if (r.user == null) return Envelopes.unauthorized();
        List<JsonObject> all = legacy(state, r.user, r.param("displayType"));
        int size = Math.max(1, (int) number(r.param("pageSize"), 10));
        JsonArray list = new JsonArray();
        double amount = 0;
        for (JsonObject record : all) amount += record.get("investMoney").getAsDouble();
        for (JsonObject record : page(all, r, "pageNo", "pageSize")) {
            JsonObject item = record.deepCopy();
            item.remove("userId");
            list.add(item);
        }
        JsonObject page = new JsonObject();
        page.addProperty("pageNo", Math.max(1, (int) number(r.param("pageNo"), 1)));
        page.addProperty("pageSize", size);
        page.addProperty("count", all.size());
        page.addProperty("totalPage", Math.max(1, (all.size() + size - 1) / size));
        page.add("list", list);
        JsonObject out = new JsonObject();
        out.addProperty("amount", amount);
        out.addProperty("totalNum", all.size());
        out.add("page", page);
        return LoopbackServer.Reply.ok(out);
    }

    /** What the user's earlier investments still being repaid pay back at their end: principal and interest. */
    static LoopbackServer.Reply earningBill(ServerState state, LoopbackServer.Request r) {
        if (r.user == null) return Envelopes.unauthorized();
        JsonArray details = new JsonArray();
        for (JsonObject record : legacy(state, r.user, "repaying")) {
            double money = record.get("investMoney").getAsDouble();
            long start = record.get("payTime").getAsLong(), stop = record.get("stopDate").getAsLong();
            JsonObject bill = new JsonObject();
            bill.addProperty("SERIALNUM", details.size() + 1);
            bill.addProperty("RECEIVEDATE", day(stop));
            bill.addProperty("RECEIVEINFO", text(record, "productName"));
            bill.addProperty("RECEIVEAMOUNT", round(money + money * record.get("yearRate").getAsDouble() / 100 * (stop - start) / 86400000d / 365));
            details.add(bill);
        }
        JsonObject out = new JsonObject();
        out.add("DETAIL", details);
        return Envelopes.data(out);
    }

    private static List<JsonObject> legacy(ServerState state, JsonObject user, String status) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : state.list("txcmsInvestments")) {
            JsonObject record = e.getAsJsonObject();
            if (user.get("id").getAsString().equals(text(record, "userId")) && text(record, "status").equals(status)) out.add(record);
        }
        return out;
    }

    // ---- small helpers ----

    /** The items of the page the request asks for (1-based page number, page size default 10). */
    static List<JsonObject> page(List<JsonObject> all, LoopbackServer.Request r, String pageParam, String sizeParam) {
        int size = Math.max(1, (int) number(r.param(sizeParam), 10));
        int page = Math.max(1, (int) number(r.param(pageParam), 1));
        return all.subList(Math.min(all.size(), (page - 1) * size), Math.min(all.size(), page * size));
    }

    static JsonObject pageInfo(LoopbackServer.Request r, int total) {
        JsonObject info = new JsonObject();
        info.addProperty("pageIndex", Math.max(1, (int) number(r.param("pageIndex"), 1)));
        info.addProperty("pageSize", Math.max(1, (int) number(r.param("pageSize"), 10)));
        info.addProperty("total", total);
        return info;
    }

    static String text(JsonObject object, String field) {
        return object != null && object.has(field) && !object.get(field).isJsonNull() ? object.get(field).getAsString() : "";
    }

    static double number(String value) {
        return number(value, 0);
    }

    static double number(String value, double fallback) {
        try {
            return value == null || value.isEmpty() ? fallback : Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    static String day(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(millis);
    }

    /** A "yyyy-MM-dd" date as epoch milliseconds. */
    static long millis(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date).getTime();
        } catch (Exception e) {
            return 0;
        }
    }
}
