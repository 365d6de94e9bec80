package com.alrenix.server;

import com.google.gson.JsonObject;

/**
 * The user's depository account state (part of the LoopbackServer stand-in), as the jrcg host's
 * proxy/alrenix account routes and contentweb's auto-tender status report it. The state is the
 * user's "bjcgAccounts" entry: no entry or "opened" false is not real-named ("2"), opened without
 * "authorized" needs the authorization ("1"), else done ("0"); the pay password is the user's
 * "payPassword" (code "400404" when there is none); "autoTender" is set by the authorization page.
 */
public class DepositoryEndpoints {

    static void register(LoopbackServer server) {
        final ServerState state = server.state();
        server.route("GET", "proxy/alrenix/u/account/info", r -> accountInfo(state, r));
        server.route("GET", "proxy/alrenix/u/account/authenStatus", r -> accountInfo(state, r));
        server.route("GET", "proxy/alrenix/u/account/security", r -> security(r));
        server.route("GET", "proxy/contentweb/u/autoTender/status", r -> autoTenderStatus(state, r));
        // the depository's auto-tender authorization page (autoTenderStatus's url): its confirm records it, then back to the app
        server.route("GET", "security/autoTender/authorize", r -> ReadinessEndpoints.page(200, "自动投标授权",
                "<p>授权平台按您的出借指令自动投标</p><form method=\"post\" action=\"/security/autoTender/authorize\"><button type=\"submit\">确认授权</button></form>"));
        server.route("POST", "security/autoTender/authorize", r -> {
            if (r.user == null) return Envelopes.unauthorized();
            JsonObject account = HomeEndpoints.account(state, r.user);
            if (account == null || !flag(account, "opened")) return ReadinessEndpoints.page(400, "自动投标授权", "<p>请先开通存管账户</p>");
            account.addProperty("autoTender", true);
            return ReadinessEndpoints.page(200, "自动投标授权", "<p>授权成功</p><a href=\"alrenix://returnToSpecifiedPage\">返回</a>");
        });
    }

    /** "0" done, "1" opened but not authorized, "2" no depository account (not real-named). */
    static String accountStatus(ServerState state, JsonObject user) {
        JsonObject account = HomeEndpoints.account(state, user);
        if (account == null || !flag(account, "opened")) return "2";
        return flag(account, "authorized") ? "0" : "1";
    }

    static boolean flag(JsonObject object, String field) {
        return object.has(field) && object.get(field).getAsBoolean();
    }

    static String text(JsonObject object, String field) {
        return object != null && object.has(field) ? object.get(field).getAsString() : "";
    }

    static LoopbackServer.Reply accountInfo(ServerState state, LoopbackServer.Request r) {
        if (r.user == null) return Envelopes.unauthorized();
        String status = accountStatus(state, r.user);
        JsonObject account = HomeEndpoints.account(state, r.user);
        JsonObject out = new JsonObject();
        out.addProperty("status", status);
        out.addProperty("accountStatus", status);
        out.addProperty("authenStatus", status);
        out.addProperty("realNameStatus", status);
        out.addProperty("userName", text(r.user, "realName"));
        out.addProperty("idCard", text(account, "idCard"));
        out.addProperty("bankName", text(account, "bankName"));
        out.addProperty("bankCardNo", text(account, "bankCardNo"));
        return Envelopes.data(out);
    }

    static LoopbackServer.Reply security(LoopbackServer.Request r) {
        if (r.user == null) return Envelopes.unauthorized();
        JsonObject out = new JsonObject();
        out.addProperty("code", text(r.user, "payPassword").isEmpty() ? "400404" : "200");
        return Envelopes.data(out);
    }

    /** state 0: the user has not yet authorized auto tender, and url is where to do it. */
    static LoopbackServer.Reply autoTenderStatus(ServerState state, LoopbackServer.Request r) {
        if (r.user == null) return Envelopes.unauthorized();
        JsonObject account = HomeEndpoints.account(state, r.user);
        JsonObject out = new JsonObject();
        out.addProperty("state", account != null && flag(account, "autoTender") ? 1 : 0);
        out.addProperty("url", "https://finance.example/security/autoTender/authorize");
        return Envelopes.output(out);
    }
}
