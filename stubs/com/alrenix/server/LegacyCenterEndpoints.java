package com.alrenix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The legacy finance center (part of the LoopbackServer stand-in): clientInterface.do actions of
 * FinanceCenterApi / RevenueApi / the finance AccountService (ApiResult, code/message/data) and
 * the jrm host's investment distribution (OutputResult). Everything is per user, from the state:
 * creditor-rights assignments ("debtAssignments", the app's ITEMSTATUS: "0" may be transferred,
 * "1" under review, "2" transferring, "3" transferred; TIME the term, while transferring the deadline
 * with the term kept in TERM; the wap host's apply page posts assignmentApply's fields; apply answers
 * with the item's signing page), fund records ("legacyFundRecords"), the
 * hzcms inbox ("hzcmsMessages", READSTATE "1" unread, "2" read), monthly earnings
 * ("legacyRevenue"), the legacy account ("legacyAccounts") and holdings by product type
 * ("legacyInvestments").
 */
public class LegacyCenterEndpoints {

    static void register(LoopbackServer server) {
        final ServerState state = server.state();
        server.rpc("debtAssignmentList", r -> r.user == null ? Envelopes.unauthorized()
                : page(operable(mine(state, "debtAssignments", r)), r, "OUTLIST"));
        server.rpc("assignmentApplyInfo", r -> applyInfo(state, r));
        server.rpc("assignmentApply", r -> apply(state, r));
        server.rpc("cancelAssignment", r -> cancel(state, r));
        // the 其他 tab's apply page (wap host): the holding, and a form posting what the legacy apply page posts
        server.route("GET", "my/record/{itemId}/ll_transfer/detail", r -> applyPage(state, r));
        server.route("POST", "my/record/{itemId}/ll_transfer/detail", r -> {
            if (r.user == null) return Envelopes.unauthorized();
            JsonObject result = JsonParser.parseString(apply(state, r).body).getAsJsonObject();
            boolean applied = "200".equals(result.get("code").getAsString());
            return ReadinessEndpoints.page(applied ? 200 : 400, "转让申请", "<p>" + (applied ? "转让申请已提交" : result.get("message").getAsString())
                    + "</p><a href=\"alrenix://returnToSpecifiedPage\">返回</a>");
        });
        server.route("GET", "transfer/sign.html", r -> signPage(state, r));
        server.rpc("getFundTransList", r -> fundList(state, r));
        server.rpc("userMessageList", r -> messageList(state, r));
        server.rpc("userMessageDetail", r -> messageDetail(state, r));
        server.rpc("deleteUserMessage", r -> deleteMessages(state, r));
        server.rpc("readUserMessageAll", r -> readAll(state, r));
        server.rpc("getRevenueList", r -> revenue(state, r));
        // finance AccountService.reqAccountInfo
        server.rpc("getAccountInfo", r -> accountInfo(state, r));
        // FinanceCenterApi.getInvestDistributionInfo (jrm client, OutputResult)
        server.route("GET", "u/investDistribution", r -> distribution(state, r));
    }

    private static String userId(LoopbackServer.Request r) {
        return r.user.get("id").getAsString();
    }

    /** The entries of a per-user list that belong to the request's user (and are not deleted). */
    static JsonArray mine(ServerState state, String list, LoopbackServer.Request r) {
        JsonArray out = new JsonArray();
        for (JsonElement e : state.list(list)) {
            JsonObject item = e.getAsJsonObject();
            if (item.get("userId").getAsString().equals(userId(r)) && !item.has("deleted")) out.add(item);
        }
        return out;
    }

    private static JsonObject own(ServerState state, String list, String field, String id, LoopbackServer.Request r) {
        for (JsonElement e : mine(state, list, r)) {
            if (e.getAsJsonObject().get(field).getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    /** The assignments with the action their row offers: one being transferred ("2") may be cancelled. */
    static JsonArray operable(JsonArray items) {
        JsonArray out = new JsonArray();
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            if ("2".equals(item.get("ITEMSTATUS").getAsString())) item.addProperty("ITEMOPERATE", "取消");
            out.add(item);
        }
        return out;
    }

    /** One page (PAGENUM, PAGESIZE; TransferApi sends pageIndex, pageSize) of the items in the legacy paging shape. */
    static LoopbackServer.Reply page(JsonArray all, LoopbackServer.Request r, String listName) {
        int size, page;
        try {
            size = Integer.parseInt(r.param("PAGESIZE") != null ? r.param("PAGESIZE") : r.param("pageSize"));
            page = Integer.parseInt(r.param("PAGENUM") != null ? r.param("PAGENUM") : r.param("pageIndex"));
        } catch (NumberFormatException e) {
            return Envelopes.dataError("100400", "分页参数错误");
        }
        if (size < 1 || page < 1) return Envelopes.dataError("100400", "分页参数错误");
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) list.add(all.get(i));
        JsonObject out = new JsonObject();
        out.addProperty("TOTALRECORD", all.size());
        out.addProperty("TOTALPAGE", (all.size() + size - 1) / size);
        out.addProperty("CURRENTRECORD", list.size());
        out.addProperty("CURRENTPAGE", page);
        out.add(listName, list);
        return Envelopes.data(out);
    }

    static LoopbackServer.Reply applyInfo(ServerState state, LoopbackServer.Request r) {
        if (r.user == null) return Envelopes.unauthorized();
        JsonObject item = own(state, "debtAssignments", "ITEMID", r.param("INVESTID"), r);
        if (item == null) return Envelopes.dataError("100404", "出借记录不存在");
        if (!"0".equals(item.get("ITEMSTATUS").getAsString())) return Envelopes.dataError("100400", "该债权当前不可转让");
        int shares = item.get("HOLDSHARES").getAsInt();
        JsonObject out = new JsonObject();
        for (String f : new String[]{"ITEMID", "ITEMTITLE", "ITEMTYPE", "ITEMTRANSFERTYPE", "ISTRANSFERLADDERRATE", "HOLDDAYS",
                "UNITPRICE", "FEERATE", "FASTFEERATE", "INVESTAGAIN", "ITEMREPAYDATE", "ITEMRATE"}) {
            out.add(f, item.get(f));
        }
        out.add("INVESTID", item.get("ITEMID"));
        out.add("SUBITEMTITLE", item.get("LOANINFOSUBTITLE"));
        out.addProperty("INVESTMONEY", money(shares * item.get("UNITPRICE").getAsDouble()));
        out.addProperty("TRANSFERSHAREPORTION", String.valueOf(shares));
        out.addProperty("ROLLOUTSHAREPORTION", String.valueOf(shares));
        out.addProperty("ASSIGNMENTAMOUNT", money(shares * item.get("UNITPRICE").getAsDouble()));
        out.addProperty("ASSIGNMENTRULEURL", "https://www.finance.example/transfer/rules.html");
        out.addProperty("ASSIGNMENTSERVICEURL", "https://www.finance.example/transfer/agreement.html?itemId=" + item.get("ITEMID").getAsString());
        return Envelopes.data(out);
    }

    /** The apply page of one of the user's holdings that may be transferred; its form posts assignmentApply's fields. */
    static LoopbackServer.Reply applyPage(ServerState state, LoopbackServer.Request r) {
        if (r.user == null) return Envelopes.unauthorized();
        JsonObject item = own(state, "debtAssignments", "ITEMID", r.param("itemId"), r);
        if (item == null) return ReadinessEndpoints.page(404, "转让申请", "<p>出借记录不存在</p>");
        if (!"0".equals(item.get("ITEMSTATUS").getAsString())) return ReadinessEndpoints.page(400, "转让申请", "<p>该债权当前不可转让</p>");
        StringBuilder form = new StringBuilder("<h3>").append(item.get("ITEMTITLE").getAsString()).append("</h3><p>可转份数 ")
                .append(item.get("HOLDSHARES").getAsString()).append("（").append(item.get("ROLLOUTUNIT").getAsString()).append("）</p>")
                .append("<form method=\"post\" action=\"/my/record/").append(r.param("itemId")).append("/ll_transfer/detail\">");
        for (String[] f : new String[][]{{"INVESTID", "ITEMID"}, {"ITEMTYPE", "ITEMTYPE"}, {"ITEMTRANSFERTYPE", "ITEMTRANSFERTYPE"}}) {
            form.append("<input type=\"hidden\" name=\"").append(f[0]).append("\" value=\"").append(item.get(f[1]).getAsString()).append("\">");
        }
        form.append("<label>转让份数<input name=\"ROLLOUTSHAREPORTION\" value=\"").append(item.get("HOLDSHARES").getAsString()).append("\"></label>");
        return ReadinessEndpoints.page(200, "转让申请", form.append("<button type=\"submit\">申请转让</button></form>").toString());
    }

    /**
     * Puts up shares of a holding for transfer: a whole multiple of 100, at most what is held; a
     * coupon given must be the user's and usable (it becomes used). The item is then transferring
     * until its deadline, three days on; the answer is the signing page of the application.
     */
    static LoopbackServer.Reply apply(ServerState state, LoopbackServer.Request r) {
        if (r.user == null) return Envelopes.unauthorized();
        JsonObject item = own(state, "debtAssignments", "ITEMID", r.param("INVESTID"), r);
        if (item == null) return Envelopes.dataError("100404", "出借记录不存在");
        if (!"0".equals(item.get("ITEMSTATUS").getAsString())) return Envelopes.dataError("100400", "该债权当前不可转让");
        int shares;
        try {
            shares = Integer.parseInt(r.param("ROLLOUTSHAREPORTION"));
        } catch (NumberFormatException e) {
            return Envelopes.dataError("100400", "请输入可转份数");
        }
        if (shares <= 0 || shares % 100 != 0) return Envelopes.dataError("100400", "转让份数须为100的整数倍");
        if (shares > item.get("HOLDSHARES").getAsInt()) return Envelopes.dataError("100400", "转让份数超过可转份数");
        String couponId = r.param("COUPONID");
        if (couponId != null) {
            JsonObject coupon = state.find("coupons", "cid", couponId);
            if (coupon == null || !coupon.get("userId").getAsString().equals(userId(r)) || coupon.get("status").getAsInt() != 0) {
                return Envelopes.dataError("100400", "优惠券不可用");
            }
            coupon.addProperty("status", 1);
        }
        item.addProperty("ITEMSTATUS", "2");
        item.addProperty("ITEMSTATUSNAME", "转让中");
        item.addProperty("ROLLOUTSHAREPORTION", String.valueOf(shares));
        item.addProperty("TRANSFEREDSHAREPORTION", "0");
        if (!item.has("TERM")) item.add("TERM", item.get("TIME")); // the term, shown again after a cancel
        item.addProperty("TIME", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System.currentTimeMillis() + 3 * 86400000L)));
        item.addProperty("TRANSFERTYPE", r.param("ITEMTRANSFERTYPE"));
        JsonObject out = new JsonObject();
        out.addProperty("URL", "https://www.finance.example/transfer/sign.html?itemId=" + item.get("ITEMID").getAsString());
        return Envelopes.data(out);
    }

    /** The signing page apply answers with: the named item's transfer as it stands, and a link back to the app. */
    static LoopbackServer.Reply signPage(ServerState state, LoopbackServer.Request r) {
        if (r.user == null) return Envelopes.unauthorized();
        JsonObject item = own(state, "debtAssignments", "ITEMID", r.param("itemId"), r);
        if (item == null) return ReadinessEndpoints.page(404, "转让申请", "<p>出借记录不存在</p>");
        boolean running = "2".equals(item.get("ITEMSTATUS").getAsString());
        return ReadinessEndpoints.page(200, "转让申请", "<h3>" + item.get("ITEMTITLE").getAsString() + "</h3><p>转让份数 "
                + item.get("ROLLOUTSHAREPORTION").getAsString() + "</p><p>" + item.get("ITEMSTATUSNAME").getAsString()
                + (running ? "，截止时间 " + item.get("TIME").getAsString() : "") + "</p><a href=\"alrenix://returnToSpecifiedPage\">返回</a>");
    }

    /** Withdraws what is not sold of a transfer that is still running: the sold shares leave the holding, the rest may be transferred again. */
    static LoopbackServer.Reply cancel(ServerState state, LoopbackServer.Request r) {
        if (r.user == null) return Envelopes.unauthorized();
        JsonObject item = own(state, "debtAssignments", "ITEMID", r.param("ITEMID"), r);
        if (item == null) return Envelopes.dataError("100404", "转让记录不存在");
        if (!"2".equals(item.get("ITEMSTATUS").getAsString())) return Envelopes.dataError("100400", "该转让当前不可取消");
        item.addProperty("ITEMSTATUS", "0");
        item.addProperty("ITEMSTATUSNAME", "可转让");
        String held = String.valueOf(item.get("HOLDSHARES").getAsInt() - item.get("TRANSFEREDSHAREPORTION").getAsInt());
        item.addProperty("HOLDSHARES", held);
        item.addProperty("ROLLOUTSHAREPORTION", held);
        item.addProperty("TRANSFEREDSHAREPORTION", "0");
        if (item.has("TERM")) item.add("TIME", item.remove("TERM"));
        return Envelopes.data(new JsonObject());
    }

    /** TYPE 0: every record; else the records of that type (1 recharge, 2 withdraw, 3 invest, 4 repayment). */
    static LoopbackServer.Reply fundList(ServerState state, LoopbackServer.Request r) {
        if (r.user == null) return Envelopes.unauthorized();
        int type;
        try {
            type = Integer.parseInt(r.param("TYPE"));
        } catch (NumberFormatException e) {
            return Envelopes.dataError("100400", "交易类型错误");
        }
        JsonArray records = new JsonArray();
        for (JsonElement e : mine(state, "legacyFundRecords", r)) {
            if (type == 0 || e.getAsJsonObject().get("TYPE").getAsInt() == type) records.add(e);
        }
        return page(records, r, "DETAIL");
    }

    /** ORDERARGS 0: every message; 1 the unread, 2 the read ones. */
    static LoopbackServer.Reply messageList(ServerState state, LoopbackServer.Request r) {
        if (r.user == null) return Envelopes.unauthorized();
        String filter = r.param("ORDERARGS");
        JsonArray messages = new JsonArray();
        for (JsonElement e : mine(state, "hzcmsMessages", r)) {
            if (filter == null || "0".equals(filter) || filter.equals(e.getAsJsonObject().get("READSTATE").getAsString())) messages.add(e);
        }
        return page(messages, r, "DETAIL");
    }

    /** Reading a message marks it read. */
    static LoopbackServer.Reply messageDetail(ServerState state, LoopbackServer.Request r) {
        if (r.user == null) return Envelopes.unauthorized();
        JsonObject message = own(state, "hzcmsMessages", "MESSAGEID", r.param("MESSAGEID"), r);
        if (message == null) return Envelopes.dataError("100404", "消息不存在");
        message.addProperty("READSTATE", "2");
        return Envelopes.data(message);
    }

    /** MESSAGEID: ids joined with commas, or "ALL". */
    static LoopbackServer.Reply deleteMessages(ServerState state, LoopbackServer.Request r) {
        if (r.user == null) return Envelopes.unauthorized();
        String ids = r.param("MESSAGEID");
        if (ids == null) return Envelopes.dataError("100400", "请选择消息");
        Set<String> chosen = new HashSet<>(Arrays.asList(ids.split(",")));
        int deleted = 0;
        for (JsonElement e : mine(state, "hzcmsMessages", r)) {
            if ("ALL".equals(ids) || chosen.contains(e.getAsJsonObject().get("MESSAGEID").getAsString())) {
                e.getAsJsonObject().addProperty("deleted", true);
                deleted++;
            }
        }
        if (deleted == 0) return Envelopes.dataError("100404", "消息不存在");
        return Envelopes.data(new JsonObject()); // the app reads an ApiResponse (an object)
    }

    static LoopbackServer.Reply readAll(ServerState state, LoopbackServer.Request r) {
        if (r.user == null) return Envelopes.unauthorized();
        int changed = 0;
        for (JsonElement e : mine(state, "hzcmsMessages", r)) {
            if ("1".equals(e.getAsJsonObject().get("READSTATE").getAsString())) changed++;
            e.getAsJsonObject().addProperty("READSTATE", "2");
        }
        return Envelopes.data(changed);
    }

    private static JsonObject legacyAccount(ServerState state, LoopbackServer.Request r) {
        JsonObject account = state.find("legacyAccounts", "userId", userId(r));
        return account != null ? account : new JsonObject();
    }

    private static double number(JsonObject o, String field) {
        return o.has(field) ? o.get(field).getAsDouble() : 0;
    }

    private static String money(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    /** The months' earnings; the historical total is their sum. */
    static LoopbackServer.Reply revenue(ServerState state, LoopbackServer.Request r) {
        if (r.user == null) return Envelopes.unauthorized();
        JsonArray months = mine(state, "legacyRevenue", r);
        double earned = 0;
        for (JsonElement e : months) earned += e.getAsJsonObject().get("INTERESTINCOME").getAsDouble();
        JsonObject out = new JsonObject();
        out.addProperty("NORECEIVEDINTEREST", number(legacyAccount(state, r), "unreceivedInterest"));
        out.addProperty("HISEARN", Math.round(earned * 100) / 100.0);
        out.add("REVENUELIST", months);
        return Envelopes.data(out);
    }

    /** Total assets: balance, frozen, invested (the holdings) and interest still to come. */
    static LoopbackServer.Reply accountInfo(ServerState state, LoopbackServer.Request r) {
        if (r.user == null) return Envelopes.unauthorized();
        JsonObject account = legacyAccount(state, r);
        double invested = 0;
        for (JsonElement e : mine(state, "legacyInvestments", r)) invested += e.getAsJsonObject().get("amount").getAsDouble();
        double balance = number(account, "availableBalance"), frozen = number(account, "frozen");
        double interest = number(account, "unreceivedInterest");
        JsonObject out = new JsonObject();
        out.addProperty("ASSET", balance + frozen + invested + interest);
        out.addProperty("AVABAL", balance);
        out.addProperty("BIDDINGAMOUNT", invested);
        out.addProperty("NORECEIVEDINTEREST", interest);
        out.addProperty("FROZENAMOUNT", money(frozen));
        out.addProperty("AUTHENTICNAME", r.user.has("realName") ? r.user.get("realName").getAsString() : "");
        return Envelopes.data(out);
    }

    /** The amount the user holds in each product type (typeNewBee, typeIc, ...). */
    static LoopbackServer.Reply distribution(ServerState state, LoopbackServer.Request r) {
        if (r.user == null) return Envelopes.unauthorized();
        JsonObject out = new JsonObject();
        for (String type : new String[]{"NewBee", "Ic", "Ux", "Lz", "Lx", "Eq"}) out.addProperty("type" + type, 0);
        for (JsonElement e : mine(state, "legacyInvestments", r)) {
            JsonObject investment = e.getAsJsonObject();
            String type = investment.get("type").getAsString();
            String field = "type" + Character.toUpperCase(type.charAt(0)) + type.substring(1);
            out.addProperty(field, out.get(field).getAsDouble() + investment.get("amount").getAsDouble());
        }
        return Envelopes.output(out);
    }
}
