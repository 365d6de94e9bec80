package com.alrenix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The depository capital host (part of the LoopbackServer stand-in): proxy/capital/ (account
 * opening, authorizations, pay password, bank cards, recharge, withdraw) and proxy/tyf/ (card
 * lookup, platform info), paths as the CapitalService and BankService headers name them.
 * Everything comes from the user's "bjcgAccounts" entry (opened, authorized, card, balance), the
 * user's "payPassword" (MD5, as the account service keeps it), "depositoryAuthorizations"
 * (userId, type 1 platform / 2 business / 100 personal, date) and the seed's "banks",
 * "bankProvinces", "rechargeRouters", "authorizeContents", "depositoryPages". Steps confirmed by SMS
 * ("capitalOrders": open, bindCard, recharge, findPayPwd) hold the code the bank sent.
 * Replies: OutputResult (RESPONSECODE/OUTPUT) on the capital client, code/message/data on the
 * plain clients (errors there as HTTP 400 {code, message}); withdraw errors as HTTP 400 {code, msg}.
 */
public class CapitalEndpoints {

    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(LoopbackServer server) {
        final ServerState state = server.state();
        String c = "proxy/capital/";
        server.route("GET", "proxy/tyf/u/thirdPlatform/info", r -> r.user == null ? Envelopes.unauthorized()
                : Envelopes.data(opened(state, r.user) ? new JsonObject() : null));
        server.route("GET", "proxy/tyf/bank/cardInfo", r -> cardInfo(state, r.param("cardNo")));
        server.route("GET", c + "u/authen/info", r -> r.user == null ? Envelopes.unauthorized() : Envelopes.data(authenInfo(state, r.user)));
        server.route("GET", c + "u/oauth/status", r -> user(r, () -> {
            JsonObject out = new JsonObject();
            out.addProperty("authorizedDate", authorizedDate(state, r.user, r.param("type")));
            return Envelopes.output(out);
        }));
        server.route("POST", c + "u/oauth", r -> user(r, () -> authorize(state, r.user, r.param("type"))));
        // the settings row's authorization (it reads type 100): recorded, then back to the app
        server.route("POST", c + "u/business/oauth", r -> user(r, () -> {
            if (!opened(state, r.user)) return Envelopes.outputError("518004", "请先开通存管账户");
            authorize(state, r.user, "100");
            return Envelopes.output("alrenix://returnToSpecifiedPage");
        }));
        server.route("POST", c + "u/authorize/submit", r -> {
            if (r.user == null) return Envelopes.unauthorized();
            authorize(state, r.user, "1");
            return Envelopes.data(new JsonObject());
        });
        server.route("GET", c + "authorize/content", r -> {
            JsonObject contents = state.object("authorizeContents");
            return Envelopes.output(contents.has(r.param("code")) ? contents.get(r.param("code")) : new JsonObject());
        });
        server.route("GET", c + "u/trade/status", r -> user(r, () -> tradeStatus(state, r.user)));
        server.route("GET", c + "bank/provinces", r -> Envelopes.output(state.list("bankProvinces")));
        server.route("GET", c + "bank/support", r -> {
            JsonObject bank = state.find("banks", "bankCode", r.param("bankCode"));
            return bank != null && DepositoryEndpoints.flag(bank, "supported") ? Envelopes.output(new JsonObject())
                    : Envelopes.outputError("518002", "暂不支持该银行，请换卡重试");
        });
        server.route("POST", c + "u/authen/rules", r -> user(r, () -> openingOrder(state, r)));
        server.route("POST", c + "u/authen/smsCode", r -> user(r, () -> resendOpeningCode(state, r.user)));
        server.route("POST", c + "u/authen/smsCode/submit", r -> user(r, () -> openAccount(state, r)));
        server.route("POST", c + "u/authen/default", r -> {
            if (r.user == null) return Envelopes.unauthorized();
            JsonObject account = HomeEndpoints.account(state, r.user);
            if (!opened(state, r.user)) return Envelopes.flatError(400, "518004", "请先开通存管账户");
            account.addProperty("authorized", true);
            authorize(state, r.user, "2");
            return Envelopes.data(new JsonObject());
        });
        // an opened account's activation (bank province and city): on to setting the pay password
        server.route("POST", c + "u/activate", r -> user(r, () -> {
            if (!opened(state, r.user)) return Envelopes.outputError("518004", "请先开通存管账户");
            HomeEndpoints.account(state, r.user).addProperty("authorized", true);
            return Envelopes.output(text(state.object("depositoryPages"), "setPayPassword"));
        }));
        // pay password
        server.route("GET", c + "u/payPwd/exists", r -> user(r, () -> Envelopes.output(AccountEndpoints.has(r.user, "payPassword"))));
        server.route("PUT", c + "u/payPwd", r -> user(r, () -> AccountEndpoints.has(r.user, "payPassword")
                ? Envelopes.outputError("515002", "已设置支付密码") : setPayPassword(r.user, r.param("newPayPwd"))));
        server.route("PUT", c + "u/payPwd/modify", r -> user(r, () -> payPasswordIs(r.user, r.param("oldPayPwd"))
                ? setPayPassword(r.user, r.param("newPayPwd")) : Envelopes.outputError("515001", "原支付密码错误")));
        server.route("POST", c + "u/payPwd/verify", r -> user(r, () -> verified(payPasswordIs(r.user, r.param("payPwd")), "支付密码错误")));
        server.route("POST", c + "u/payPwd/reset", r -> user(r, () -> Envelopes.output(text(state.object("depositoryPages"),
                AccountEndpoints.has(r.user, "payPassword") ? "resetPayPassword" : "setPayPassword"))));
        server.route("POST", c + "u/payPwd/smsCode", r -> user(r, () -> {
            newOrder(state, r.user, "findPayPwd", 6);
            return Envelopes.output(new JsonObject());
        }));
        server.route("POST", c + "u/payPwd/smsCode/verify", r -> user(r, () -> {
            JsonObject order = pending(state, r.user, "findPayPwd", null);
            return verified(order != null && text(order, "code").equals(r.param("mobileCode")), "短信验证码错误");
        }));
        // ResetPayPwdFragment sends the SMS code as idCard and the new password as mobileCode
        server.route("PUT", c + "u/payPwd/find", r -> user(r, () -> {
            JsonObject order = pending(state, r.user, "findPayPwd", null);
            if (order == null || !text(order, "code").equals(r.param("idCard"))) return Envelopes.outputError("515003", "短信验证码错误");
            order.addProperty("status", "DONE");
            return setPayPassword(r.user, r.param("mobileCode"));
        }));
        // balance, recharge, withdraw
        server.route("GET", c + "u/balance", r -> user(r, () -> balance(state, r.user)));
        server.route("GET", c + "u/balance/available", r -> user(r, () -> balance(state, r.user)));
        server.route("GET", c + "recharge/routers", r -> Envelopes.output(state.list("rechargeRouters")));
        server.route("GET", c + "bank/rechargeLimit", r -> user(r, () -> {
            JsonArray limits = new JsonArray();
            JsonObject bank = bank(state, text(HomeEndpoints.account(state, r.user), "bankCardNo"));
            if (bank != null) limits.add(bank);
            return Envelopes.output(limits);
        }));
        server.route("POST", c + "u/recharge", r -> user(r, () -> rechargeOrder(state, r)));
        // BjcgRechargeDialog sends the order id as payType and the SMS code as ssoId
        server.route("POST", c + "u/recharge/submit", r -> user(r, () -> {
            JsonObject order = pending(state, r.user, "recharge", r.param("payType"));
            if (order == null || !text(order, "code").equals(r.param("ssoId"))) return Envelopes.outputError("516001", "短信验证码错误");
            order.addProperty("status", "DONE");
            JsonObject account = HomeEndpoints.account(state, r.user);
            account.addProperty("availableBalance", number(account, "availableBalance") + order.get("amount").getAsDouble());
            return Envelopes.output(new JsonObject());
        }));
        // WithdrawFragment sends the pay password as certificateNo
        server.route("POST", c + "u/withdraw", r -> user(r, () -> withdraw(state, r)));
        // bank card
        server.route("GET", c + "u/blackList", r -> user(r, () -> Envelopes.output(
                state.list("cardChangeBlackList").contains(r.user.get("id")) ? "1" : "0")));
        server.route("POST", c + "u/bankCard/bind", r -> user(r, () -> bindCardOrder(state, r)));
        server.route("POST", c + "u/bankCard/bind/submit", r -> user(r, () -> {
            JsonObject order = pending(state, r.user, "bindCard", r.param("originOrderNo"));
            if (order == null || !text(order, "code").equals(r.param("identifyingCode"))) return Envelopes.outputError("517001", "短信验证码错误");
            order.addProperty("status", "DONE");
            bindCard(state, r.user, order);
            return Envelopes.output(new JsonObject());
        }));
        server.route("POST", c + "u/bankCard/unbind", r -> user(r, () -> {
            JsonObject account = HomeEndpoints.account(state, r.user);
            if (text(account, "bankCardNo").isEmpty()) return Envelopes.outputError("517002", "当前没有绑定的银行卡");
            if (!text(account, "idCard").equalsIgnoreCase(String.valueOf(r.param("idCard")))) return Envelopes.outputError("517003", "身份证号与开户信息不一致");
            if (!text(account, "bankCardNo").equals(r.param("cardNoOrName"))) return Envelopes.outputError("517004", "银行卡号与已绑定的卡不一致");
            for (String field : new String[]{"bankCardNo", "bankName", "bankCode"}) account.addProperty(field, "");
            return Envelopes.output(new JsonObject());
        }));
    }

