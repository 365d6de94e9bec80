package com.alrenix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Endpoints of the home tab, the invest-tab channels and the message center (part of the
 * LoopbackServer stand-in): cms banners / ads / shortcut grid / product types / config, the
 * authentication-guide banner, industry news, the depository account summary, the SVIP and
 * special-customer checks, the message inbox (read flags, delete), the loan / plan lists the
 * home tab recommends, the activity layer, the member gift popups (closing one, claiming its
 * coupon), the real-name offer, the invested / certified checks of the push tags, and the invite
 * friends, monthly rewards and commissions. Each answer is computed from the state.
 */
public class HomeEndpoints {

    static void register(LoopbackServer server) {
        final ServerState state = server.state();
        // FinanceHomeApi (cms client, OutputResult)
        server.route("GET", "proxy/hzcms/cms/banners", r -> Envelopes.output(enabled(state.list("homeBanners"))));
        server.route("GET", "proxy/hzcms/cms/ads", r -> Envelopes.output(enabled(state.list("homeAds"))));
        server.route("GET", "proxy/hzcms/cms/navigates", r -> Envelopes.output(enabled(state.list("homeNavigates"))));
        server.route("GET", "proxy/hzcms/cms/productTypes", r -> Envelopes.output(enabled(state.list("financeTypes"))));
        server.route("GET", "proxy/hzcms/cms/config", r -> cmsConfig(state, r.param("key")));
        // AuthenGuideApi.getAuthenGuideNew (OutputResult): the guide only for users not yet opened
        server.route("GET", "proxy/trcactiveweb/channelPage/userGuidance", r -> authenGuide(state, r.user));
        // FinanceCenterApi.getNewNoticeInfo (ApiResult, clientInterface.do {"method":"listIndustryNews"})
        server.rpc("listIndustryNews", r -> LegacyCenterEndpoints.page(state.list("industryNews"), r, "INDUSTRYNEWSLIST"));
        // InvestApi.getBjcgAccountSummary (OutputResult)
        server.route("GET", "proxy/trc_bjcg/u/m/myAccount/accountSummary", r -> accountSummary(state, r.user));
        // FinancePopupApi.getSvipInfo / InvestApi.getSpecialStatus (OutputResult)
        server.route("GET", "proxy/member/biz/u/svip", r -> svip(state, r.user));
        server.route("GET", "proxy/trc_bjcg/u/special", r -> special(state, r.user));
        // FinanceMessageApi (OutputResult)
        server.route("GET", "proxy/bjcg/u/messages", r -> messages(state, r));
        server.route("GET", "proxy/bjcg/u/messages/count", r -> messageCount(state, r.user));
        server.route("PUT", "proxy/bjcg/u/messages/{id}/read", r -> markRead(state, r.user, idSet(r.param("id"))));
        server.route("PUT", "proxy/bjcg/u/messages/read", r -> markRead(state, r.user, idSet(r.param("id"))));
        server.route("PUT", "proxy/bjcg/u/messages/readAll", r -> markRead(state, r.user, null));
        server.route("PUT", "proxy/bjcg/u/messages/{id}/delete", r -> delete(state, r.user, idSet(r.param("id"))));
        server.route("PUT", "proxy/bjcg/u/messages/delete", r -> delete(state, r.user, idSet(r.param("id"))));
        server.route("PUT", "proxy/bjcg/u/messages/deleteAll", r -> delete(state, r.user, null));
        // FinanceCenterApi.getRichCoinInfo / getRichCoinList (ApiResult, clientInterface.do): T-coins
        server.rpc("getRichCoinInfo", r -> richCoinInfo(state, r.user));
        server.rpc("getRichCoinList", r -> richCoinList(state, r));
        // FinanceHomeApi.getLzListInfo (ApiResult) / InvestDetailApi.getLzDetail (OutputResult): legacy transfer items
        server.rpc("investmentList", r -> investmentList(state, r));
        server.rpc("lzItemDetail", r -> lzItemDetail(state, r));
        // RewardApi.getRewardCode (passport, raw body): the user's own invite code
        server.route("GET", "user/rewardCode", r -> rewardCode(state, r.param("id")));
        // lawapp AccountService.fetchInviteCode (raw body): the invite code a scanned link's key maps to
        server.route("GET", "proxy/operation/map/code/{key}", r -> inviteCodeOf(state, r.param("key")));
        // FinanceBjcgLayerApi.getActiveLayer / FinancePopupApi popups / AuthenGuideApi.getAuthenGuide (OutputResult)
        server.route("GET", "proxy/bjcg/layer/active", r -> activeLayer(state));
        server.route("GET", "proxy/member/biz/popup/query", r -> popup(state, r.user));
        server.route("POST", "proxy/member/biz/popup/close", r -> closePopup(state, r, false));
        server.route("POST", "proxy/member/biz/popup/gift", r -> closePopup(state, r, true));
        server.route("GET", "proxy/trcactiveweb/channelPage/newUserBoot", r -> authenOffer(state, r.user));
        // PushTagHelper through InvestRecordApi / CertApi (clientInterface.do, OUTPUT)
        server.rpc("getInvestStatus", r -> investStatus(state, r.user));
        // RewardApi: invited friends, the monthly rewards and the commissions they sum up (OutputResult)
        server.route("GET", "proxy/trc_bjcg/u/invite/friends", r -> r.user == null ? Envelopes.unauthorized()
                : Envelopes.output(pageOf(own(state, "inviteFriends", "inviterId", r.user), r)));
        server.route("GET", "proxy/trc_bjcg/u/invite/rewards", r -> inviteRewards(state, r));
        server.route("GET", "proxy/trc_bjcg/u/invite/commissions", r -> commissions(state, r));
    }

