package com.alrenix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Depository ("bjcg") tender endpoints of InvestService (part of the LoopbackServer stand-in):
 * an order on a plan ("plans") or a loan ("loans") locks the amount on the product (its
 * availShare / availAmount drops), paying it takes the amount from the user's available balance
 * ("bjcgAccounts") into the invested money and adds an investment record ("bjcgOrders" with
 * status "PAID"); cancelling an unpaid order gives the locked amount back to the product.
 * Amounts under the product's minimum (minInvestAmount, default 100), over what is left, or
 * over the balance are refused with a message.
 */
public class BjcgEndpoints {

    static void register(LoopbackServer server) {
        final ServerState state = server.state();
        server.route("POST", "proxy/trc_bjcg/u/order/plan", r -> createOrder(state, r, "plans", "plan"));
        server.route("POST", "proxy/trc_bjcg/u/order/loan/sanbiao", r -> createOrder(state, r, "loans", "sanbiao"));
        server.route("GET", "proxy/trc_bjcg/u/order/plan/{orderId}", r -> orderInfo(state, r));
        server.route("GET", "proxy/trc_bjcg/u/order/loan/info/{orderId}", r -> orderInfo(state, r));
        server.route("PUT", "proxy/trc_bjcg/u/order/plan/{orderId}/pay", r -> pay(state, r));
        server.route("PUT", "proxy/trc_bjcg/u/order/loan/sanbiao/{orderId}/pay", r -> pay(state, r));
        server.route("PUT", "proxy/trc_bjcg/u/order/plan/{orderId}/cancel", r -> cancel(state, r));
        server.route("PUT", "proxy/trc_bjcg/u/order/loan/{orderId}/cancel", r -> cancel(state, r));
        server.route("GET", "proxy/trc_bjcg/u/order/plan/userInvestList", r -> planRecords(state, r));
        server.route("GET", "proxy/trc_bjcg/plan/m/planDetails/{id}", r -> planDetail(state, r));
    }

    private static String productAmountField(JsonObject product) {
        return product.has("availShare") ? "availShare" : "availAmount";
    }

    static LoopbackServer.Reply createOrder(ServerState state, LoopbackServer.Request r, String list, String kind) {
        if (r.user == null) return Envelopes.unauthorized();
        JsonObject product = state.find(list, "id", r.param("poolId"));
        if (product == null) return Envelopes.httpError(404, 404, "产品不存在");
        double money = number(r.param("money"));
        double min = product.has("minInvestAmount") ? product.get("minInvestAmount").getAsDouble() : 100;
        String field = productAmountField(product);
        double left = product.get(field).getAsDouble();
        if (!"30".equals(product.get("status").getAsString())) return Envelopes.httpError(400, 400, "该产品已停止出借");
        if (money < min) return Envelopes.httpError(400, 400, "出借金额最低为" + min + "元");
        if (money > left) return Envelopes.httpError(400, 400, "剩余可投金额不足");
        JsonObject account = HomeEndpoints.account(state, r.user);
        if (account == null || money > account.get("availableBalance").getAsDouble()) {
            return Envelopes.httpError(400, 400, "可用余额不足");
        }
        product.addProperty(field, left - money);
        JsonArray orders = state.list("bjcgOrders");
        JsonObject order = new JsonObject();
        order.addProperty("id", "O" + (9001 + orders.size()));
        order.addProperty("userId", r.user.get("id").getAsString());
        order.addProperty("kind", kind);
        order.addProperty("productList", list);
        order.addProperty("productId", product.get("id").getAsString());
        order.addProperty("money", money);
        order.addProperty("status", "UNPAID");
        orders.add(order);
        JsonObject out = new JsonObject();
        out.addProperty("orderId", order.get("id").getAsString());
        return Envelopes.output(out);
    }

    private static JsonObject ownOrder(ServerState state, LoopbackServer.Request r) {
        JsonObject order = state.find("bjcgOrders", "id", r.param("orderId"));
        if (order == null || !order.get("userId").getAsString().equals(r.user.get("id").getAsString())) return null;
        return order;
    }

    static LoopbackServer.Reply orderInfo(ServerState state, LoopbackServer.Request r) {
        if (r.user == null) return Envelopes.unauthorized();
        JsonObject order = ownOrder(state, r);
        if (order == null) return Envelopes.httpError(404, 404, "订单不存在");
        JsonObject product = state.find(order.get("productList").getAsString(), "id", order.get("productId").getAsString());
        JsonObject o = new JsonObject();
        o.addProperty("id", order.get("id").getAsString());
        String title = product.has("name") ? product.get("name").getAsString() : product.get("loanTitle").getAsString();
        o.addProperty("planTitle", title);
        o.addProperty("loanInfoTitle", title);
        o.addProperty("money", order.get("money").getAsDouble());
        String rate = product.has("yearRate") ? product.get("yearRate").getAsString() : product.get("baseRate").getAsString();
        o.addProperty("yearRate", number(rate));
        String termName = product.get("termName").getAsString();
        String months = termName.replaceAll("[^0-9]", "");
        o.addProperty("termMonth", months);
        o.addProperty("term", "0");
        o.addProperty("termMonthAndDay", termName);
        JsonObject out = new JsonObject();
        out.add("order", o);
        JsonObject account = HomeEndpoints.account(state, r.user);
        out.addProperty("balance", account == null ? 0 : account.get("availableBalance").getAsDouble());
        // Simple interest over the term: money * rate% * months / 12.
        out.addProperty("expectIncome", Math.round(order.get("money").getAsDouble() * number(rate) / 100 * number(months) / 12 * 100) / 100.0);
        return Envelopes.output(out);
    }

