package com.alrenix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

/**
 * Depository ("bjcg") tender endpoints of InvestService (part of the LoopbackServer stand-in):
 * an order on a plan ("plans"), a loan ("loans"), a transfer ("loanTransfers") or a pool product
 * ("pools") locks the amount on the product (its availShare / availAmount drops), paying it takes
 * the amount from the user's available balance ("bjcgAccounts") into the invested money, marks
 * the order "PAID" and the chosen coupon used; cancelling an unpaid order gives the locked amount
 * back to the product. Amounts under the product's minimum (minInvestAmount, default 100), over
 * what is left, or over the balance are refused with a message. Paying needs the user's pay
 * password, or on the "pay/geetest" routes a code the slide captcha's second check handed out
 * ("geetestCodes", each good once). Also the loan pay of AlrenixApi, the post-payment activity
 * message ("payActivities") and the H5 order pages, whose link returns to the app's pay page.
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
        server.route("POST", "proxy/trc_bjcg/u/order", r -> createOrder(state, r, "pools", null));
        server.route("POST", "proxy/trc_bjcg/u/order/loan/zhuanrang", r -> createOrder(state, r, "loanTransfers", "zhuanrang"));
        server.route("GET", "proxy/trc_bjcg/u/order/{orderId}", r -> orderInfo(state, r));
        server.route("PUT", "proxy/trc_bjcg/u/order/{orderId}/pay", r -> pay(state, r));
        server.route("PUT", "proxy/trc_bjcg/u/order/loan/zhuanrang/{orderId}/pay", r -> pay(state, r));
        server.route("PUT", "proxy/trc_bjcg/u/order/{orderId}/cancel", r -> cancel(state, r));
        for (String kind : new String[]{"plan", "loan/sanbiao", "loan/zhuanrang"}) {
            server.route("PUT", "proxy/trc_bjcg/u/order/" + kind + "/{orderId}/pay/geetest", r -> pay(state, r));
        }
        server.route("PUT", "proxy/alrenix/u/order/{orderId}/pay", r -> alrenixPay(state, r));
        server.route("POST", "proxy/bjcg/geetest/validateApp/OrderPay/android", r -> geetestValidate(state, r));
        server.route("GET", "proxy/trcactiveweb/message/fff/active", r -> payActivity(state, r));
        for (String kind : new String[]{"sanbiao", "plan", "loanzq"}) {
            server.route("GET", "order/" + kind + "/{orderId}/payment", r -> orderPage(state, r, kind));
        }
    }

    /** What is left of a product; a transfer ("loanTransfers", on its "loanId") sells its price, "money". */
    private static String productAmountField(JsonObject product) {
        return product.has("availShare") ? "availShare" : product.has("loanId") ? "money" : "availAmount";
    }

    static LoopbackServer.Reply createOrder(ServerState state, LoopbackServer.Request r, String list, String kind) {
        if (r.user == null) return Envelopes.unauthorized();
        JsonObject product = state.find(list, "id", r.param("poolId"));
        if (product == null) return Envelopes.httpError(404, 404, "产品不存在");
        double money = number(r.param("money"));
        double min = product.has("minInvestAmount") ? product.get("minInvestAmount").getAsDouble() : 100;
        String field = productAmountField(product);
        double left = product.get(field).getAsDouble();
        boolean transfer = product.has("loanId"); // on the market: status "2", sold: "3"
        if (!(transfer ? "2" : "30").equals(product.get("status").getAsString())) return Envelopes.httpError(400, 400, "该产品已停止出借");
        if (money < min) return Envelopes.httpError(400, 400, "出借金额最低为" + min + "元");
        if (money > left) return Envelopes.httpError(400, 400, "剩余可投金额不足");
        JsonObject account = HomeEndpoints.account(state, r.user);
        if (account == null || money > account.get("availableBalance").getAsDouble()) {
            return Envelopes.httpError(400, 400, "可用余额不足");
        }
        product.addProperty(field, left - money);
        if (transfer && left - money <= 0) product.addProperty("status", "3");
        JsonArray orders = state.list("bjcgOrders");
        JsonObject order = new JsonObject();
        order.addProperty("id", "O" + (9001 + orders.size()));
        order.addProperty("userId", r.user.get("id").getAsString());
        order.addProperty("kind", kind != null ? kind : product.get("type").getAsString());
        order.addProperty("productList", list);
        order.addProperty("productId", product.get("id").getAsString());
        order.addProperty("money", money);
        order.addProperty("status", "UNPAID");
        order.addProperty("createDate", System.currentTimeMillis());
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
        return Envelopes.output(orderDetail(state, order, r.user));
    }

    /** The order as the pay page reads it (FinanceBjcgTenderDetailModel). */
    static JsonObject orderDetail(ServerState state, JsonObject order, JsonObject user) {
        JsonObject product = state.find(order.get("productList").getAsString(), "id", order.get("productId").getAsString());
        if (product.has("loanId")) product = state.find("loans", "id", product.get("loanId").getAsString()); // a transfer's terms
        JsonObject o = new JsonObject();
        o.addProperty("id", order.get("id").getAsString());
        String title = product.has("name") ? product.get("name").getAsString() : product.get("loanTitle").getAsString();
        o.addProperty("planTitle", title);
        o.addProperty("loanInfoTitle", title);
        o.addProperty("money", order.get("money").getAsDouble());
        String rate = product.has("yearRate") ? product.get("yearRate").getAsString() : product.get("baseRate").getAsString();
        o.addProperty("yearRate", number(rate));
        // Pool products run for a number of days ("term"), the others for the months of termName.
        boolean byDays = !product.has("termName");
        String days = byDays ? product.get("term").getAsString() : "0";
        String termName = byDays ? days + "天" : product.get("termName").getAsString();
        String months = byDays ? "0" : termName.replaceAll("[^0-9]", "");
        o.addProperty("termMonth", months);
        o.addProperty("term", days);
        o.addProperty("termMonthAndDay", termName);
        JsonObject out = new JsonObject();
        out.add("order", o);
        JsonObject account = HomeEndpoints.account(state, user);
        out.addProperty("balance", account == null ? 0 : account.get("availableBalance").getAsDouble());
        // Simple interest over the term: money * rate% * (months / 12 + days / 365).
        double years = number(months) / 12 + number(days) / 365;
        out.addProperty("expectIncome", Math.round(order.get("money").getAsDouble() * number(rate) / 100 * years * 100) / 100.0);
        return out;
    }

    static LoopbackServer.Reply pay(ServerState state, LoopbackServer.Request r) throws Exception {
        if (r.user == null) return Envelopes.unauthorized();
        JsonObject order = ownOrder(state, r);
        if (order == null) return Envelopes.httpError(404, 404, "订单不存在");
        String[] refused = settle(state, r, order);
        if (refused != null) return Envelopes.flatError(400, refused[0], refused[1]);
        JsonObject out = new JsonObject();
        out.addProperty("orderId", order.get("id").getAsString());
        JsonObject coupon = state.find("coupons", "cid", r.param("cid") == null ? "" : r.param("cid"));
        if (coupon != null) {
            out.addProperty("couponType", coupon.get("couponType").getAsString());
            out.addProperty("cashbackAmount", coupon.get("cashBackAmt").getAsDouble());
            out.addProperty("rateValue", coupon.get("rateValue").getAsDouble());
        }
        return Envelopes.output(out);
    }

    /** AlrenixApi.payOrder: the plain reply {code, message}, "000000" paid, "999999" failed. */
    static LoopbackServer.Reply alrenixPay(ServerState state, LoopbackServer.Request r) throws Exception {
        if (r.user == null) return Envelopes.unauthorized();
        JsonObject order = ownOrder(state, r);
        String[] refused = order == null ? new String[]{"999999", "订单不存在"} : settle(state, r, order);
        JsonObject out = new JsonObject();
        out.addProperty("code", refused == null ? Envelopes.SUCCESS : refused[0]);
        out.addProperty("message", refused == null ? "支付成功" : refused[1]);
        return LoopbackServer.Reply.ok(out.toString());
    }

    /**
     * Pays the user's unpaid order: the pay password (or a captcha code on the geetest routes)
     * must match, the coupon "cid" (if any) must be the user's, unused and reached by the amount,
     * and the balance must cover the amount. Returns {code, message} of the refusal, or null when
     * paid: balance down, invested money up, order "PAID", coupon used.
     */
    static String[] settle(ServerState state, LoopbackServer.Request r, JsonObject order) throws Exception {
        if (!"UNPAID".equals(order.get("status").getAsString())) return new String[]{"999999", "订单已处理"};
        if (r.path.endsWith("/geetest")) {
            JsonObject code = state.find("geetestCodes", "code", String.valueOf(r.param("geetestCode")));
            if (code == null || code.get("used").getAsBoolean()) return new String[]{"41101", "验证已失效，请重新验证"};
            code.addProperty("used", true);
        } else {
            String given = r.param("payPassword");
            String stored = r.user.has("payPassword") ? r.user.get("payPassword").getAsString() : null;
            if (stored == null || given == null || !(stored.equals(given) || stored.equals(md5(given)))) {
                return new String[]{"41100", "支付密码错误"};
            }
        }
        double money = order.get("money").getAsDouble();
        String cid = r.param("cid") == null ? "" : r.param("cid");
        JsonObject coupon = cid.isEmpty() ? null : state.find("coupons", "cid", cid);
        if (!cid.isEmpty() && (coupon == null || !coupon.get("userId").getAsString().equals(r.user.get("id").getAsString())
                || coupon.get("status").getAsInt() != 0 || coupon.get("minInvest").getAsDouble() > money)) {
            return new String[]{"41200", "优惠券不可用"};
        }
        JsonObject account = HomeEndpoints.account(state, r.user);
        if (account == null || money > account.get("availableBalance").getAsDouble()) {
            return new String[]{"999999", "可用余额不足"};
        }
        account.addProperty("availableBalance", account.get("availableBalance").getAsDouble() - money);
        account.addProperty("investmentMoney", account.get("investmentMoney").getAsDouble() + money);
        order.addProperty("status", "PAID");
        if (coupon != null) {
            coupon.addProperty("status", 1);
            order.addProperty("couponId", cid);
        }
        return null;
    }

    /**
     * The slide captcha's second check (Geetest bind mode posts challenge, validate and seccode):
     * a solved puzzle (seccode "validate|...") gets a one-time code for the pay/geetest routes.
     */
    static LoopbackServer.Reply geetestValidate(ServerState state, LoopbackServer.Request r) {
        String challenge = r.param("geetest_challenge"), validate = r.param("geetest_validate"), seccode = r.param("geetest_seccode");
        JsonObject data = new JsonObject();
        boolean solved = challenge != null && !challenge.isEmpty() && validate != null && !validate.isEmpty()
                && seccode != null && seccode.startsWith(validate + "|");
        data.addProperty("status", solved ? "success" : "fail");
        if (solved) {
            JsonArray codes = state.list("geetestCodes");
            JsonObject code = new JsonObject();
            code.addProperty("code", "G" + (codes.size() + 1) + challenge.substring(0, Math.min(8, challenge.length())));
            code.addProperty("used", false);
            codes.add(code);
            data.addProperty("code", code.get("code").getAsString());
        }
        return Envelopes.data(data);
    }

    /** The message of the first enabled activity the user's last paid order reaches, else none. */
    static LoopbackServer.Reply payActivity(ServerState state, LoopbackServer.Request r) {
        if (r.user == null) return Envelopes.unauthorized();
        double last = -1;
        for (JsonElement e : state.list("bjcgOrders")) {
            JsonObject order = e.getAsJsonObject();
            if ("PAID".equals(order.get("status").getAsString()) && order.get("userId").getAsString().equals(r.user.get("id").getAsString())) {
                last = order.get("money").getAsDouble();
            }
        }
        JsonObject out = new JsonObject();
        for (JsonElement e : state.list("payActivities")) {
            JsonObject activity = e.getAsJsonObject();
            if (activity.get("enabled").getAsBoolean() && last >= activity.get("minMoney").getAsDouble()) {
                out.addProperty("resultCode", activity.get("resultCode").getAsString());
                out.addProperty("resultMessage", activity.get("resultMessage").getAsString());
                break;
            }
        }
        return Envelopes.output(out);
    }

    /**
     * The H5 order page of a loan, plan or transfer order: its figures and the link that returns
     * to the app's pay page (alrenix://toBjcgContinuePay with the order as Base64 JSON).
     */
    static LoopbackServer.Reply orderPage(ServerState state, LoopbackServer.Request r, String kind) {
        JsonObject order = state.find("bjcgOrders", "id", r.param("orderId"));
        if (order == null) return LoopbackServer.Reply.status(404, "<html><body>订单不存在</body></html>").header("Content-Type", "text/html; charset=utf-8");
        JsonObject owner = state.find("users", "id", order.get("userId").getAsString());
        JsonObject detail = orderDetail(state, order, owner);
        String type = "loanzq".equals(kind) ? "zhuanrang" : kind;
        String info = Base64.getUrlEncoder().withoutPadding().encodeToString(detail.toString().getBytes(StandardCharsets.UTF_8));
        String html = "<html><head><title>确认订单</title></head><body>"
                + "<h3>" + detail.getAsJsonObject("order").get("planTitle").getAsString() + "</h3>"
                + "<p>出借金额 " + order.get("money").getAsDouble() + " 元，可用余额 " + detail.get("balance").getAsDouble() + " 元</p>"
                + ("UNPAID".equals(order.get("status").getAsString())
                ? "<a id=\"pay\" href=\"alrenix://toBjcgContinuePay?type=" + type + "&orderPayInfo=" + info + "\">确认支付</a>"
                : "<p>订单已处理</p><a href=\"alrenix://returnToSpecifiedPage\">返回</a>")
                + "</body></html>";
        return LoopbackServer.Reply.ok(html).header("Content-Type", "text/html; charset=utf-8");
    }

    static LoopbackServer.Reply cancel(ServerState state, LoopbackServer.Request r) {
        if (r.user == null) return Envelopes.unauthorized();
        JsonObject order = ownOrder(state, r);
        if (order == null) return Envelopes.httpError(404, 404, "订单不存在");
        if (!"UNPAID".equals(order.get("status").getAsString())) return Envelopes.httpError(400, 400, "订单已处理");
        JsonObject product = state.find(order.get("productList").getAsString(), "id", order.get("productId").getAsString());
        String field = productAmountField(product);
        product.addProperty(field, product.get(field).getAsDouble() + order.get("money").getAsDouble());
        if (product.has("loanId")) product.addProperty("status", "2");
        order.addProperty("status", "CANCELLED");
        return Envelopes.output(new JsonObject());
    }

    /** The user's plan orders, newest first, one page, in the app's status codes (MineEndpoints). */
    static LoopbackServer.Reply planRecords(ServerState state, LoopbackServer.Request r) {
        return MineEndpoints.planRecords(state, r);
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