    interface Answer {
        LoopbackServer.Reply get() throws Exception;
    }

    /** The answer for a logged-in user; the capital host answers 401 to anyone else. */
    static LoopbackServer.Reply user(LoopbackServer.Request r, Answer answer) throws Exception {
        return r.user == null ? Envelopes.unauthorized() : answer.get();
    }

    static String text(JsonObject object, String field) {
        return DepositoryEndpoints.text(object, field);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    static boolean opened(ServerState state, JsonObject user) {
        JsonObject account = HomeEndpoints.account(state, user);
        return account != null && DepositoryEndpoints.flag(account, "opened");
    }

    /** The bank a card number belongs to (seed "banks", by the number's first digits), or null. */
    static JsonObject bank(ServerState state, String cardNo) {
        for (JsonElement e : state.list("banks")) {
            if (cardNo != null && cardNo.startsWith(e.getAsJsonObject().get("bin").getAsString())) return e.getAsJsonObject();
        }
        return null;
    }

    static LoopbackServer.Reply cardInfo(ServerState state, String cardNo) {
        JsonObject bank = bank(state, cardNo);
        if (bank == null) return Envelopes.flatError(400, "518003", "暂不支持该银行卡");
        JsonObject out = new JsonObject();
        out.addProperty("cardno", cardNo);
        for (String field : new String[]{"bankCode", "bankName", "cardType"}) out.add(field, bank.get(field));
        out.add("bankLogoApp", bank.get("logo"));
        return Envelopes.data(out);
    }

    /** BankCardInfo: null before opening; activationType 0 until authorized; bindCard -1 without a card. */
    static JsonObject authenInfo(ServerState state, JsonObject user) {
        if (!opened(state, user)) return null;
        JsonObject account = HomeEndpoints.account(state, user);
        JsonObject bank = bank(state, text(account, "bankCardNo"));
        JsonObject out = new JsonObject();
        out.add("userId", user.get("id"));
        out.add("name", user.get("realName"));
        out.add("mobile", user.get("mobile"));
        out.addProperty("identityCode", text(account, "idCard"));
        out.addProperty("preMobile", account.has("preMobile") ? text(account, "preMobile") : text(user, "mobile"));
        out.addProperty("cardNo", text(account, "bankCardNo"));
        out.addProperty("bankName", text(account, "bankName"));
        out.addProperty("bankCode", text(bank, "bankCode"));
        out.addProperty("bankLogoApp", text(bank, "logo"));
        out.addProperty("cusType", "1");
        out.addProperty("bindType", "0");
        out.addProperty("activationType", DepositoryEndpoints.flag(account, "authorized") ? "1" : "0");
        out.addProperty("bindCard", text(account, "bankCardNo").isEmpty() ? "-1" : "1");
        return out;
    }

    static JsonObject authorization(ServerState state, JsonObject user, String type) {
        for (JsonElement e : state.list("depositoryAuthorizations")) {
            JsonObject a = e.getAsJsonObject();
            if (text(a, "userId").equals(user.get("id").getAsString()) && text(a, "type").equals(type)) return a;
        }
        return null;
    }

    static String authorizedDate(ServerState state, JsonObject user, String type) {
        return text(authorization(state, user, type), "authorizedDate");
    }

    /** Records the user's authorization of that type (once; the first date stays). */
    static LoopbackServer.Reply authorize(ServerState state, JsonObject user, String type) {
        if (authorization(state, user, type) == null) {
            JsonObject a = new JsonObject();
            a.add("userId", user.get("id"));
            a.addProperty("type", type);
            a.addProperty("authorizedDate", now());
            state.list("depositoryAuthorizations").add(a);
        }
        return Envelopes.output(new JsonObject());
    }

    /** Trading needs the business authorization (type 2) and a pay password. */
    static LoopbackServer.Reply tradeStatus(ServerState state, JsonObject user) {
        JsonObject out = new JsonObject();
        boolean signed = !authorizedDate(state, user, "2").isEmpty(), hasPassword = AccountEndpoints.has(user, "payPassword");
        out.addProperty("success", signed && hasPassword);
        out.addProperty("tips", !signed ? "请先签署存管业务授权" : hasPassword ? "" : "请先设置支付密码");
        return Envelopes.output(out);
    }

    static String code(int digits) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits; i++) sb.append(RANDOM.nextInt(10));
        return sb.toString();
    }

    /** A step the bank confirms by SMS: the code is sent to the phone (kept on the order). */
    static JsonObject newOrder(ServerState state, JsonObject user, String kind, int digits) {
        JsonObject order = new JsonObject();
        order.addProperty("id", kind + "-" + Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE));
        order.add("userId", user.get("id"));
        order.addProperty("kind", kind);
        order.addProperty("status", "SENT");
        order.addProperty("code", code(digits));
        order.addProperty("createdAt", now());
        state.list("capitalOrders").add(order);
        return order;
    }

    /** The user's newest unconfirmed order of that kind (and id, when given). */
    static JsonObject pending(ServerState state, JsonObject user, String kind, String id) {
        JsonObject found = null;
        for (JsonElement e : state.list("capitalOrders")) {
            JsonObject o = e.getAsJsonObject();
            if (text(o, "userId").equals(user.get("id").getAsString()) && text(o, "kind").equals(kind)
                    && text(o, "status").equals("SENT") && (id == null || text(o, "id").equals(id))) found = o;
        }
        return found;
    }

    static LoopbackServer.Reply openingOrder(ServerState state, LoopbackServer.Request r) throws Exception {
        if (opened(state, r.user)) return Envelopes.outputError("518005", "您已开通存管账户");
        String name = r.param("name"), id = r.param("identityCode"), phone = r.param("preMobile"), cardNo = r.param("cardNo");
        if (name == null || name.isEmpty() || id == null || !(id.length() == 15 || id.length() == 18)) return Envelopes.outputError("518006", "请填写正确的姓名和身份证号");
        if (phone == null || !phone.matches("1\\d{10}")) return Envelopes.outputError("518007", "请填写正确的预留手机号");
        JsonObject bank = bank(state, cardNo);
        if (bank == null || !DepositoryEndpoints.flag(bank, "supported")) return Envelopes.outputError("518002", "暂不支持该银行，请换卡重试");
        if (r.param("bankProvince") == null || r.param("bankCity") == null) return Envelopes.outputError("518008", "请先选择开户行地址");
        JsonObject order = newOrder(state, r.user, "open", 6);
        String[][] fields = {{"authenName", name}, {"authenIdNo", id}, {"authenPhone", phone}, {"authenCardNo", cardNo},
                {"authenBankCode", text(bank, "bankCode")}, {"authenBankName", text(bank, "bankName")}, {"authenCardType", text(bank, "cardType")}};
        StringBuilder url = new StringBuilder(text(state.object("depositoryPages"), "authenSms")).append("?authenOrderId=").append(order.get("id").getAsString());
        for (String[] f : fields) {
            order.addProperty(f[0], f[1]);
            url.append('&').append(f[0]).append('=').append(URLEncoder.encode(f[1], "UTF-8"));
        }
        return Envelopes.output(url.toString());
    }

    /** A new code for the pending opening (the page's resend); errors as HTTP 400, as the page reads them. */
    static LoopbackServer.Reply resendOpeningCode(ServerState state, JsonObject user) {
        JsonObject order = pending(state, user, "open", null);
        if (order == null) return Envelopes.flatError(400, "518001", "开户申请已失效，请重新提交开户信息");
        order.addProperty("code", code(6));
        return Envelopes.output(order.get("id").getAsString());
    }

    /** The SMS code confirms the opening: the account is opened and authorized with the card. */
    static LoopbackServer.Reply openAccount(ServerState state, LoopbackServer.Request r) {
        JsonObject order = pending(state, r.user, "open", r.param("originOrderNo"));
        if (order == null) return Envelopes.outputError("518001", "开户申请已失效，请重新提交开户信息");
        if (!text(order, "code").equals(r.param("identifyingCode"))) return Envelopes.outputError("518009", "短信验证码错误，请重新输入");
        order.addProperty("status", "DONE");
        JsonObject account = HomeEndpoints.account(state, r.user);
        if (account == null) {
            account = new JsonObject();
            account.add("userId", r.user.get("id"));
            for (String field : new String[]{"availableBalance", "frozen", "investmentMoney"}) account.addProperty(field, 0);
            state.list("bjcgAccounts").add(account);
        }
        account.addProperty("opened", true);
        account.addProperty("authorized", true);
        account.addProperty("autoTender", false);
        account.addProperty("idCard", text(order, "authenIdNo"));
        r.user.addProperty("realName", text(order, "authenName"));
        JsonObject card = new JsonObject();
        card.addProperty("cardNo", text(order, "authenCardNo"));
        card.addProperty("preMobile", text(order, "authenPhone"));
        bindCard(state, r.user, card);
        authorize(state, r.user, "2");
        return Envelopes.output(new JsonObject());
    }

    static LoopbackServer.Reply bindCardOrder(ServerState state, LoopbackServer.Request r) {
        JsonObject account = HomeEndpoints.account(state, r.user);
        if (!opened(state, r.user)) return Envelopes.outputError("518004", "请先开通存管账户");
        if (!text(account, "bankCardNo").isEmpty()) return Envelopes.outputError("517005", "请先解绑当前银行卡");
        if (!text(r.user, "realName").equals(r.param("name")) || !text(account, "idCard").equalsIgnoreCase(String.valueOf(r.param("identityCode")))) {
            return Envelopes.outputError("517003", "姓名或身份证号与开户信息不一致");
        }
        JsonObject bank = bank(state, r.param("cardNo"));
        if (bank == null || !DepositoryEndpoints.flag(bank, "supported")) return Envelopes.outputError("518002", "暂不支持该银行，请换卡重试");
        if (r.param("preMobile") == null || !r.param("preMobile").matches("1\\d{10}")) return Envelopes.outputError("518007", "请填写正确的预留手机号");
        JsonObject order = newOrder(state, r.user, "bindCard", 4);
        order.addProperty("cardNo", r.param("cardNo"));
        order.addProperty("preMobile", r.param("preMobile"));
        return Envelopes.output(order.get("id").getAsString());
    }

    static void bindCard(ServerState state, JsonObject user, JsonObject card) {
        JsonObject account = HomeEndpoints.account(state, user);
        JsonObject bank = bank(state, text(card, "cardNo"));
        account.addProperty("bankCardNo", text(card, "cardNo"));
        account.addProperty("bankName", text(bank, "bankName"));
        account.addProperty("bankCode", text(bank, "bankCode"));
        account.addProperty("preMobile", text(card, "preMobile"));
    }

    static LoopbackServer.Reply balance(ServerState state, JsonObject user) {
        JsonObject out = new JsonObject();
        out.addProperty("AVAILABLEBALANCE", String.format(Locale.US, "%.2f", number(HomeEndpoints.account(state, user), "availableBalance")));
        out.addProperty("WEALTHCOINS", "0");
        return Envelopes.output(out);
    }

    static double number(JsonObject o, String key) {
        return o != null && o.has(key) ? o.get(key).getAsDouble() : 0;
    }

    static double amount(String text) {
        try {
            return Double.parseDouble(text);
        } catch (Exception e) {
            return 0;
        }
    }

    static LoopbackServer.Reply rechargeOrder(ServerState state, LoopbackServer.Request r) {
        JsonObject account = HomeEndpoints.account(state, r.user);
        if (text(account, "bankCardNo").isEmpty()) return Envelopes.outputError("517006", "请先绑定银行卡");
        double amount = amount(r.param("amount"));
        JsonObject limits = bank(state, text(account, "bankCardNo"));
        if (amount < number(limits, "singleDealMin") || amount > number(limits, "singleDealLimit") || amount <= 0) {
            return Envelopes.outputError("516002", "充值金额超出银行限额");
        }
        JsonObject order = newOrder(state, r.user, "recharge", 6);
        order.addProperty("amount", amount);
        JsonObject out = new JsonObject();
        out.add("orderId", order.get("id"));
        out.add("originOrderNo", order.get("id"));
        out.addProperty("tradeNo", "T" + order.get("id").getAsString());
        out.addProperty("payToken", Long.toHexString(RANDOM.nextLong()));
        return Envelopes.output(out);
    }

    static LoopbackServer.Reply withdraw(ServerState state, LoopbackServer.Request r) throws Exception {
        JsonObject account = HomeEndpoints.account(state, r.user);
        double amount = amount(r.param("withdrawalAmount"));
        if (text(account, "bankCardNo").isEmpty()) return withdrawError("517006", "请先绑定银行卡");
        if (!payPasswordIs(r.user, r.param("certificateNo"))) return withdrawError("515001", "支付密码错误");
        if (amount <= 0 || amount > number(account, "availableBalance")) return withdrawError("516003", "可用余额不足");
        account.addProperty("availableBalance", number(account, "availableBalance") - amount);
        return Envelopes.output(new JsonObject());
    }

    /** Withdraw errors as WithdrawFragment reads them: HTTP 400 {code, msg}. */
    static LoopbackServer.Reply withdrawError(String code, String msg) {
        JsonObject json = new JsonObject();
        json.addProperty("code", code);
        json.addProperty("msg", msg);
        return LoopbackServer.Reply.status(400, json.toString());
    }

    static String md5(String text) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))));
    }

    /** The pay password as typed (or already hashed) against the stored MD5. */
    static boolean payPasswordIs(JsonObject user, String given) throws Exception {
        String stored = text(user, "payPassword");
        return given != null && !stored.isEmpty() && (stored.equals(given) || stored.equals(md5(given)));
    }

    static LoopbackServer.Reply setPayPassword(JsonObject user, String password) throws Exception {
        if (password == null || password.length() < 6 || password.length() > 20) return Envelopes.outputError("515004", "支付密码长度应为6-20位");
        user.addProperty("payPassword", md5(password));
        return Envelopes.output(new JsonObject());
    }

    static LoopbackServer.Reply verified(boolean ok, String message) {
        JsonObject out = new JsonObject();
        out.addProperty("verified", ok);
        out.addProperty("msg", ok ? "" : message);
        return Envelopes.output(out);
    }
}