    static LoopbackServer.Reply pay(ServerState state, LoopbackServer.Request r) throws Exception {
        if (r.user == null) return Envelopes.unauthorized();
        JsonObject order = ownOrder(state, r);
        if (order == null) return Envelopes.httpError(404, 404, "订单不存在");
        if (!"UNPAID".equals(order.get("status").getAsString())) return Envelopes.httpError(400, 400, "订单已处理");
        String given = r.param("payPassword");
        String stored = r.user.has("payPassword") ? r.user.get("payPassword").getAsString() : null;
        if (stored == null || given == null || !(stored.equals(given) || stored.equals(md5(given)))) {
            return Envelopes.httpError(400, 400, "支付密码错误");
        }
        JsonObject account = HomeEndpoints.account(state, r.user);
        double money = order.get("money").getAsDouble();
        if (account == null || money > account.get("availableBalance").getAsDouble()) {
            return Envelopes.httpError(400, 400, "可用余额不足");
        }
        account.addProperty("availableBalance", account.get("availableBalance").getAsDouble() - money);
        account.addProperty("investmentMoney", account.get("investmentMoney").getAsDouble() + money);
        order.addProperty("status", "PAID");
        JsonObject out = new JsonObject();
        out.addProperty("orderId", order.get("id").getAsString());
        return Envelopes.output(out);
    }

    static LoopbackServer.Reply cancel(ServerState state, LoopbackServer.Request r) {
        if (r.user == null) return Envelopes.unauthorized();
        JsonObject order = ownOrder(state, r);
        if (order == null) return Envelopes.httpError(404, 404, "订单不存在");
        if (!"UNPAID".equals(order.get("status").getAsString())) return Envelopes.httpError(400, 400, "订单已处理");
        JsonObject product = state.find(order.get("productList").getAsString(), "id", order.get("productId").getAsString());
        String field = productAmountField(product);
        product.addProperty(field, product.get(field).getAsDouble() + order.get("money").getAsDouble());
        order.addProperty("status", "CANCELLED");
        return Envelopes.output(new JsonObject());
    }

    /** The user's plan orders, newest first, one page. */
    static LoopbackServer.Reply planRecords(ServerState state, LoopbackServer.Request r) {
        if (r.user == null) return Envelopes.unauthorized();
        int size = Math.max(1, (int) number(r.param("pageSize") == null ? "10" : r.param("pageSize")));
        int page = Math.max(1, (int) number(r.param("pageIndex") == null ? "1" : r.param("pageIndex")));
        JsonArray mine = new JsonArray();
        JsonArray orders = state.list("bjcgOrders");
        for (int i = orders.size() - 1; i >= 0; i--) {
            JsonObject order = orders.get(i).getAsJsonObject();
            if (!"plan".equals(order.get("kind").getAsString())) continue;
            if (!order.get("userId").getAsString().equals(r.user.get("id").getAsString())) continue;
            JsonObject plan = state.find("plans", "id", order.get("productId").getAsString());
            JsonObject item = new JsonObject();
            item.addProperty("id", order.get("id").getAsString());
            item.addProperty("orderId", order.get("id").getAsString());
            item.addProperty("planTitle", plan.get("name").getAsString());
            item.addProperty("money", order.get("money").getAsDouble());
            item.addProperty("yearRate", plan.get("yearRate").getAsString());
            item.addProperty("status", order.get("status").getAsString());
            mine.add(item);
        }
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(mine.size(), page * size); i++) list.add(mine.get(i));
        JsonObject pageInfo = new JsonObject();
        pageInfo.addProperty("pageIndex", page);
        pageInfo.addProperty("pageSize", size);
        pageInfo.addProperty("total", mine.size());
        JsonObject out = new JsonObject();
        out.add("pageInfo", pageInfo);
        out.add("investPlanList", list);
        return Envelopes.output(out);
    }

    /** A plan as the detail screen reads it (ProductDetail), as InvestEndpoints computes a product's detail. */
    static LoopbackServer.Reply planDetail(ServerState state, LoopbackServer.Request r) {
        return InvestEndpoints.detail(state, r, "plans");
    }

    private static double number(String value) {
        try {
            return value == null ? 0 : Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
