package com.alrenix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * The invest tab's product catalogue (part of the LoopbackServer stand-in): the plan and loan
 * lists with their filters, sold-out plans, counts and filter dictionaries ("dicts"), the plan and
 * loan details with their tabs (project sections, a plan's loans, repayment plan, invest records,
 * the full-bid report), the cms product list and newbie card ("cmsProducts", "cmsNewbee", which
 * point at plans and loans), and the legacy details ("sbItems"; the bundles "icUxItems", ITEMTYPE
 * "3" / "4", and "lxItems", made of the loans in their "constituents"), records and invest barrage,
 * and the zero-buy tab's channel page linking the products on sale.
 * A product is on sale while its status is "30" and something is left; what was lent on it is
 * its seeded records ("investRecords") and the paid orders ("bjcgOrders"), so a paid order shows
 * in every list, count, detail and record.
 */
public class InvestEndpoints {

    static void register(LoopbackServer server) {
        final ServerState state = server.state();
        String bjcg = "proxy/trc_bjcg/";
        // InvestApi (OutputResult)
        server.route("GET", bjcg + "plan/list", r -> Envelopes.output(page(products(state, r, "plans", "30".equals(r.param("planStatus")) ? true : null), r, "list")));
        server.route("GET", bjcg + "plan/m/list/over", r -> Envelopes.output(page(products(state, r, "plans", false), r, "list")));
        server.route("GET", bjcg + "loans/list", r -> Envelopes.output(page(products(state, r, "loans", null), r, "list")));
        server.route("GET", bjcg + "plan/countNum", r -> count(state, "plans"));
        server.route("GET", bjcg + "loans/countNum", r -> count(state, "loans"));
        server.route("GET", bjcg + "dict/dicts", r -> Envelopes.output(dict(state, r.param("type"))));
        server.route("GET", bjcg + "loans/m/sanBiaoDetails/{id}", r -> detail(state, r, "loans"));
        server.route("GET", bjcg + "loans/m/sanBiaoDetails/LoanExtDisclosedInfoSort/{id}", r -> sections(state, "loans", r.param("id")));
        server.route("GET", bjcg + "plan/m/planDetails/planProjectInfoSort/{id}", r -> sections(state, "plans", r.param("id")));
        server.route("GET", bjcg + "u/order/plan/public/loanList", r -> planLoans(state, r));
        server.route("GET", bjcg + "loans/m/sanBiaoDetails/BorrowerRepyDetial/{id}", r -> repayPlan(state, r.param("id")));
        server.route("GET", bjcg + "order/loan/public/InvestRecords", r -> Envelopes.output(page(records(state, r.param("loanInfoId")), r, "list")));
        server.route("GET", bjcg + "u/order/plan/public/InvestRecords", r -> Envelopes.output(page(records(state, r.param("planId")), r, "list")));
        server.route("GET", bjcg + "order/loan/m/public/baobiaoRules", r -> fullBidReport(state, r.param("loanInfoId")));
        // FinanceHomeApi (cms client, OutputResult)
        server.route("GET", "proxy/hzcms/cms/products", r -> cmsProducts(state));
        server.route("GET", "proxy/hzcms/cms/newbee", r -> cmsNewbee(state));
        // InvestDetailApi / InvestRecordApi (clientInterface.do), InvestInfoApi (HttpClient2)
        server.rpc("sbItemDetail", r -> legacyDetail(state, r, "sbItems"));
        server.rpc("investRecordList", r -> legacyRecords(state, r));
        // InvestDetailApi (CODE 3 / 4), LxTenderDetailApi, ConstituteListApi (clientInterface.do)
        server.rpc("investmentDetail", r -> legacyDetail(state, r, "icUxItems"));
        server.rpc("lxTenderDetail", r -> legacyDetail(state, r, "lxItems"));
        server.rpc("constituteList", r -> constituents(state, r));
        server.route("GET", "channelPage/appInvestInfo", r -> barrage(state));
        // ZeroBuyChannelFragment's shop channel page (m.shop.example)
        server.route("GET", "zeroBuyChannel", r -> zeroBuyChannel(state));
    }

