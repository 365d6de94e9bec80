package com.alrenix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * State of the server replacement (part of the LoopbackServer stand-in): one JSON tree, seeded
 * from seed.json next to this file, that the handlers read and change. Handlers run one at a time
 * (LoopbackServer locks the state around each).
 */
public class ServerState {

    /** Where the seed is looked for, relative to the project directory (tests and start run there). */
    static final String SEED_PATH = "stubs/com/alrenix/server/seed.json";

    private final JsonObject root;

    public ServerState(JsonObject root) {
        this.root = root;
    }

    /**
     * Reads the shipped seed: -Dserver.seed=FILE if given, else stubs/com/alrenix/server/seed.json
     * under the working directory (or a parent of it), else the same path on the class path.
     */
    public static ServerState fromSeed() throws IOException {
        String given = System.getProperty("server.seed");
        File file = given != null ? new File(given) : null;
        for (File dir = new File(System.getProperty("user.dir")).getAbsoluteFile(); file == null && dir != null; dir = dir.getParentFile()) {
            File candidate = new File(dir, SEED_PATH);
            if (candidate.isFile()) file = candidate;
        }
        if (file != null) {
            try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
                return new ServerState(JsonParser.parseReader(reader).getAsJsonObject());
            }
        }
        InputStream in = ServerState.class.getResourceAsStream("/com/alrenix/server/seed.json");
        if (in == null) throw new IOException("seed not found: " + SEED_PATH);
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new ServerState(JsonParser.parseReader(reader).getAsJsonObject());
        }
    }

    public JsonObject root() {
        return root;
    }

    /** A top-level object of the state, created empty when missing. */
    public JsonObject object(String name) {
        if (!root.has(name) || !root.get(name).isJsonObject()) root.add(name, new JsonObject());
        return root.getAsJsonObject(name);
    }

    /** A top-level list of the state, created empty when missing. */
    public JsonArray list(String name) {
        if (!root.has(name) || !root.get(name).isJsonArray()) root.add(name, new JsonArray());
        return root.getAsJsonArray(name);
    }

    /** The user holding this login token, or null (no token, unknown or logged out). */
    public JsonObject userByToken(String token) {
        if (token == null || token.isEmpty()) return null;
        for (JsonElement e : list("users")) {
            JsonObject user = e.getAsJsonObject();
            if (user.has("token") && token.equals(user.get("token").getAsString())) return user;
        }
        return null;
    }

    /** The first element of a list whose field has the value, or null. */
    public JsonObject find(String list, String field, String value) {
        for (JsonElement e : list(list)) {
            JsonObject item = e.getAsJsonObject();
            if (item.has(field) && !item.get(field).isJsonNull() && item.get(field).getAsString().equals(value)) return item;
        }
        return null;
    }
}
