package com.alrenix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Endpoints the start chain calls (part of the LoopbackServer stand-in): launch page, tab-bar
 * skin, protocol list, per-tab overlay urls, route map, RN bundles, cache-clearing flags, version
 * check, and the user info of the logged-in user. Each answer is computed from the state.
 */
public class StartChainEndpoints {

    static void register(LoopbackServer server) {
        final ServerState state = server.state();
        // FinanceApi.fetchLaunchPage (HttpClient2, clientInterface.do {"method":"getLaunchPage"})
        server.rpc("getLaunchPage", r -> launchPage(state));
        // ConfigApi.getTabBarModels (OutputResult)
        server.route("GET", "proxy/operation/skin/getTabbarInfo", r -> tabBar(state));
        // InvestApi.getProtocolList (OutputResult)
        server.route("GET", "proxy/trc_bjcg/app/operation/protocol/list", r -> Envelopes.output(state.object("protocols")));
        // FinanceBjcgLayerApi.getServerStatus (OutputResult)
        server.route("GET", "proxy/bjcg/layer/serverStatus", r -> overlays(state));
        // RnAppManager (OutputResult)
        server.route("GET", "api/rest/route/{platformId}", r -> routeMap(state, r.param("platformId")));
        server.route("GET", "api/rest/c/{platformId}/{key}/{version}/{platform}", r -> clearCache(state, r.param("version")));
        server.route("GET", "api/rest/v/{platformId}", r -> version(state, r.param("platformId")));
        // UserInfoApi.getUserInfo (OutputResult, clientInterface.do {"method":"getUserInfo"})
        server.rpc("getUserInfo", r -> userInfo(r));
    }

    /** The newest enabled launch page whose date range includes today; none gives an empty DETAIL. */
    static LoopbackServer.Reply launchPage(ServerState state) {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        JsonObject chosen = null;
        for (JsonElement e : state.list("launchPages")) {
            JsonObject page = e.getAsJsonObject();
            if (!page.get("enabled").getAsBoolean()) continue;
            if (today.compareTo(page.get("from").getAsString()) < 0 || today.compareTo(page.get("to").getAsString()) > 0) continue;
            if (chosen == null || page.get("from").getAsString().compareTo(chosen.get("from").getAsString()) > 0) chosen = page;
        }
        JsonObject output = new JsonObject();
        if (chosen != null) {
            JsonObject detail = new JsonObject();
            detail.add("IMAGEURL", chosen.get("image"));
            detail.addProperty("DURATION", chosen.get("seconds").getAsString());
            detail.add("LINKURL", chosen.get("link"));
            output.add("DETAIL", detail);
        }
        return Envelopes.output(output);
    }

    /** The tabs of the skin the state marks active. */
    static LoopbackServer.Reply tabBar(ServerState state) {
        JsonObject skins = state.object("tabSkins");
        String active = skins.has("active") ? skins.get("active").getAsString() : "default";
        JsonObject skin = skins.getAsJsonObject("skins").getAsJsonObject(active);
        if (skin == null) return Envelopes.outputError("100404", "皮肤不存在: " + active);
        return Envelopes.output(skin.getAsJsonArray("tabs"));
    }

    /** Overlay url per tab (root, home, finance, user) from the overlays switched on. */
    static LoopbackServer.Reply overlays(ServerState state) {
        JsonObject urls = new JsonObject();
        for (JsonElement e : state.list("overlays")) {
            JsonObject overlay = e.getAsJsonObject();
            if (overlay.get("enabled").getAsBoolean()) urls.add(overlay.get("tab").getAsString(), overlay.get("url"));
        }
        return Envelopes.output(urls);
    }

    /** Route redirects valid for the app version at the start of the platform id ("1.0-…-android-1"). */
    static LoopbackServer.Reply routeMap(ServerState state, String platformId) {
        String appVersion = platformId.split("-")[0];
        JsonObject map = new JsonObject();
        for (JsonElement e : state.list("routes")) {
            JsonObject route = e.getAsJsonObject();
            if (compareVersions(appVersion, route.get("sinceVersion").getAsString()) >= 0) {
                map.add(route.get("from").getAsString(), route.get("to"));
            }
        }
        return Envelopes.output(map);
    }

    /** Flags of the cache-clearing orders issued for versions up to and including the app's. */
    static LoopbackServer.Reply clearCache(ServerState state, String appVersion) {
        JsonObject flags = new JsonObject();
        for (String key : new String[]{"clearWebViewCache", "clearWebViewCookie", "clearNativeCache", "clearLoginStatus"}) {
            flags.addProperty(key, "");
        }
        for (JsonElement e : state.list("clearCacheOrders")) {
            JsonObject order = e.getAsJsonObject();
            if (compareVersions(appVersion, order.get("upToVersion").getAsString()) <= 0) {
                for (JsonElement flag : order.getAsJsonArray("clear")) flags.addProperty(flag.getAsString(), "1");
            }
        }
        return Envelopes.output(flags);
    }

    /**
     * Newest release for the platform at the end of the id ("YOUR_PLATFORM_ID-<version>-<system>-android").
     * forceUpdate is "0" (always shown) below the lowest allowed version, else the release's own.
     */
    static LoopbackServer.Reply version(ServerState state, String platformId) {
        String[] parts = platformId.split("-");
        String platform = parts[parts.length - 1];
        String appVersion = parts.length > 1 ? parts[1] : "";
        JsonObject newest = null;
        for (JsonElement e : state.list("releases")) {
            JsonObject release = e.getAsJsonObject();
            if (!platform.equals(release.get("platform").getAsString())) continue;
            if (newest == null || compareVersions(release.get("version").getAsString(), newest.get("version").getAsString()) > 0) newest = release;
        }
        if (newest == null) return Envelopes.outputError("100404", "未找到" + platform + "的版本信息");
        JsonObject info = new JsonObject();
        for (String key : new String[]{"version", "allowLowestVersion", "downloadUrl", "description"}) info.add(key, newest.get(key));
        boolean tooOld = compareVersions(appVersion, newest.get("allowLowestVersion").getAsString()) < 0;
        info.addProperty("forceUpdate", tooOld ? "0" : newest.get("updateType").getAsString());
        return Envelopes.output(info);
    }

    /** The logged-in user's details; HTTP 401 without a valid token. */
    static LoopbackServer.Reply userInfo(LoopbackServer.Request request) {
        JsonObject user = request.user;
        if (user == null) return Envelopes.unauthorized();
        JsonObject info = new JsonObject();
        info.add("NAME", user.get("name"));
        info.add("MOBILE", user.get("mobile"));
        info.add("NICKNAME", user.get("nickname"));
        info.add("AUTHENTICNAME", user.get("realName"));
        info.addProperty("AUTHENTICPAYPWD", user.has("payPassword") ? "1" : "0");
        return Envelopes.output(info);
    }

    /** Compares dotted versions number by number ("1.10" > "1.9"); missing parts count as 0. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parseInt(x[i]) : 0, q = i < y.length ? parseInt(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D.*$", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
