package com.alrenix.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The reply shapes the app's parsers read (part of the LoopbackServer stand-in):
 * OUTPUT for OutputResult / account ApiResponse / HttpClient2 (RESPONSECODE, RESPONSECONTENT,
 * OUTPUT), DATA for ApiResult and HttpClient2 (code, message, data), and the HTTP error bodies
 * ErrorConvertor reads ({"error":{code,message}} and the flat {code,message}).
 */
public class Envelopes {

    public static final String SUCCESS = "000000";

    private static final Gson GSON = new Gson();

    private static JsonElement tree(Object data) {
        return data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data);
    }

    public static LoopbackServer.Reply output(Object data) {
        return outputCode(SUCCESS, "成功", data);
    }

    public static LoopbackServer.Reply outputError(String code, String message) {
        return outputCode(code, message, null);
    }

    private static LoopbackServer.Reply outputCode(String code, String message, Object data) {
        JsonObject json = new JsonObject();
        json.addProperty("RESPONSECODE", code);
        json.addProperty("RESPONSECONTENT", message);
        if (data != null) json.add("OUTPUT", tree(data));
        return LoopbackServer.Reply.ok(json.toString());
    }

    public static LoopbackServer.Reply data(Object data) {
        return dataCode("200", "success", data);
    }

    public static LoopbackServer.Reply dataError(String code, String message) {
        return dataCode(code, message, null);
    }

    private static LoopbackServer.Reply dataCode(String code, String message, Object data) {
        JsonObject json = new JsonObject();
        json.addProperty("code", code);
        json.addProperty("message", message);
        if (data != null) json.add("data", tree(data));
        return LoopbackServer.Reply.ok(json.toString());
    }

    /** HTTP 401: the request needs a logged-in user. */
    public static LoopbackServer.Reply unauthorized() {
        return httpError(401, 401, "登录状态失效");
    }

    /** An HTTP error with the nested error body ({"error":{"code","message"}}). */
    public static LoopbackServer.Reply httpError(int status, int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        JsonObject json = new JsonObject();
        json.add("error", error);
        return LoopbackServer.Reply.status(status, json.toString());
    }

    /** An HTTP error with the flat body ({"code","message"}), as MockErrorBody reads it. */
    public static LoopbackServer.Reply flatError(int status, String code, String message) {
        JsonObject json = new JsonObject();
        json.addProperty("code", code);
        json.addProperty("message", message);
        return LoopbackServer.Reply.status(status, json.toString());
    }
}