    static String text(JsonObject o, String field) {
        return o != null && o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }

    static double number(JsonObject o, String field) {
        try {
            return Double.parseDouble(text(o, field));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static int intParam(String value, int fallback) {
        try {
            return value == null ? fallback : (int) Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** What is left to lend on a plan ("availAmount") or a loan ("availShare"). */
    static double left(JsonObject p) {
        return number(p, p.has("availShare") ? "availShare" : "availAmount");
    }

    static double total(JsonObject p) {
        return number(p, p.has("loanShare") ? "loanShare" : "amount");
    }

    static boolean onSale(JsonObject p) {
        return "30".equals(text(p, "status")) && left(p) > 0;
    }

    static int months(JsonObject p) {
        String digits = text(p, "termName").replaceAll("[^0-9]", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    static String title(JsonObject p) {
        return p.has("name") ? text(p, "name") : text(p, "loanTitle");
    }

    static String rate(JsonObject p) {
        return p.has("yearRate") ? text(p, "yearRate") : text(p, "baseRate");
    }

    static double minInvest(JsonObject p) {
        return p.has("minInvestAmount") ? number(p, "minInvestAmount") : 100;
    }

    static int schedule(JsonObject p) {
        return total(p) <= 0 ? 0 : (int) Math.round((total(p) - left(p)) / total(p) * 100);
    }

    static String detailUrl(String list, String id) {
        return "alrenix://to_bjcg_invest_detail?type=" + ("plans".equals(list) ? "plan" : "sanbiao") + "&itemId=" + id;
    }

    private static boolean matches(String wanted, String value) {
        return wanted == null || wanted.isEmpty() || wanted.equals(value);
    }

    /** One page of items under the key the app's model reads, with pageInfo. */
    static JsonObject page(List<JsonObject> all, LoopbackServer.Request r, String key) {
        int size = Math.max(1, intParam(r.param("pageSize"), 10));
        int page = Math.max(1, intParam(r.param("pageIndex"), 1));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) list.add(all.get(i));
        JsonObject pageInfo = new JsonObject();
        pageInfo.addProperty("pageIndex", page);
        pageInfo.addProperty("pageSize", size);
        pageInfo.addProperty("total", all.size());
        JsonObject out = new JsonObject();
        out.add("pageInfo", pageInfo);
        out.add(key, list);
        return out;
    }

    /**
     * Plans or loans matching the list's filters (term in months, status, loan type, the plans'
     * type flag), those on sale first (only them or only the others when onSale is given), then
     * in the order asked for ("yearRate_ASC,availAmount_DESC").
     */
    static List<JsonObject> products(ServerState state, LoopbackServer.Request r, String list, Boolean onSale) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : state.list(list)) {
            JsonObject p = e.getAsJsonObject();
            if (onSale != null && onSale(p) != onSale) continue;
            String term = "plans".equals(list) ? r.param("serveTerm") : r.param("loanTerm");
            if (!matches(term, String.valueOf(months(p))) || !matches(r.param("loanStatus"), text(p, "status"))
                    || !matches(r.param("loanType"), text(p, "loanType")) || !matches(r.param("type"), text(p, "type"))) continue;
            JsonObject item = p.deepCopy();
            item.addProperty("schedule", String.valueOf(schedule(p)));
            item.addProperty("startAmount", String.format("%.0f元起投", minInvest(p)));
            out.add(item);
        }
        Comparator<JsonObject> order = Comparator.comparing(p -> onSale(p) ? 0 : 1);
        String orderBy = r.param("orderBy");
        for (String key : orderBy == null || orderBy.isEmpty() ? new String[0] : orderBy.split(",")) {
            String field = key.substring(0, key.lastIndexOf('_'));
            Comparator<JsonObject> byField = Comparator.comparingDouble(p -> number(p, field));
            order = order.thenComparing(key.endsWith("_DESC") ? byField.reversed() : byField);
        }
        out.sort(order);
        return out;
    }

    static LoopbackServer.Reply count(ServerState state, String list) {
        int n = 0;
        for (JsonElement e : state.list(list)) if (onSale(e.getAsJsonObject())) n++;
        JsonObject out = new JsonObject();
        out.addProperty("countNum", n);
        out.addProperty("countNumAll", n);
        return Envelopes.output(out);
    }

    static JsonObject dict(ServerState state, String type) {
        JsonObject out = new JsonObject();
        JsonObject dicts = state.object("dicts");
        out.add("list", type != null && dicts.has(type) ? dicts.get(type) : new JsonArray());
        return out;
    }

    /** The user's unpaid order on the product, or null. */
    private static JsonObject unpaidOrder(ServerState state, JsonObject user, String productId) {
        if (user == null) return null;
        for (JsonElement e : state.list("bjcgOrders")) {
            JsonObject o = e.getAsJsonObject();
            if (productId.equals(text(o, "productId")) && text(user, "id").equals(text(o, "userId")) && "UNPAID".equals(text(o, "status"))) return o;
        }
        return null;
    }

    /**
     * A plan ("plans") or loan ("loans") as the detail screen reads it (ProductDetail): status "0"
     * open to the user, "1" closed with the reason in buttonContent, "2" the user's unpaid order;
     * what the user can lend is what is left, at most their balance.
     */
    static LoopbackServer.Reply detail(ServerState state, LoopbackServer.Request r, String list) {
        JsonObject p = state.find(list, "id", r.param("id"));
        if (p == null) return Envelopes.httpError(404, 404, "产品不存在");
        JsonObject out = new JsonObject();
        out.addProperty("id", text(p, "id"));
        out.addProperty("itemTitle", title(p));
        out.addProperty("marketingLabel", text(p, "marketingLabel"));
        out.addProperty("baseRate", rate(p));
        out.addProperty("addRate", number(p, "addRate") > 0 ? text(p, "addRate") : "");
        out.addProperty("termName", text(p, "termName"));
        out.addProperty("term", months(p));
        out.addProperty("termMonth", months(p));
        out.addProperty("amount", total(p));
        out.addProperty("loanShare", total(p));
        out.addProperty("availShare", left(p));
        out.addProperty("schedule", schedule(p));
        out.addProperty("minInvestAmount", minInvest(p));
        out.addProperty("baoBiaoActivityStr", text(p, "baoBiaoActivityStr"));
        out.addProperty("incomeRate", String.valueOf(number(p, p.has("yearRate") ? "yearRate" : "baseRate") / 100 * months(p) / 12));
        JsonObject account = r.user == null ? null : HomeEndpoints.account(state, r.user);
        double balance = number(account, "availableBalance");
        out.addProperty("AVAILABLEBALANCE", String.valueOf(balance));
        out.addProperty("investableAmount", String.valueOf(r.user == null ? left(p) : Math.min(left(p), balance)));
        JsonObject order = unpaidOrder(state, r.user, text(p, "id"));
        String[][] closed = {{"50", "已投满"}, {"60", "还款中"}, {"70", "已结清"}, {"120", "已逾期"}};
        String reason = "已满标";
        for (String[] c : closed) if (c[0].equals(text(p, "status"))) reason = c[1];
        out.addProperty("status", order != null ? "2" : onSale(p) ? "0" : "1");
        out.addProperty("soldOutFlag", onSale(p) ? "0" : "1");
        out.addProperty("buttonContent", onSale(p) ? "" : reason);
        if (order != null) out.addProperty("orderId", text(order, "id"));
        return Envelopes.output(out);
    }

    private static void section(JsonObject out, JsonArray titles, String code, String name, String layout, JsonElement data) {
        JsonObject title = new JsonObject();
        title.addProperty("code", code);
        title.addProperty("name", name);
        title.addProperty("value", layout);
        titles.add(title);
        out.add(code, data);
    }

    private static JsonObject pair(String key, String value) {
        JsonObject o = new JsonObject();
        o.addProperty(key, value);
        return o;
    }

    /**
     * The project tab of a plan or loan: its terms (layout "A"), the loan's disclosed borrower
     * information ("B", seeded as "disclosure") and the protocols that apply ("C", title to page).
     */
    static LoopbackServer.Reply sections(ServerState state, String list, String id) {
        JsonObject p = state.find(list, "id", id);
        if (p == null) return Envelopes.httpError(404, 404, "产品不存在");
        boolean plan = "plans".equals(list);
        JsonArray info = new JsonArray();
        info.add(pair(plan ? "计划名称" : "项目名称", title(p)));
        info.add(pair(plan ? "计划金额" : "借款金额", String.format("%.2f元", total(p))));
        info.add(pair("预期年化", rate(p) + "%"));
        info.add(pair(plan ? "服务期限" : "借款期限", text(p, "termName")));
        info.add(pair(plan ? "退出方式" : "还款方式", text(p, "repayMethodName")));
        info.add(pair("起投金额", String.format("%.0f元", minInvest(p))));
        JsonObject protocols = state.object("protocols");
        String kind = plan ? "plan" : "sb";
        JsonObject rules = new JsonObject();
        for (String rule : new String[]{"InvestRules", "RiskNoticeRules"}) {
            rules.addProperty(text(protocols, kind + rule + "Title"), text(protocols, kind + rule + "Url"));
        }
        JsonObject out = new JsonObject();
        JsonArray titles = new JsonArray();
        section(out, titles, "projectInfo", plan ? "计划介绍" : "项目信息", "A", info);
        if (p.has("disclosure")) section(out, titles, "borrowerInfo", "借款人信息", "B", p.get("disclosure"));
        section(out, titles, "protocols", "相关协议", "C", rules);
        out.add("titleList", titles);
        return Envelopes.output(out);
    }

    private static String dictName(ServerState state, String type, String value) {
        for (JsonElement e : dict(state, type).getAsJsonArray("list")) {
            if (value.equals(text(e.getAsJsonObject(), "value"))) return text(e.getAsJsonObject(), "name");
        }
        return "";
    }

    /** The loans a plan lends into ("loanIds"), with what has been lent on each. */
    static LoopbackServer.Reply planLoans(ServerState state, LoopbackServer.Request r) {
        JsonObject plan = state.find("plans", "id", r.param("planId"));
        if (plan == null) return Envelopes.httpError(404, 404, "产品不存在");
        List<JsonObject> loans = new ArrayList<>();
        for (JsonElement id : plan.has("loanIds") ? plan.getAsJsonArray("loanIds") : new JsonArray()) {
            JsonObject loan = state.find("loans", "id", id.getAsString());
            JsonObject item = new JsonObject();
            item.addProperty("planId", text(plan, "id"));
            item.addProperty("loanInfoId", text(loan, "id"));
            item.addProperty("loanInfoTitle", title(loan));
            item.addProperty("loanType", text(loan, "loanType"));
            item.addProperty("loanTypeStr", dictName(state, "C.SanBiaoList.LoanType", text(loan, "loanType")));
            item.addProperty("loanAmount", total(loan) - left(loan));
            item.addProperty("loanInfoStatus", (int) number(loan, "status"));
            item.addProperty("loanStopDate", (long) number(loan, "stopDate"));
            loans.add(item);
        }
        return Envelopes.output(page(loans, r, "loanList"));
    }

    /**
     * A loan's repayment plan: interest every month and the principal with the last one, dated
     * from its value date ("valueDate"); the first "repaidPeriods" are repaid.
     */
    static LoopbackServer.Reply repayPlan(ServerState state, String id) {
        JsonObject loan = state.find("loans", "id", id);
        if (loan == null) return Envelopes.httpError(404, 404, "产品不存在");
        double interest = total(loan) * number(loan, "baseRate") / 100 / 12;
        int repaid = (int) number(loan, "repaidPeriods");
        JsonArray rows = new JsonArray();
        for (int i = 1; i <= months(loan); i++) {
            String date = loan.has("valueDate") ? LocalDate.parse(text(loan, "valueDate")).plusMonths(i).toString() : "放款后第" + i + "个月";
            String money = String.format("%.2f", interest + (i == months(loan) ? total(loan) : 0));
            JsonObject row = new JsonObject();
            row.addProperty("no", i);
            row.addProperty("repayDate", date);
            row.addProperty("repayMoney", money);
            row.addProperty("actualRepayDate", i <= repaid ? date : "-");
            row.addProperty("actualRepayMoney", i <= repaid ? money : "0.00");
            row.addProperty("status", i <= repaid ? "1" : "0");
            row.addProperty("statusStr", i <= repaid ? "已还款" : "待还款");
            rows.add(row);
        }
        JsonObject out = new JsonObject();
        out.addProperty("loanInfo", String.format("借款金额%.2f元，%s，%s", total(loan), text(loan, "termName"), text(loan, "repayMethodName")));
        out.addProperty("bottomNameDict", "还款日以实际放款日起算");
        out.add("borrowerLoanRepayList", rows);
        return Envelopes.output(out);
    }

    /** "138****0001" for a user's mobile. */
    private static String masked(String mobile) {
        return mobile.length() < 8 ? mobile : mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4);
    }

    /**
     * Who lent on a product, newest first: the paid orders, then the seeded records. Each has
     * userName, money, createDate and province.
     */
    static List<JsonObject> records(ServerState state, String productId) {
        List<JsonObject> out = new ArrayList<>();
        JsonArray orders = state.list("bjcgOrders");
        for (int i = orders.size() - 1; i >= 0; i--) {
            JsonObject o = orders.get(i).getAsJsonObject();
            if (!"PAID".equals(text(o, "status")) || (productId != null && !productId.equals(text(o, "productId")))) continue;
            JsonObject user = state.find("users", "id", text(o, "userId"));
            JsonObject record = new JsonObject();
            record.addProperty("productId", text(o, "productId"));
            record.addProperty("userName", masked(text(user, "mobile")));
            record.addProperty("money", number(o, "money"));
            record.addProperty("createDate", o.has("createDate") ? (long) number(o, "createDate") : System.currentTimeMillis());
            record.addProperty("province", "");
            out.add(record);
        }
        for (JsonElement e : state.list("investRecords")) {
            if (productId == null || productId.equals(text(e.getAsJsonObject(), "productId"))) out.add(e.getAsJsonObject());
        }
        return out;
    }

    /** The full-bid report of a loan with a full-bid activity: its first, largest and last lender. */
    static LoopbackServer.Reply fullBidReport(ServerState state, String loanId) {
        JsonObject loan = state.find("loans", "id", loanId);
        List<JsonObject> records = records(state, loanId);
        JsonObject out = new JsonObject();
        JsonArray items = new JsonArray();
        out.addProperty("activityFlag", loan != null && !text(loan, "baoBiaoActivityStr").isEmpty() && !records.isEmpty() ? "1" : "0");
        if (!records.isEmpty()) {
            JsonObject largest = records.get(0);
            for (JsonObject record : records) if (number(record, "money") > number(largest, "money")) largest = record;
            Object[][] picks = {{"1", "首投", records.get(records.size() - 1)}, {"2", "最高", largest}, {"3", "尾投", records.get(0)}};
            for (Object[] pick : picks) {
                JsonObject record = (JsonObject) pick[2];
                JsonObject item = new JsonObject();
                item.addProperty("type", (String) pick[0]);
                item.addProperty("text", pick[1] + "：" + text(record, "userName") + " " + String.format("%.2f元", number(record, "money")));
                JsonArray colors = new JsonArray();
                colors.add(pair(text(record, "userName"), "#f25a2b"));
                item.add("colors", colors);
                items.add(item);
            }
        }
        out.add("items", items);
        return Envelopes.output(out);
    }

    /** The cms list: each "cmsProducts" entry shows the plan or loan it points at, in its family. */
    static LoopbackServer.Reply cmsProducts(ServerState state) {
        JsonObject lists = new JsonObject();
        int count = 0;
        for (String family : new String[]{"equity", "ic", "ux"}) lists.add(family + "List", new JsonArray());
        for (JsonElement e : state.list("cmsProducts")) {
            JsonObject ref = e.getAsJsonObject();
            JsonObject p = state.find(text(ref, "list"), "id", text(ref, "id"));
            JsonObject item = new JsonObject();
            item.addProperty("rate", rate(p));
            item.addProperty("addRate", number(p, "addRate") > 0 ? text(p, "addRate") : "");
            item.addProperty("days", String.valueOf(months(p) * 30));
            item.addProperty("balance", left(p));
            item.addProperty("url", detailUrl(text(ref, "list"), text(ref, "id")));
            lists.getAsJsonArray(text(ref, "family") + "List").add(item);
            if (onSale(p)) count++;
        }
        JsonObject out = new JsonObject();
        out.addProperty("count", count);
        out.add("list", lists);
        return Envelopes.output(out);
    }

    /** The zero-buy channel: a plain page of the plans and loans on sale, each linked to its detail route. */
    static LoopbackServer.Reply zeroBuyChannel(ServerState state) {
        StringBuilder html = new StringBuilder("<html><head><title>零钱购</title></head><body>");
        for (String list : new String[]{"plans", "loans"}) {
            for (JsonElement e : state.list(list)) {
                JsonObject p = e.getAsJsonObject();
                if (!onSale(p)) continue;
                html.append("<p><a href=\"").append(detailUrl(list, text(p, "id"))).append("\">").append(title(p)).append("</a> ")
                        .append(rate(p)).append("% 剩余").append(String.format("%.2f", left(p))).append("元</p>");
            }
        }
        return LoopbackServer.Reply.ok(html.append("</body></html>").toString()).header("Content-Type", "text/html; charset=utf-8");
    }

    static LoopbackServer.Reply cmsNewbee(ServerState state) {
        JsonObject ref = state.object("cmsNewbee");
        JsonObject p = state.find(text(ref, "list"), "id", text(ref, "id"));
        if (p == null || !onSale(p)) return Envelopes.output(new JsonObject());
        JsonObject out = new JsonObject();
        out.addProperty("title", text(ref, "title"));
        out.addProperty("rate", rate(p));
        out.addProperty("addRate", number(p, "addRate") > 0 ? text(p, "addRate") : "");
        out.addProperty("url", detailUrl(text(ref, "list"), text(ref, "id")));
        return Envelopes.output(out);
    }

    /**
     * A legacy item of the list (of the product type CODE asks for, if any) with the server time
     * and the user's available balance.
     */
    static LoopbackServer.Reply legacyDetail(ServerState state, LoopbackServer.Request r, String list) {
        JsonObject item = state.find(list, "ITEMID", r.param("INVESTID"));
        String code = r.param("CODE");
        if (item == null || code != null && !code.equals(text(item, "ITEMTYPE"))) return Envelopes.outputError("100404", "项目不存在");
        JsonObject out = item.deepCopy();
        out.remove("constituents");
        out.addProperty("CURRENTTIME", String.valueOf(System.currentTimeMillis()));
        JsonObject balance = new JsonObject();
        balance.addProperty("AVAILABLEBALANCE", String.valueOf(number(r.user == null ? null : HomeEndpoints.account(state, r.user), "availableBalance")));
        out.add("BALANCEDETAIL", balance);
        out.add("AVAILABLEBALANCE", balance.get("AVAILABLEBALANCE"));
        return Envelopes.output(out);
    }

    /** One page of the loans a bundle is made of, each opening its own legacy detail. */
    static LoopbackServer.Reply constituents(ServerState state, LoopbackServer.Request r) {
        JsonObject bundle = state.find("icUxItems", "ITEMID", r.param("ITEMID"));
        if (bundle == null) bundle = state.find("lxItems", "ITEMID", r.param("ITEMID"));
        if (bundle == null) return Envelopes.outputError("100404", "项目不存在");
        List<JsonObject> loans = new ArrayList<>();
        for (JsonElement id : bundle.getAsJsonArray("constituents")) {
            JsonObject loan = state.find("sbItems", "ITEMID", id.getAsString());
            JsonObject item = new JsonObject();
            for (String field : new String[]{"ITEMID", "ITEMTITLE", "ITEMAMOUNT", "ITEMSTOPDATE"}) item.add(field, loan.get(field));
            item.addProperty("ITEMURL", "alrenix://to_invest_detail?type=0&itemId=" + text(loan, "ITEMID") + "&loanInfoType=" + text(loan, "LOANINFOTYPE"));
            loans.add(item);
        }
        return legacyPage(loans, r);
    }

    private static String time(JsonObject record) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date((long) number(record, "createDate")));
    }

