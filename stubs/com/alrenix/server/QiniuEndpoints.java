package com.alrenix.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The object storage the avatar upload uses (part of the LoopbackServer stand-in): the passport's
 * upload token (ProxyApi.getQiqiuToken, plain JSON: uptoken and the public prefix of the stored
 * files) and the storage's form upload (the multipart post of the Qiniu SDK's UploadManager:
 * token, optional key, file) at the upload host's root. A token is "accessKey:sign:policy" with
 * the policy (scope, deadline) in URL-safe Base64, as the SDK parses it; each one issued is kept in
 * "qiniuTokens" for its user. The upload keeps the file in "qiniuFiles" under the key given, else
 * under the file's SHA-1, answers {key, hash}, and serves it at the prefix; an unknown or expired
 * token gets 401 {"error"}.
 */
public class QiniuEndpoints {

    private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"");

    static void register(LoopbackServer server) {
        final ServerState state = server.state();
        final String prefix = server.baseUrl() + "/qiniu/files";
        server.route("GET", "proxy/qiniu/uptoken", r -> token(state, r, prefix));
        server.route("POST", "", r -> upload(state, r));
        server.route("GET", "qiniu/files/{key}", r -> file(state, r.param("key")));
    }

    private static String base64(byte[] data) {
        return Base64.getUrlEncoder().encodeToString(data);
    }

    private static byte[] sha1(byte[] data) throws Exception {
        return MessageDigest.getInstance("SHA-1").digest(data);
    }

    static LoopbackServer.Reply token(ServerState state, LoopbackServer.Request r, String prefix) throws Exception {
        if (r.user == null) return Envelopes.unauthorized();
        JsonObject policy = new JsonObject();
        policy.addProperty("scope", "avatar");
        policy.addProperty("deadline", System.currentTimeMillis() / 1000 + 3600);
        String encoded = base64(policy.toString().getBytes(StandardCharsets.UTF_8));
        String userId = r.user.get("id").getAsString();
        // Unlike Qiniu, which signs the encoded policy with HMAC-SHA1 under a secret key, the sign
        // here is a plain SHA-1 of user, policy and token count.
        String sign = base64(sha1((userId + ":" + encoded + ":" + state.list("qiniuTokens").size()).getBytes(StandardCharsets.UTF_8)));
        JsonObject issued = new JsonObject();
        issued.addProperty("token", "loopback:" + sign + ":" + encoded);
        issued.addProperty("userId", userId);
        issued.add("deadline", policy.get("deadline"));
        state.list("qiniuTokens").add(issued);
        JsonObject out = new JsonObject();
        out.add("uptoken", issued.get("token"));
        out.addProperty("prefix", prefix);
        return LoopbackServer.Reply.ok(out);
    }

    private static LoopbackServer.Reply error(int status, String message) {
        JsonObject json = new JsonObject();
        json.addProperty("error", message);
        return LoopbackServer.Reply.status(status, json.toString());
    }

    static LoopbackServer.Reply upload(ServerState state, LoopbackServer.Request r) throws Exception {
        Map<String, byte[]> parts = multipart(r.raw);
        String token = parts.containsKey("token") ? new String(parts.get("token"), StandardCharsets.UTF_8) : null;
        // The token is only looked up in the issued list; its sign and scope are never checked,
        // unlike Qiniu.
        JsonObject issued = token == null ? null : state.find("qiniuTokens", "token", token);
        if (issued == null) return error(401, "bad token");
        if (issued.get("deadline").getAsLong() < System.currentTimeMillis() / 1000) return error(401, "expired token");
        byte[] data = parts.get("file");
        if (data == null || data.length == 0) return error(400, "file is empty");
        StringBuilder hash = new StringBuilder();
        // Hex SHA-1, unlike Qiniu's hash, which is its own URL-safe Base64 etag.
        for (byte b : sha1(data)) hash.append(String.format("%02x", b));
        String key = parts.containsKey("key") ? new String(parts.get("key"), StandardCharsets.UTF_8) : hash.toString();
        JsonObject stored = state.find("qiniuFiles", "key", key);
        if (stored == null) {
            stored = new JsonObject();
            state.list("qiniuFiles").add(stored);
        }
        stored.addProperty("key", key);
        stored.addProperty("hash", hash.toString());
        stored.add("userId", issued.get("userId"));
        stored.addProperty("size", data.length);
        stored.addProperty("data", Base64.getEncoder().encodeToString(data));
        JsonObject out = new JsonObject();
        out.addProperty("key", key);
        out.addProperty("hash", hash.toString());
        return LoopbackServer.Reply.ok(out).header("X-Reqid", "loopback-" + state.list("qiniuFiles").size());
    }

    static LoopbackServer.Reply file(ServerState state, String key) {
        for (JsonElement e : state.list("qiniuFiles")) {
            if (e.getAsJsonObject().get("key").getAsString().equals(key)) {
                return LoopbackServer.Reply.bytes(Base64.getDecoder().decode(e.getAsJsonObject().get("data").getAsString()));
            }
        }
        return error(404, "no such file or directory");
    }

    /** The parts of a multipart/form-data body by name (the body's first line is its boundary). */
    static Map<String, byte[]> multipart(byte[] body) {
        Map<String, byte[]> parts = new LinkedHashMap<>();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int lineEnd = text.indexOf("\r\n");
        if (lineEnd <= 0) return parts;
        for (String part : text.split(Pattern.quote(text.substring(0, lineEnd)))) {
            int headEnd = part.indexOf("\r\n\r\n");
            Matcher name = PART_NAME.matcher(headEnd < 0 ? "" : part.substring(0, headEnd));
            if (!name.find() || part.length() < headEnd + 6) continue;
            parts.put(name.group(1), part.substring(headEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }
}
