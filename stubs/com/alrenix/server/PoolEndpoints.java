package com.alrenix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;

/**
 * Depository pool products (icun / uxuan / newuser) of InvestService (part of the LoopbackServer
 * stand-in), from the "pools" list: the list (ProductListResponse), the count on sale
 * (CountSummary) and the detail for the user asking (FinanceBjcgListItemDetailModel: balance,
 * what they may invest, or their unpaid order on it to continue paying), and the detail's tabs:
 * the introduction, the loans the pool holds ("loanRecords") and the paid orders on it. Orders on
 * pools are BjcgEndpoints'.
 */
public class PoolEndpoints {

    static void register(LoopbackServer server) {
        final ServerState state = server.state();
        server.route("GET", "proxy/trc_bjcg/pools", r -> list(state, r.param("type")));
        server.route("GET", "proxy/trc_bjcg/pools/countNum", r -> count(state, r.param("type")));
        server.route("GET", "proxy/trc_bjcg/pools/m/{id}", r -> detail(state, r));
        server.route("GET", "proxy/trc_bjcg/pools/productIntroduction", r -> introduction(state, r.param("poolId")));
        server.route("GET", "proxy/trc_bjcg/loans/loanRecords/{poolId}", r -> loans(state, r));
        server.route("GET", "proxy/trc_bjcg/order/public/InvestRecords", r -> records(state, r));
    }

    private static boolean ofType(JsonObject pool, String type) {
        return type == null || type.isEmpty() || type.equals(pool.get("type").getAsString());
    }

    private static boolean onSale(JsonObject pool) {
        return "30".equals(pool.get("status").getAsString()) && !"1".equals(pool.get("isPause").getAsString())
                && pool.get("availAmount").getAsDouble() > 0;
    }

    static LoopbackServer.Reply list(ServerState state, String type) {
        JsonArray items = new JsonArray();
        for (JsonElement e : state.list("pools")) {
            JsonObject pool = e.getAsJsonObject();
            if (!ofType(pool, type)) continue;
            JsonObject item = new JsonObject();
            for (String key : new String[]{"id", "name", "type", "yearRate", "addRate", "term", "availAmount",
                    "limitAmount", "repayMethodName", "isPause", "topFlag"}) {
                item.add(key, pool.get(key));
            }
            item.add("isRate", pool.get("yearRate"));
            item.add("totalAmount", pool.get("amount"));
            item.addProperty("isBeyondTheDeadline", "60".equals(pool.get("status").getAsString()) ? 1 : 0);
            items.add(item);
        }
        JsonObject out = new JsonObject();
        out.add("list", items);
        return Envelopes.output(out);
    }

    static LoopbackServer.Reply count(ServerState state, String type) {
        int all = 0, open = 0;
        for (JsonElement e : state.list("pools")) {
            JsonObject pool = e.getAsJsonObject();
            if (!ofType(pool, type)) continue;
            all++;
            if (onSale(pool)) open++;
        }
        JsonObject out = new JsonObject();
        out.addProperty("countNum", open);
        out.addProperty("countNumAll", all);
        return Envelopes.output(out);
    }

