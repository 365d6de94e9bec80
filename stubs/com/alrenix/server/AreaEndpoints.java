package com.alrenix.server;

import com.google.gson.JsonObject;

/**
 * Province / city / district lists (part of the LoopbackServer stand-in), from the state's "areas"
 * (version, eTag, provinces). The legacy action getProvinceAndCity (OutputResult) answers the
 * whole list only when the caller's VERSION is not the current one; the account host's
 * user/addr/area (plain JSON) answers 304 when the caller's etag is the current one.
 */
public class AreaEndpoints {

    static void register(LoopbackServer server) {
        final ServerState state = server.state();
        server.rpc("getProvinceAndCity", r -> provinceAndCity(state, r.param("VERSION")));
        server.route("GET", "user/addr/area", r -> area(state, r.param("etag")));
    }

    static LoopbackServer.Reply provinceAndCity(ServerState state, String version) {
        if (version == null || !version.matches("\\d+")) return Envelopes.outputError("100400", "版本号错误");
        JsonObject areas = state.object("areas");
        JsonObject out = new JsonObject();
        out.add("VERSION", areas.get("version"));
        if (!version.equals(areas.get("version").getAsString())) out.add("LIST", areas.get("provinces"));
        return Envelopes.output(out);
    }

    static LoopbackServer.Reply area(ServerState state, String etag) {
        JsonObject areas = state.object("areas");
        if (areas.get("eTag").getAsString().equals(etag)) return LoopbackServer.Reply.status(304, "");
        JsonObject out = new JsonObject();
        out.add("eTag", areas.get("eTag"));
        out.add("provinces", areas.get("provinces"));
        return LoopbackServer.Reply.ok(out);
    }
}
