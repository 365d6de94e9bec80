package com.alrenix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Creditor transfers (part of the LoopbackServer stand-in): the user's holdings that can be put up
 * for transfer (TransferApi: the loans the user's repaying loan orders hold, and the loans the
 * user's repaying plan orders are matched to), applying and cancelling, and the invest tab's
 * transfer market (InvestApi transferLoan/...). Every transfer is an entry of "loanTransfers":
 * the seller's order and loan, share and price, status "1" under review (the seller may cancel),
 * "2" on the market, "3" transferred, or "CANCELLED". The fee is the share times
 * "transferRules".feeRate; the review ends "transferRules".days after applying.
 */
public class TransferEndpoints {

    static void register(LoopbackServer server) {
        final ServerState state = server.state();
        String bjcg = MineEndpoints.BJCG;
        // TransferApi (OutputResult)
        server.route("GET", bjcg + "u/transfer/loan/{loanId}", r -> loanHolding(state, r));
        server.route("GET", bjcg + "u/transfer/loan/list", r -> loanHoldings(state, r));
        // the apply calls send the chosen coupon's cid as "amount" (loan) and "applyAmount" (plan)
        server.route("POST", bjcg + "u/transfer/loan/apply", r -> apply(state, r, r.param("loanId"), null));
        server.route("PUT", bjcg + "u/transfer/loan/{loanId}/cancel", r -> cancel(state, r, r.param("loanId"), null));
        server.route("GET", bjcg + "u/transfer/plan/list", r -> planHoldings(state, r));
        server.route("GET", bjcg + "u/transfer/plan/{subId}/items", r -> planItems(state, r));
        server.route("GET", bjcg + "u/transfer/plan/{subId}/items/{orderNo}", r -> planItem(state, r));
        server.route("POST", bjcg + "u/transfer/plan/apply", r -> apply(state, r, r.param("orderNo"), r.param("subId")));
        server.route("PUT", bjcg + "u/transfer/plan/cancel", r -> cancel(state, r, r.param("orderNo"), r.param("subId")));
        // InvestApi.getLzList / getLzListCount / getLzDetail (OutputResult): the market
        server.route("GET", bjcg + "transferLoan/list", r -> market(state, r));
        server.route("GET", bjcg + "transferLoan/countNum", r -> marketCount(state));
        server.route("GET", bjcg + "transferLoan/app/{id}", r -> marketItem(state, r));
    }

    /** The latest transfer of a holding (order, loan) not cancelled, or null. */
    static JsonObject transferOf(ServerState state, String orderId, String loanId) {
        JsonObject found = null;
        for (JsonElement e : state.list("loanTransfers")) {
            JsonObject t = e.getAsJsonObject();
            if (orderId.equals(text(t, "orderId")) && loanId.equals(text(t, "loanId")) && !"CANCELLED".equals(text(t, "status"))) found = t;
        }
        return found;
    }

    /** The principal a holding holds: the whole loan order, or the plan's share in the loan; 0 when there is none. */
    static double principal(ServerState state, JsonObject order, String loanId) {
        if (order == null || !"REPAY".equals(MineEndpoints.stage(state, order))) return 0;
        if ("sanbiao".equals(text(order, "kind"))) return order.get("money").getAsDouble();
        if (order.has("matches")) {
            for (JsonElement e : order.getAsJsonArray("matches")) {
                if (text(e.getAsJsonObject(), "loanId").equals(loanId)) return e.getAsJsonObject().get("principal").getAsDouble();
            }
        }
        return 0;
    }

    /** A holding as the transfer pages read it (DetailBean, also TransferOrder). */
    static JsonObject holding(ServerState state, JsonObject order, String loanId) {
        JsonObject loan = state.find("loans", "id", loanId);
        double principal = principal(state, order, loanId);
        double feeRate = state.object("transferRules").get("feeRate").getAsDouble();
        JsonObject transfer = transferOf(state, text(order, "id"), loanId);
        String status = transfer == null ? "0" : text(transfer, "status");
        long created = MineEndpoints.created(order);
        JsonObject out = new JsonObject();
        out.addProperty("orderId", text(order, "id"));
        out.addProperty("orderName", text(loan, "loanTitle"));
        out.addProperty("loanInfoId", loanId);
        out.addProperty("loanInfoTitle", text(loan, "loanTitle"));
        out.addProperty("status", status);
        out.addProperty("cancel", "1".equals(status) ? "1" : "0");
        out.addProperty("repayMethod", text(loan, "repayMethodName"));
        out.addProperty("term", String.valueOf(MineEndpoints.months(loan)));
        out.addProperty("holdDays", (int) Math.max(0, (System.currentTimeMillis() - created) / 86400000L));
        out.addProperty("yearRate", MineEndpoints.rate(loan));
        out.addProperty("transferMoney", principal);
        out.addProperty("transferShare", principal);
        out.addProperty("transferFee", MineEndpoints.round(principal * feeRate));
        out.addProperty("transferFeeRate", feeRate);
        out.addProperty("valueDate", created);
        out.addProperty("stopDate", MineEndpoints.period(order, MineEndpoints.months(MineEndpoints.product(state, order))));
        if (transfer != null) {
            out.addProperty("transferDate", transfer.get("applyDate").getAsLong());
            out.addProperty("transferStopDate", transfer.get("stopDate").getAsLong());
        }
        out.addProperty("url", "alrenix://to_bjcg_invest_detail?type=sanbiao&itemId=" + loanId);
        return out;
    }

    /** The user's repaying loan orders, each with its transfer state. */
    static LoopbackServer.Reply loanHoldings(ServerState state, LoopbackServer.Request r) {
        if (r.user == null) return Envelopes.unauthorized();
        List<JsonObject> held = new ArrayList<>();
        for (JsonObject order : MineEndpoints.orders(state, r.user, "sanbiao")) {
            if ("REPAY".equals(MineEndpoints.stage(state, order))) held.add(order);
        }
        JsonArray record = new JsonArray();
        for (JsonObject order : MineEndpoints.page(held, r, "pageIndex", "pageSize")) record.add(holding(state, order, text(order, "productId")));
        JsonObject out = new JsonObject();
        out.add("pageInfo", MineEndpoints.pageInfo(r, held.size()));
        out.add("record", record);
        return Envelopes.output(out);
    }

    static LoopbackServer.Reply loanHolding(ServerState state, LoopbackServer.Request r) {
        if (r.user == null) return Envelopes.unauthorized();
        JsonObject order = MineEndpoints.ownOrder(state, r.user, r.param("loanId"));
        if (principal(state, order, text(order, "productId")) <= 0) return Envelopes.httpError(404, 404, "没有可转让的债权");
        return Envelopes.output(holding(state, order, text(order, "productId")));
    }

    /** The user's repaying plan orders: what of each is matched to loans. */
    static LoopbackServer.Reply planHoldings(ServerState state, LoopbackServer.Request r) {
        if (r.user == null) return Envelopes.unauthorized();
        List<JsonObject> held = new ArrayList<>();
        for (JsonObject order : MineEndpoints.orders(state, r.user, "plan")) {
            if ("REPAY".equals(MineEndpoints.stage(state, order)) && MineEndpoints.matched(order) > 0) held.add(order);
        }
        JsonArray list = new JsonArray();
        for (JsonObject order : MineEndpoints.page(held, r, "pageIndex", "pageSize")) {
            JsonObject plan = MineEndpoints.product(state, order);
            JsonObject item = new JsonObject();
            item.addProperty("orderId", text(order, "id"));
            item.addProperty("orderName", MineEndpoints.title(plan));
            item.addProperty("baseRate", MineEndpoints.rate(plan));
            item.addProperty("addRate", MineEndpoints.number(text(plan, "addRate")));
            item.addProperty("termPeriod", text(plan, "termName"));
            item.addProperty("repayMethod", text(plan, "repayMethodName"));
            item.addProperty("transferShare", MineEndpoints.matched(order));
            item.addProperty("serviceMoney", String.valueOf(MineEndpoints.matched(order)));
            item.addProperty("payTime", MineEndpoints.created(order));
            MineEndpoints.addCoupon(state, order, item);
            list.add(item);
        }
        JsonObject out = new JsonObject();
        out.add("pageInfo", MineEndpoints.pageInfo(r, held.size()));
        out.add("list", list);
        return Envelopes.output(out);
    }

    /** The loans a repaying plan order of the user is matched to, each with its transfer state. */
    static LoopbackServer.Reply planItems(ServerState state, LoopbackServer.Request r) {
        if (r.user == null) return Envelopes.unauthorized();
        JsonObject order = MineEndpoints.ownOrder(state, r.user, r.param("subId"));
        if (order == null) return Envelopes.httpError(404, 404, "订单不存在");
        List<JsonObject> items = new ArrayList<>();
        if (order.has("matches") && "REPAY".equals(MineEndpoints.stage(state, order))) {
            for (JsonElement e : order.getAsJsonArray("matches")) items.add(holding(state, order, text(e.getAsJsonObject(), "loanId")));
        }
        JsonArray list = new JsonArray();
        for (JsonObject item : MineEndpoints.page(items, r, "pageIndex", "pageSize")) list.add(item);
        JsonObject out = new JsonObject();
        out.add("pageInfo", MineEndpoints.pageInfo(r, items.size()));
        out.add("list", list);
        return Envelopes.output(out);
    }

    static LoopbackServer.Reply planItem(ServerState state, LoopbackServer.Request r) {
        if (r.user == null) return Envelopes.unauthorized();
        JsonObject order = MineEndpoints.ownOrder(state, r.user, r.param("subId"));
        if (principal(state, order, r.param("orderNo")) <= 0) return Envelopes.httpError(404, 404, "没有可转让的债权");
        return Envelopes.output(holding(state, order, r.param("orderNo")));
    }

    /**
     * Puts a holding (the order, and for a plan the loan) up for transfer: under review until cancelled.
     * A transfer coupon given must be the user's and usable; it becomes used, recorded with the transfer.
     */
    static LoopbackServer.Reply apply(ServerState state, LoopbackServer.Request r, String orderId, String loanId) {
        if (r.user == null) return Envelopes.unauthorized();
        JsonObject order = MineEndpoints.ownOrder(state, r.user, orderId);
        String loan = loanId != null ? loanId : text(order, "productId");
        double principal = principal(state, order, loan);
        if (principal <= 0) return Envelopes.httpError(400, 400, "没有可转让的债权");
        if (transferOf(state, orderId, loan) != null) return Envelopes.httpError(400, 400, "该债权已申请转让");
        String cid = loanId == null ? r.param("amount") : r.param("applyAmount");
        JsonObject coupon = cid == null || cid.isEmpty() ? null : state.find("coupons", "cid", cid);
        if (cid != null && !cid.isEmpty() && (coupon == null || !r.user.get("id").getAsString().equals(text(coupon, "userId"))
                || coupon.get("status").getAsInt() != 0 || coupon.get("couponType").getAsInt() != 4)) {
            return Envelopes.httpError(400, 400, "优惠券不可用");
        }
        JsonArray transfers = state.list("loanTransfers");
        long now = System.currentTimeMillis();
        JsonObject transfer = new JsonObject();
        transfer.addProperty("id", "T" + (6001 + transfers.size()));
        transfer.addProperty("userId", r.user.get("id").getAsString());
        transfer.addProperty("orderId", orderId);
        transfer.addProperty("loanId", loan);
        transfer.addProperty("share", principal);
        transfer.addProperty("money", principal);
        transfer.addProperty("status", "1");
        transfer.addProperty("applyDate", now);
        transfer.addProperty("stopDate", now + state.object("transferRules").get("days").getAsLong() * 86400000L);
        if (coupon != null) {
            coupon.addProperty("status", 1);
            transfer.addProperty("couponId", cid);
        }
        transfers.add(transfer);
        return Envelopes.output(new JsonObject());
    }

    /** Withdraws a transfer still under review. */
    static LoopbackServer.Reply cancel(ServerState state, LoopbackServer.Request r, String orderId, String loanId) {
        if (r.user == null) return Envelopes.unauthorized();
        JsonObject order = MineEndpoints.ownOrder(state, r.user, orderId);
        JsonObject transfer = order == null ? null : transferOf(state, orderId, loanId != null ? loanId : text(order, "productId"));
        if (transfer == null || !"1".equals(text(transfer, "status"))) return Envelopes.httpError(400, 400, "该转让已不能取消");
        transfer.addProperty("status", "CANCELLED");
        return Envelopes.output(new JsonObject());
    }

    // ---- the market: transfers on sale ("2") first, then those transferred ("3") ----

    private static List<JsonObject> marketTransfers(ServerState state) {
        List<JsonObject> out = new ArrayList<>();
        for (String status : new String[]{"2", "3"}) {
            for (JsonElement e : state.list("loanTransfers")) {
                if (status.equals(text(e.getAsJsonObject(), "status"))) out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    static LoopbackServer.Reply market(ServerState state, LoopbackServer.Request r) {
        List<JsonObject> all = marketTransfers(state);
        JsonArray list = new JsonArray();
        for (JsonObject transfer : MineEndpoints.page(all, r, "pageIndex", "pageSize")) {
            JsonObject loan = state.find("loans", "id", text(transfer, "loanId"));
            boolean onSale = "2".equals(text(transfer, "status"));
            JsonObject item = new JsonObject();
            item.addProperty("id", text(transfer, "id"));
            item.addProperty("loanTitle", text(loan, "loanTitle"));
            item.addProperty("status", "0");
            item.addProperty("baseRate", text(loan, "baseRate"));
            item.addProperty("termName", text(loan, "termName"));
            item.addProperty("repayMethodName", text(loan, "repayMethodName"));
            item.addProperty("schedule", onSale ? "0" : "100");
            item.addProperty("loanShare", transfer.get("share").getAsDouble());
            item.addProperty("availShare", onSale ? transfer.get("share").getAsDouble() : 0);
            item.addProperty("transferShare", transfer.get("share").getAsDouble());
            item.addProperty("transferMoney", transfer.get("money").getAsDouble());
            list.add(item);
        }
        JsonObject out = new JsonObject();
        out.add("pageInfo", MineEndpoints.pageInfo(r, all.size()));
        out.add("list", list);
        return Envelopes.output(out);
    }

    static LoopbackServer.Reply marketCount(ServerState state) {
        int onSale = 0;
        List<JsonObject> all = marketTransfers(state);
        for (JsonObject transfer : all) if ("2".equals(text(transfer, "status"))) onSale++;
        JsonObject out = new JsonObject();
        out.addProperty("countNum", onSale);
        out.addProperty("countNumAll", all.size());
        return Envelopes.output(out);
    }

    /** One market transfer as the detail page reads it (ProductDetail). */
    static LoopbackServer.Reply marketItem(ServerState state, LoopbackServer.Request r) {
        JsonObject transfer = state.find("loanTransfers", "id", r.param("id"));
        if (transfer == null || !marketTransfers(state).contains(transfer)) return Envelopes.httpError(404, 404, "转让不存在");
        JsonObject loan = state.find("loans", "id", text(transfer, "loanId"));
        boolean onSale = "2".equals(text(transfer, "status"));
        double money = transfer.get("money").getAsDouble(), rate = MineEndpoints.rate(loan);
        int months = MineEndpoints.months(loan);
        JsonObject out = new JsonObject();
        out.addProperty("id", text(transfer, "id"));
        out.addProperty("transferNo", text(transfer, "id"));
        out.addProperty("rootLoanId", text(loan, "id"));
        out.addProperty("itemTitle", text(loan, "loanTitle"));
        out.addProperty("baseRate", text(loan, "baseRate"));
        out.addProperty("termName", text(loan, "termName"));
        out.addProperty("term", months);
        out.addProperty("termMonth", months);
        out.addProperty("amount", loan.get("loanShare").getAsDouble());
        out.addProperty("transferMoney", money);
        out.addProperty("transferShare", transfer.get("share").getAsDouble());
        out.addProperty("availShare", onSale ? transfer.get("share").getAsDouble() : 0);
        out.addProperty("minInvestAmount", money);
        out.addProperty("EXPECTINCOME", String.valueOf(MineEndpoints.round(money * rate / 100 * months / 12)));
        out.addProperty("status", onSale ? "0" : "1");
        out.addProperty("soldOutFlag", onSale ? "0" : "1");
        out.addProperty("buttonContent", onSale ? "立即出借" : "已转让");
        JsonObject account = r.user == null ? null : HomeEndpoints.account(state, r.user);
        if (account != null) out.addProperty("AVAILABLEBALANCE", account.get("availableBalance").getAsString());
        return Envelopes.output(out);
    }

    private static String text(JsonObject object, String field) {
        return MineEndpoints.text(object, field);
    }
}