    static LoopbackServer.Reply detail(ServerState state, LoopbackServer.Request r) {
        JsonObject pool = state.find("pools", "id", r.param("id"));
        if (pool == null) return Envelopes.httpError(404, 404, "产品不存在");
        double rate = pool.get("yearRate").getAsDouble(), days = pool.get("term").getAsDouble();
        double left = pool.get("availAmount").getAsDouble(), min = pool.get("minInvestAmount").getAsDouble();
        JsonObject out = new JsonObject();
        out.add("name", pool.get("name"));
        out.add("term", pool.get("term"));
        out.add("baseRate", pool.get("yearRate"));
        out.add("isRate", pool.get("yearRate"));
        out.addProperty("addRate", pool.get("addRate").getAsString());
        out.add("isPause", pool.get("isPause"));
        out.add("repayMethodName", pool.get("repayMethodName"));
        out.addProperty("availAmount", left);
        out.addProperty("minInvestAmount", min);
        out.addProperty("limitAmount", Math.min(pool.get("limitAmount").getAsDouble(), left));
        // Income of one yuan over the term, simple interest.
        out.addProperty("expectionIncome", String.valueOf(rate / 100 * days / 365));
        if (r.user != null) {
            JsonObject account = HomeEndpoints.account(state, r.user);
            out.addProperty("availableBalance", account == null ? 0 : account.get("availableBalance").getAsDouble());
            String unpaid = null;
            boolean invested = false;
            for (JsonElement e : state.list("bjcgOrders")) {
                JsonObject order = e.getAsJsonObject();
                if (!order.get("userId").getAsString().equals(r.user.get("id").getAsString())) continue;
                invested |= "PAID".equals(order.get("status").getAsString());
                if ("UNPAID".equals(order.get("status").getAsString()) && pool.get("id").getAsString().equals(order.get("productId").getAsString())) {
                    unpaid = order.get("id").getAsString();
                }
            }
            if (unpaid != null) {
                out.addProperty("limitStatus", "2");
                out.addProperty("orderId", unpaid);
            } else if (!onSale(pool) || left < min) {
                out.addProperty("limitStatus", "1");
                out.addProperty("limitTips", left <= 0 ? "已售罄" : "暂停出借");
            } else if ("newuser".equals(pool.get("type").getAsString()) && invested) {
                out.addProperty("limitStatus", "1");
                out.addProperty("limitTips", "仅限新手出借");
            } else {
                out.addProperty("limitStatus", "0");
            }
        }
        return Envelopes.output(out);
    }

    /** The detail's introduction: one title and text a row, from the pool's own figures. */
    static LoopbackServer.Reply introduction(ServerState state, String poolId) {
        JsonObject pool = state.find("pools", "id", poolId);
        if (pool == null) return Envelopes.httpError(404, 404, "产品不存在");
        String[][] rows = {{"产品名称", pool.get("name").getAsString()}, {"服务期限", pool.get("term").getAsString() + "天"},
                {"预期年化利率", pool.get("yearRate").getAsString() + "%"}, {"起投金额", pool.get("minInvestAmount").getAsString() + "元"},
                {"还款方式", pool.get("repayMethodName").getAsString()}};
        JsonArray description = new JsonArray();
        for (String[] row : rows) {
            JsonObject item = new JsonObject();
            item.addProperty(row[0], row[1]);
            description.add(item);
        }
        JsonObject out = new JsonObject();
        out.add("PRODUCTDESCRIPTION", description);
        return Envelopes.output(out);
    }

    /** The loans the pool holds, a page of them (LoanProductPage2). */
    static LoopbackServer.Reply loans(ServerState state, LoopbackServer.Request r) {
        JsonObject pool = state.find("pools", "id", r.param("poolId"));
        if (pool == null) return Envelopes.httpError(404, 404, "产品不存在");
        JsonArray items = new JsonArray();
        for (JsonElement e : pool.getAsJsonArray("loanRecords")) {
            JsonObject record = e.getAsJsonObject();
            JsonObject loan = state.find("loans", "id", record.get("loanId").getAsString());
            JsonObject item = new JsonObject();
            item.add("id", record.get("loanId"));
            item.addProperty("loanTitle", loan == null ? record.get("loanId").getAsString() : loan.get("loanTitle").getAsString());
            item.addProperty("loanShare", record.get("loanShare").getAsString());
            item.addProperty("stopDate", LocalDate.parse(record.get("stopDate").getAsString())
                    .atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli());
            items.add(item);
        }
        return Envelopes.output(HomeEndpoints.pageOf(items, r));
    }

    /** The paid orders on the pool, newest first, the investor's phone masked (RewardPage). */
    static LoopbackServer.Reply records(ServerState state, LoopbackServer.Request r) {
        JsonArray items = new JsonArray();
        JsonArray orders = state.list("bjcgOrders");
        for (int i = orders.size() - 1; i >= 0; i--) {
            JsonObject order = orders.get(i).getAsJsonObject();
            if (!"PAID".equals(order.get("status").getAsString()) || !order.get("productId").getAsString().equals(r.param("poolId"))) continue;
            String mobile = state.find("users", "id", order.get("userId").getAsString()).get("mobile").getAsString();
            JsonObject item = new JsonObject();
            item.addProperty("userName", mobile.substring(0, 3) + "****" + mobile.substring(7));
            item.add("money", order.get("money"));
            item.add("createDate", order.get("createDate"));
            item.addProperty("bidMethod", "手动出借");
            items.add(item);
        }
        return Envelopes.output(HomeEndpoints.pageOf(items, r));
    }
}
