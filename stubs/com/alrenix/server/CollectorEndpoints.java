package com.alrenix.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The tracking collector (collect.analytics.example, DcpUploader through HttpSender; part of the
 * LoopbackServer stand-in). The check "rest/collect/isupload/app/v2" answers 2xx while the state's
 * "collector" accepts uploads, HTTP 403 otherwise; the upload "rest/collect/app/v2" takes a batch
 * (gzip JSON: device and events). Both keep what they receive in the state's "collector": each
 * check in "checks", each batch in "batches" (query, headers by lower-case name, the batch).
 */
public class CollectorEndpoints {

    private static final Gson GSON = new Gson();

    static void register(LoopbackServer server) {
        final ServerState state = server.state();
        server.route("GET", "rest/collect/isupload/app/v2", r -> check(state, r));
        server.route("POST", "rest/collect/app/v2", r -> upload(state, r));
    }

    static LoopbackServer.Reply check(ServerState state, LoopbackServer.Request r) {
        JsonObject collector = state.object("collector");
        list(collector, "checks").add(received(r));
        if (!collector.has("acceptUploads") || !collector.get("acceptUploads").getAsBoolean()) {
            return Envelopes.httpError(403, 403, "暂停接收");
        }
        return Envelopes.data(true);
    }

    static LoopbackServer.Reply upload(ServerState state, LoopbackServer.Request r) {
        JsonObject batch = received(r);
        batch.add("batch", JsonParser.parseString(r.body));
        list(state.object("collector"), "batches").add(batch);
        return Envelopes.data(r.param("taskId"));
    }

    private static JsonObject received(LoopbackServer.Request r) {
        JsonObject received = new JsonObject();
        received.add("query", GSON.toJsonTree(r.query));
        received.add("headers", GSON.toJsonTree(r.headers));
        return received;
    }

    private static JsonArray list(JsonObject parent, String name) {
        if (!parent.has(name)) parent.add(name, new JsonArray());
        return parent.getAsJsonArray(name);
    }
}