    private static JsonArray enabled(JsonArray items) {
        JsonArray out = new JsonArray();
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            if (!item.has("enabled") || item.get("enabled").getAsBoolean()) out.add(item);
        }
        return out;
    }

    static LoopbackServer.Reply cmsConfig(ServerState state, String key) {
        JsonObject config = state.object("cmsConfig");
        if (key == null || !config.has(key)) return Envelopes.outputError("100404", "配置不存在: " + key);
        return Envelopes.output(config.get(key));
    }

    static LoopbackServer.Reply authenGuide(ServerState state, JsonObject user) {
        JsonObject account = user == null ? null : account(state, user);
        boolean opened = account != null && account.has("opened") && account.get("opened").getAsBoolean();
        JsonObject guide = state.object("authenGuide");
        return Envelopes.output(opened || !guide.has("image") ? new JsonObject() : guide);
    }

    /** The depository account of the user (list "bjcgAccounts", by userId), or null. */
    static JsonObject account(ServerState state, JsonObject user) {
        return state.find("bjcgAccounts", "userId", user.get("id").getAsString());
    }

    static LoopbackServer.Reply accountSummary(ServerState state, JsonObject user) {
        if (user == null) return Envelopes.unauthorized();
        JsonObject account = account(state, user);
        double balance = number(account, "availableBalance"), frozen = number(account, "frozen");
        double invested = number(account, "investmentMoney");
        double[] profit = profit(state, user);
        JsonObject out = new JsonObject();
        out.addProperty("availableBalance", balance);
        out.addProperty("frozen", frozen);
        out.addProperty("investmentMoney", invested);
        out.addProperty("dueInProfit", profit[0]);
        out.addProperty("historicalProfit", profit[1]);
        out.addProperty("totalAssets", balance + frozen + invested + profit[0]);
        return Envelopes.output(out);
    }

    /** The interest still due and the interest earned (as the revenues count it) over the user's paid orders. */
    public static double[] profit(ServerState state, JsonObject user) {
        double due = 0, earned = 0;
        for (JsonObject order : MineEndpoints.orders(state, user, null)) {
            if (!"PAID".equals(MineEndpoints.text(order, "status"))) continue;
            int n = MineEndpoints.months(MineEndpoints.product(state, order)), paid = Math.min(MineEndpoints.repaid(order), n);
            due += MineEndpoints.interest(state, order) * (n - paid);
            earned += MineEndpoints.interest(state, order) * paid;
        }
        return new double[]{MineEndpoints.round(due), MineEndpoints.round(earned)};
    }

    /** The user's entry in "customerService" (vip level, manager's WeChat, special customer), or null. */
    static JsonObject service(ServerState state, JsonObject user) {
        return state.find("customerService", "userId", user.get("id").getAsString());
    }

    static LoopbackServer.Reply svip(ServerState state, JsonObject user) {
        if (user == null) return Envelopes.unauthorized();
        JsonObject service = service(state, user);
        JsonObject out = new JsonObject();
        out.addProperty("vipLevel", service != null && service.has("vipLevel") ? service.get("vipLevel").getAsInt() : 0);
        out.addProperty("weixin", service != null && service.has("managerWeixin") ? service.get("managerWeixin").getAsString() : "");
        return Envelopes.output(out);
    }

    static LoopbackServer.Reply special(ServerState state, JsonObject user) {
        if (user == null) return Envelopes.unauthorized();
        JsonObject service = service(state, user);
        boolean special = service != null && service.has("special") && service.get("special").getAsBoolean();
        JsonObject out = new JsonObject();
        out.addProperty("special", special ? "1" : "0");
        JsonObject config = state.object("cmsConfig");
        if (special && config.has("weixin_id")) out.add("weixinId", config.getAsJsonObject("weixin_id").get("weixinId"));
        return Envelopes.output(out);
    }

    /** The user's messages not deleted, newest first as stored. */
    private static JsonArray inbox(ServerState state, JsonObject user) {
        JsonArray out = new JsonArray();
        String id = user.get("id").getAsString();
        for (JsonElement e : state.list("messages")) {
            JsonObject m = e.getAsJsonObject();
            if (id.equals(m.get("userId").getAsString()) && !(m.has("deleted") && m.get("deleted").getAsBoolean())) out.add(m);
        }
        return out;
    }

    static LoopbackServer.Reply messages(ServerState state, LoopbackServer.Request r) {
        if (r.user == null) return Envelopes.unauthorized();
        JsonArray all = new JsonArray();
        int unread = 0;
        for (JsonElement e : inbox(state, r.user)) {
            JsonObject m = e.getAsJsonObject().deepCopy();
            if (m.get("isRead").getAsInt() == 0) unread++;
            m.addProperty("isReadStr", m.get("isRead").getAsInt() == 0 ? "未读" : "已读");
            m.remove("userId");
            m.remove("deleted");
            all.add(m);
        }
        JsonObject out = pageOf(all, r);
        out.addProperty("allCount", all.size());
        out.addProperty("readedCount", all.size() - unread);
        out.addProperty("unReadCount", unread);
        return Envelopes.output(out);
    }

    static LoopbackServer.Reply messageCount(ServerState state, JsonObject user) {
        if (user == null) return Envelopes.unauthorized();
        JsonObject out = new JsonObject();
        out.addProperty("total", inbox(state, user).size());
        return Envelopes.output(out);
    }

    /** Marks the given messages of the user (all of them for null) read; answers how many changed. */
    static LoopbackServer.Reply markRead(ServerState state, JsonObject user, Set<String> ids) {
        if (user == null) return Envelopes.unauthorized();
        int changed = 0;
        for (JsonElement e : inbox(state, user)) {
            JsonObject m = e.getAsJsonObject();
            if ((ids == null || ids.contains(m.get("id").getAsString())) && m.get("isRead").getAsInt() == 0) {
                m.addProperty("isRead", 1);
                changed++;
            }
        }
        return Envelopes.output(changed);
    }

    /** Deletes the given messages of the user (all of them for null); answers how many. */
    static LoopbackServer.Reply delete(ServerState state, JsonObject user, Set<String> ids) {
        if (user == null) return Envelopes.unauthorized();
        int changed = 0;
        for (JsonElement e : inbox(state, user)) {
            JsonObject m = e.getAsJsonObject();
            if (ids == null || ids.contains(m.get("id").getAsString())) {
                m.addProperty("deleted", true);
                changed++;
            }
        }
        return Envelopes.output(changed);
    }

    /** The user's T-coin records ("tcoinRecords": kind get / use / due), newest first as stored. */
    private static JsonArray coinRecords(ServerState state, JsonObject user, int type) {
        String[] kinds = {null, "get", "use", "due"};
        JsonArray out = new JsonArray();
        for (JsonElement e : state.list("tcoinRecords")) {
            JsonObject record = e.getAsJsonObject();
            if (!user.get("id").getAsString().equals(record.get("userId").getAsString())) continue;
            if (type > 0 && type < kinds.length && !kinds[type].equals(record.get("kind").getAsString())) continue;
            out.add(record);
        }
        return out;
    }

    /**
     * The user's available coins, and the batch that expires first: earned coins last
     * "tcoinRules".validMonths, and uses and expiries take from the oldest batch first.
     */
    static LoopbackServer.Reply richCoinInfo(ServerState state, JsonObject user) {
        if (user == null) return Envelopes.unauthorized();
        int available = 0, taken = 0;
        for (JsonElement e : coinRecords(state, user, 0)) {
            JsonObject record = e.getAsJsonObject();
            int num = record.get("RICHCOINNUM").getAsInt();
            boolean get = "get".equals(record.get("kind").getAsString());
            available += get ? num : -num;
            if (!get) taken += num;
        }
        JsonObject rules = state.object("tcoinRules");
        String overdueDate = "";
        int overdue = 0;
        java.util.List<JsonElement> batches = new java.util.ArrayList<>();
        coinRecords(state, user, 1).forEach(batches::add);
        batches.sort((a, b) -> a.getAsJsonObject().get("TIME").getAsString().compareTo(b.getAsJsonObject().get("TIME").getAsString()));
        for (JsonElement e : batches) {
            int num = e.getAsJsonObject().get("RICHCOINNUM").getAsInt(), left = Math.max(0, num - taken);
            taken = Math.max(0, taken - num);
            if (left == 0) continue;
            java.util.Calendar expiry = java.util.Calendar.getInstance();
            expiry.setTimeInMillis(MineEndpoints.millis(e.getAsJsonObject().get("TIME").getAsString().substring(0, 10)));
            expiry.add(java.util.Calendar.MONTH, rules.get("validMonths").getAsInt());
            String date = new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.US).format(expiry.getTime());
            if (overdueDate.isEmpty() || date.compareTo(overdueDate) < 0) {
                overdueDate = date;
                overdue = left;
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("AVARICHCOIN", String.valueOf(available));
        out.addProperty("OVERDUEDATE", overdueDate);
        out.add("DESCRIPTION", rules.get("description"));
        out.addProperty("OVERDUERICHCOIN", String.valueOf(overdue));
        out.add("ABOUTRICHCOIN", rules.get("aboutUrl"));
        return Envelopes.data(out);
    }

    static LoopbackServer.Reply richCoinList(ServerState state, LoopbackServer.Request r) {
        if (r.user == null) return Envelopes.unauthorized();
        int size = Math.max(1, intParam(r.param("PAGESIZE"), 10));
        int page = Math.max(1, intParam(r.param("PAGENUM"), 1));
        JsonArray all = coinRecords(state, r.user, intParam(r.param("TYPE"), 0));
        JsonArray detail = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            JsonObject record = all.get(i).getAsJsonObject();
            JsonObject item = new JsonObject();
            item.add("ACTIONNAME", record.get("ACTIONNAME"));
            item.add("TIME", record.get("TIME"));
            item.addProperty("TYPE", "get".equals(record.get("kind").getAsString()) ? "1" : "-1");
            item.addProperty("RICHCOINNUM", ("get".equals(record.get("kind").getAsString()) ? "" : "-") + record.get("RICHCOINNUM").getAsString());
            detail.add(item);
        }
        JsonObject out = new JsonObject();
        out.addProperty("TOTALRECORD", all.size());
        out.addProperty("TOTALPAGE", (all.size() + size - 1) / size);
        out.addProperty("CURRENTRECORD", detail.size());
        out.addProperty("CURRENTPAGE", page);
        out.add("DETAIL", detail);
        return Envelopes.data(out);
    }

    /** One page of the legacy transfer items ("lzItems", CODE "1"); those open for investment first. */
    static LoopbackServer.Reply investmentList(ServerState state, LoopbackServer.Request r) {
        int size = Math.max(1, intParam(r.param("PAGESIZE"), 10));
        int page = Math.max(1, intParam(r.param("PAGENUM"), 1));
        JsonArray all = new JsonArray();
        for (int pass = 0; pass < 2; pass++) {
            for (JsonElement e : state.list("lzItems")) {
                if ((e.getAsJsonObject().get("ITEMSTATE").getAsInt() == 0) == (pass == 0)) all.add(e);
            }
        }
        JsonArray detail = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) detail.add(all.get(i));
        JsonObject out = new JsonObject();
        out.addProperty("PAGENUM", page);
        out.addProperty("TOTALPAGE", Math.max(1, (all.size() + size - 1) / size));
        out.addProperty("CURRENTTIME", String.valueOf(System.currentTimeMillis()));
        out.addProperty("RESIDUALCOUNT", String.valueOf(all.size() - Math.min(all.size(), page * size)));
        out.add("DETAIL", detail);
        return Envelopes.data(out);
    }

    /** A legacy transfer item, as InvestEndpoints computes a legacy item's detail. */
    static LoopbackServer.Reply lzItemDetail(ServerState state, LoopbackServer.Request r) {
        return InvestEndpoints.legacyDetail(state, r, "lzItems");
    }

    /** The user's invite code; a user who has none yet is given one ("TRC" and the user id). */
    static LoopbackServer.Reply rewardCode(ServerState state, String mobile) {
        JsonObject user = mobile == null ? null : state.find("users", "mobile", mobile);
        if (user == null) return Envelopes.httpError(404, 404, "用户不存在");
        JsonObject invite = state.find("inviteCodes", "mobile", mobile);
        if (invite == null) {
            invite = new JsonObject();
            invite.addProperty("mobile", mobile);
            invite.addProperty("code", "TRC" + user.get("id").getAsString());
            invite.addProperty("mapKey", "m" + user.get("id").getAsString());
            state.list("inviteCodes").add(invite);
        }
        JsonObject out = new JsonObject();
        out.add("code", invite.get("code"));
        return LoopbackServer.Reply.ok(out);
    }

    static LoopbackServer.Reply inviteCodeOf(ServerState state, String key) {
        JsonObject invite = state.find("inviteCodes", "mapKey", key);
        if (invite == null) return Envelopes.httpError(404, 404, "邀请码无效");
        JsonObject out = new JsonObject();
        out.add("inviteCode", invite.get("code"));
        return LoopbackServer.Reply.ok(out);
    }

    private static Set<String> idSet(String ids) {
        return ids == null ? new HashSet<>() : new HashSet<>(Arrays.asList(ids.split(",")));
    }

    private static int intParam(String value, int fallback) {
        try {
            return value == null ? fallback : (int) Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static double number(JsonObject o, String key) {
        return o != null && o.has(key) ? o.get(key).getAsDouble() : 0;
    }

    /** The enabled layer whose date range includes today, as CoverInfo; none gives an empty layer. */
    static LoopbackServer.Reply activeLayer(ServerState state) {
        String today = LocalDate.now().toString();
        for (JsonElement e : state.list("activityLayers")) {
            JsonObject layer = e.getAsJsonObject();
            if (layer.get("enabled").getAsBoolean() && today.compareTo(layer.get("from").getAsString()) >= 0
                    && today.compareTo(layer.get("to").getAsString()) <= 0) {
                JsonObject out = new JsonObject();
                out.add("etag", layer.get("etag"));
                out.add("cover", layer.get("cover"));
                out.add("corner", layer.get("corner"));
                return Envelopes.output(out);
            }
        }
        return Envelopes.output(new JsonObject());
    }

    /** The items of a list that belong to the user (field holds the user's id). */
    static JsonArray own(ServerState state, String list, String field, JsonObject user) {
        JsonArray out = new JsonArray();
        for (JsonElement e : state.list(list)) {
            if (user.get("id").getAsString().equals(e.getAsJsonObject().get(field).getAsString())) out.add(e);
        }
        return out;
    }

    /** The user's first member popup still open ("memberPopups", status "open"), or null. */
    private static JsonObject openPopup(ServerState state, JsonObject user, String popType) {
        for (JsonElement e : own(state, "memberPopups", "userId", user)) {
            JsonObject popup = e.getAsJsonObject();
            if ("open".equals(popup.get("status").getAsString()) && (popType == null || popType.equals(popup.get("popType").getAsString()))) return popup;
        }
        return null;
    }

    static LoopbackServer.Reply popup(ServerState state, JsonObject user) {
        if (user == null) return Envelopes.unauthorized();
        JsonObject popup = openPopup(state, user, null);
        JsonObject out = new JsonObject();
        out.addProperty("popflag", popup == null ? 0 : 1);
        if (popup != null) {
            for (String key : new String[]{"msgPs", "lid", "levelName", "userEid", "popType"}) out.add(key, popup.get(key));
        }
        return Envelopes.output(out);
    }

    /** Closes the user's open popup of the posted popType; a claim also gives its gift coupon. */
    static LoopbackServer.Reply closePopup(ServerState state, LoopbackServer.Request r, boolean claim) {
        if (r.user == null) return Envelopes.unauthorized();
        JsonObject popup = openPopup(state, r.user, String.valueOf(intParam(r.param("popType"), -1)));
        if (popup == null) return Envelopes.outputError("100404", "礼包已领取或已关闭");
        popup.addProperty("status", claim ? "claimed" : "closed");
        JsonObject out = new JsonObject();
        if (claim) {
            JsonObject coupon = popup.getAsJsonObject("gift").deepCopy();
            coupon.addProperty("cid", "C" + (7001 + state.list("coupons").size()));
            coupon.add("userId", r.user.get("id"));
            coupon.addProperty("status", 0);
            state.list("coupons").add(coupon);
            out.addProperty("appUrl", "alrenix://to_myCouponds");
        }
        return Envelopes.output(out);
    }

    /** The real-name offer, for anyone without an opened depository account. */
    static LoopbackServer.Reply authenOffer(ServerState state, JsonObject user) {
        boolean opened = user != null && !"2".equals(DepositoryEndpoints.accountStatus(state, user));
        return Envelopes.output(opened ? new JsonObject() : state.object("authenGuideOffer"));
    }

    /** "1" once the user has a paid depository order. */
    static LoopbackServer.Reply investStatus(ServerState state, JsonObject user) {
        if (user == null) return Envelopes.unauthorized();
        boolean invested = false;
        for (JsonElement e : own(state, "bjcgOrders", "userId", user)) {
            invested |= "PAID".equals(e.getAsJsonObject().get("status").getAsString());
        }
        JsonObject out = new JsonObject();
        out.addProperty("INVESTSTATUS", invested ? "1" : "0");
        return Envelopes.output(out);
    }

    /** One page (pageIndex, pageSize) of items with pageInfo.total. */
    static JsonObject pageOf(JsonArray all, LoopbackServer.Request r) {
        int size = Math.max(1, intParam(r.param("pageSize"), 10));
        int page = Math.max(1, intParam(r.param("pageIndex"), 1));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) list.add(all.get(i));
        JsonObject pageInfo = new JsonObject();
        pageInfo.addProperty("total", all.size());
        pageInfo.addProperty("pageSize", size);
        pageInfo.addProperty("pageIndex", page);
        JsonObject out = new JsonObject();
        out.add("pageInfo", pageInfo);
        out.add("list", list);
        return out;
    }

    private static long millis(LocalDate date) {
        return date.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /** The user's commissions ("inviteCommissions", date yyyy-MM-dd) between the dates given, newest first as stored. */
    static LoopbackServer.Reply commissions(ServerState state, LoopbackServer.Request r) {
        if (r.user == null) return Envelopes.unauthorized();
        String from = r.param("startDate"), to = r.param("endDate");
        JsonArray list = new JsonArray();
        for (JsonElement e : own(state, "inviteCommissions", "userId", r.user)) {
            JsonObject c = e.getAsJsonObject();
            String date = c.get("date").getAsString();
            if ((from != null && date.compareTo(from) < 0) || (to != null && date.compareTo(to) > 0)) continue;
            JsonObject item = new JsonObject();
            item.add("commissionMoney", c.get("commissionMoney"));
            item.add("commissionType", c.get("commissionType"));
            item.addProperty("dateDate", String.valueOf(millis(LocalDate.parse(date))));
            list.add(item);
        }
        return Envelopes.output(pageOf(list, r));
    }

    /** A reward a month: the commissions of the month, paid on the first of the next; total of all. */
    static LoopbackServer.Reply inviteRewards(ServerState state, LoopbackServer.Request r) {
        if (r.user == null) return Envelopes.unauthorized();
        Map<YearMonth, BigDecimal> months = new TreeMap<>(Collections.reverseOrder());
        for (JsonElement e : own(state, "inviteCommissions", "userId", r.user)) {
            JsonObject c = e.getAsJsonObject();
            months.merge(YearMonth.from(LocalDate.parse(c.get("date").getAsString())), c.get("commissionMoney").getAsBigDecimal(), BigDecimal::add);
        }
        JsonArray rewards = new JsonArray();
        BigDecimal total = BigDecimal.ZERO;
        for (Map.Entry<YearMonth, BigDecimal> month : months.entrySet()) {
            JsonObject reward = new JsonObject();
            reward.addProperty("itemname", month.getKey().getYear() + "年" + month.getKey().getMonthValue() + "月邀请奖励");
            reward.addProperty("money", month.getValue().toPlainString());
            reward.addProperty("createtime", millis(month.getKey().plusMonths(1).atDay(1)));
            rewards.add(reward);
            total = total.add(month.getValue());
        }
        JsonObject out = pageOf(rewards, r);
        out.addProperty("amountTotal", total.toPlainString());
        return Envelopes.output(out);
    }
}
