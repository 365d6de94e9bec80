package com.alrenix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Operation and app-common endpoints of the lawapp api2 services (part of the LoopbackServer
 * stand-in), all OutputResult: maintenance pages per tab ("maintenance", those whose date range
 * holds today), the "my" page's order counts (the user's "bjcgOrders") and background skin (the
 * active tab skin's entry in "myPageSkins", with the first enabled home ad), the user's gesture
 * password ("gesturePasswords": 4 to 9 distinct points 1-9 of the 3x3 grid), and the red-rain
 * game ("redRain": each round's start hands the user a fresh randCode, which one result redeems).
 */
public class OperationEndpoints {

    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(LoopbackServer server) {
        final ServerState state = server.state();
        server.route("GET", "proxy/operation/skin/getMaintainInfo", r -> maintenance(state));
        server.route("GET", "proxy/operation/skin/getSkinInfoAndAdvert", r -> skin(state));
        server.route("GET", "user/order/count", r -> orderCount(state, r));
        server.route("GET", "appCommon/gesturePassword", r -> gesture(state, r));
        server.route("POST", "appCommon/gesturePassword/modify", r -> modifyGesture(state, r));
        server.route("GET", "redRain/conditionLevel/get", r -> startGame(state, r));
        server.route("GET", "redRain/getPriceList/get", r -> prizes(state));
        server.route("POST", "redRain/getPrice/get", r -> submitGame(state, r));
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    static LoopbackServer.Reply maintenance(ServerState state) {
        String today = now("yyyy-MM-dd");
        JsonObject out = new JsonObject();
        for (JsonElement e : state.list("maintenance")) {
            JsonObject m = e.getAsJsonObject();
            if (today.compareTo(m.get("from").getAsString()) >= 0 && today.compareTo(m.get("to").getAsString()) <= 0) {
                out.add(m.get("tab").getAsString(), m.get("url"));
            }
        }
        return Envelopes.output(out);
    }

    static LoopbackServer.Reply skin(ServerState state) {
        JsonObject skins = state.object("tabSkins");
        String active = skins.has("active") ? skins.get("active").getAsString() : "default";
        JsonObject skin = state.find("myPageSkins", "skin", active);
        JsonObject out = skin == null ? new JsonObject() : skin.deepCopy();
        for (JsonElement e : state.list("homeAds")) {
            JsonObject ad = e.getAsJsonObject();
            if (!ad.has("enabled") || ad.get("enabled").getAsBoolean()) {
                out.add("advert", ad);
                break;
            }
        }
        return Envelopes.output(out);
    }

    static LoopbackServer.Reply orderCount(ServerState state, LoopbackServer.Request r) {
        if (r.user == null) return Envelopes.unauthorized();
        int unpaid = 0, paid = 0;
        for (JsonElement e : state.list("bjcgOrders")) {
            JsonObject order = e.getAsJsonObject();
            if (!order.get("userId").getAsString().equals(r.user.get("id").getAsString())) continue;
            if ("PAID".equals(order.get("status").getAsString())) paid++;
            else if ("UNPAID".equals(order.get("status").getAsString())) unpaid++;
        }
        JsonObject out = new JsonObject();
        out.addProperty("unpaid", unpaid);
        out.addProperty("paid", paid);
        out.addProperty("total", unpaid + paid);
        return Envelopes.output(out);
    }

    private static JsonObject gestureOf(ServerState state, LoopbackServer.Request r) {
        return state.find("gesturePasswords", "userId", r.user.get("id").getAsString());
    }

    static LoopbackServer.Reply gesture(ServerState state, LoopbackServer.Request r) {
        if (r.user == null) return Envelopes.unauthorized();
        JsonObject gesture = gestureOf(state, r);
        JsonObject out = gesture == null ? new JsonObject() : gesture.deepCopy();
        out.remove("userId");
        out.addProperty("isSet", gesture != null);
        return Envelopes.output(out);
    }

    static LoopbackServer.Reply modifyGesture(ServerState state, LoopbackServer.Request r) {
        if (r.user == null) return Envelopes.unauthorized();
        String pwd = r.param("pwd");
        if (pwd == null || !pwd.matches("[1-9]{4,9}") || pwd.chars().distinct().count() != pwd.length()) {
            return Envelopes.outputError("100400", "手势密码至少连接4个点");
        }
        JsonObject gesture = gestureOf(state, r);
        if (gesture == null) {
            gesture = new JsonObject();
            gesture.addProperty("userId", r.user.get("id").getAsString());
            state.list("gesturePasswords").add(gesture);
        }
        gesture.addProperty("pwd", pwd);
        gesture.addProperty("updateTime", now("yyyy-MM-dd HH:mm:ss"));
        return Envelopes.output(new JsonObject());
    }

    /** A round: open or not, its countdown, the user's VIP level and the code its result must carry. */
    static LoopbackServer.Reply startGame(ServerState state, LoopbackServer.Request r) {
        if (r.user == null) return Envelopes.unauthorized();
        JsonObject game = state.object("redRain");
        String code = Long.toString(RANDOM.nextLong() & Long.MAX_VALUE, 36);
        r.user.addProperty("redRainCode", code);
        JsonObject service = HomeEndpoints.service(state, r.user);
        JsonObject out = new JsonObject();
        out.add("flag", game.get("open"));
        out.add("countdown", game.get("countdown"));
        out.addProperty("userLevel", service != null && service.has("vipLevel") ? service.get("vipLevel").getAsString() : "0");
        out.addProperty("randCode", code);
        return Envelopes.output(out);
    }

    static LoopbackServer.Reply prizes(ServerState state) {
        JsonObject out = new JsonObject();
        out.add("prizes", state.object("redRain").get("prizes"));
        return Envelopes.output(out);
    }

    /** The round's result: the prize is the largest one the caught amount reaches. */
    static LoopbackServer.Reply submitGame(ServerState state, LoopbackServer.Request r) {
        if (r.user == null) return Envelopes.unauthorized();
        String code = r.user.has("redRainCode") ? r.user.get("redRainCode").getAsString() : null;
        if (code == null || !code.equals(r.param("randCode"))) return Envelopes.outputError("100400", "游戏已失效，请重新开始");
        JsonObject game = state.object("redRain");
        int amount;
        try {
            amount = Integer.parseInt(r.param("amount"));
        } catch (NumberFormatException e) {
            return Envelopes.outputError("100400", "游戏结果无效");
        }
        if (amount < 0 || amount > game.get("maxAmount").getAsInt()) return Envelopes.outputError("100400", "游戏结果无效");
        r.user.remove("redRainCode");
        JsonObject prize = null;
        for (JsonElement e : (JsonArray) game.get("prizes")) {
            if (e.getAsJsonObject().get("amount").getAsInt() <= amount) prize = e.getAsJsonObject();
        }
        JsonObject result = new JsonObject();
        result.addProperty("userId", r.user.get("id").getAsString());
        result.addProperty("caught", amount);
        result.addProperty("content", r.param("content"));
        result.addProperty("prize", prize == null ? 0 : prize.get("amount").getAsInt());
        result.addProperty("prizeName", prize == null ? "" : prize.get("name").getAsString());
        state.list("redRainResults").add(result);
        return Envelopes.output(result);
    }
}