    /** One page of a legacy item's invest records. */
    static LoopbackServer.Reply legacyRecords(ServerState state, LoopbackServer.Request r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject rec : records(state, r.param("ITEMID"))) {
            JsonObject record = new JsonObject();
            record.addProperty("USERNAME", text(rec, "userName"));
            record.addProperty("PAYTIME", time(rec));
            record.addProperty("BIDMETHOD", "手动投标");
            record.addProperty("INVESTMONEY", String.format("%.2f", number(rec, "money")));
            rows.add(record);
        }
        return legacyPage(rows, r);
    }

    /** One page (PAGENUM, PAGESIZE) of a legacy list. */
    static LoopbackServer.Reply legacyPage(List<JsonObject> all, LoopbackServer.Request r) {
        int size = Math.max(1, intParam(r.param("PAGESIZE"), 10));
        int page = Math.max(1, intParam(r.param("PAGENUM"), 1));
        JsonArray detail = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) detail.add(all.get(i));
        JsonObject out = new JsonObject();
        out.addProperty("TOTALRECORD", all.size());
        out.addProperty("TOTALPAGE", Math.max(1, (all.size() + size - 1) / size));
        out.addProperty("CURRENTRECORD", detail.size());
        out.addProperty("CURRENTPAGE", page);
        out.add("DETAIL", detail);
        return Envelopes.output(out);
    }

    /**
     * The invest barrage: the ten newest records of every product, with the time in epoch seconds
     * and the product's category code ("0" loan, "1" transfer).
     */
    static LoopbackServer.Reply barrage(ServerState state) {
        List<JsonObject> all = records(state, null);
        all.sort(Comparator.comparingDouble(record -> -number(record, "createDate")));
        JsonArray out = new JsonArray();
        for (JsonObject record : all.subList(0, Math.min(10, all.size()))) {
            JsonObject item = new JsonObject();
            String id = text(record, "productId");
            item.addProperty("create_time", String.valueOf((long) number(record, "createDate") / 1000));
            item.addProperty("user_name", text(record, "userName"));
            item.addProperty("invest_amount", String.format("%.2f", number(record, "money")));
            item.addProperty("province", text(record, "province"));
            boolean loan = state.find("loans", "id", id) != null || state.find("sbItems", "ITEMID", id) != null;
            item.addProperty("product_type", loan ? "0" : state.find("lzItems", "ITEMID", id) != null ? "1" : "");
            out.add(item);
        }
        return Envelopes.output(out);
    }
}
