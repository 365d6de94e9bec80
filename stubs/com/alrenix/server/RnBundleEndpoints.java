package com.alrenix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * React Native hot-update endpoints of the app manager (part of the LoopbackServer stand-in): the
 * bundle list RnAppManager.fetchRnBundles reads, each entry's url pointing at this server, and the
 * bundle zips those urls name, packed from the files the state holds for the bundle.
 */
public class RnBundleEndpoints {

    static void register(LoopbackServer server) {
        final ServerState state = server.state();
        // RnAppManager.getRnBundleZip (OutputResult): list of {name, url, version, status, switch}
        server.route("GET", "api/rest/bundles/{platformId}", r -> bundleList(server, state));
        // Downloader (plain GET of a list entry's url): the zip, main.jsbundle etc. at its root
        server.route("GET", "appmanager/rest/bundle/{name}/{version}", r -> bundleZip(state, r.param("name"), r.param("version")));
    }

    /** Every bundle of the state, without its files, with the address its zip is served at. */
    static LoopbackServer.Reply bundleList(LoopbackServer server, ServerState state) {
        JsonArray list = new JsonArray();
        for (JsonElement e : state.list("rnBundles")) {
            JsonObject bundle = e.getAsJsonObject();
            JsonObject entry = new JsonObject();
            for (String key : new String[]{"name", "version", "status", "switch"}) entry.add(key, bundle.get(key));
            entry.addProperty("url", server.baseUrl() + "/appmanager/rest/bundle/"
                    + bundle.get("name").getAsString() + "/" + bundle.get("version").getAsString());
            list.add(entry);
        }
        return Envelopes.output(list);
    }

    /** The zip of one bundle version's files; 404 for a name or version the state does not have. */
    static LoopbackServer.Reply bundleZip(ServerState state, String name, String version) throws IOException {
        for (JsonElement e : state.list("rnBundles")) {
            JsonObject bundle = e.getAsJsonObject();
            if (!name.equals(bundle.get("name").getAsString()) || !version.equals(bundle.get("version").getAsString())) continue;
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                for (Map.Entry<String, JsonElement> file : bundle.getAsJsonObject("files").entrySet()) {
                    zip.putNextEntry(new ZipEntry(file.getKey()));
                    zip.write(file.getValue().getAsString().getBytes(StandardCharsets.UTF_8));
                    zip.closeEntry();
                }
            }
            return LoopbackServer.Reply.bytes(bytes.toByteArray());
        }
        return Envelopes.httpError(404, 404, "bundle " + name + "/" + version + " not found");
    }
}
