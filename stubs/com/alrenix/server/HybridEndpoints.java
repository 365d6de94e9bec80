package com.alrenix.server;

import com.google.gson.JsonObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Endpoints of the hybrid web and customer-service jobs (part of the LoopbackServer stand-in).
 * Image upload of the web pages' picture picker:
 * jsbridge://choosePic gives the page's postUrl, TrcApi.uploadImage posts the picture there as
 * the multipart part "file". Each upload is kept in the state's "uploadedImages" list and answered
 * with the URL the image gets (OutputResult with the URL as OUTPUT). The customer-service
 * membership (FinancePopupApi.getVipLevelInfo) is the user's "customerService" entry; a user
 * without one gets the 400 with code 40300 the chat login falls back on.
 */
public class HybridEndpoints {

    private static final Pattern FILE_PART = Pattern.compile("name=\"file\"; filename=\"([^\"]*)\"");

    static void register(LoopbackServer server) {
        final ServerState state = server.state();
        final String baseUrl = server.baseUrl();
        server.route("POST", "upload/image", r -> upload(state, baseUrl, r));
        server.route("GET", "proxy/member/biz/u/growth", r -> growth(state, r.user));
    }

    static LoopbackServer.Reply growth(ServerState state, JsonObject user) {
        if (user == null) return Envelopes.unauthorized();
        JsonObject service = state.find("customerService", "userId", user.get("id").getAsString());
        if (service == null) return Envelopes.flatError(400, "40300", "未开通会员服务");
        JsonObject out = new JsonObject();
        out.addProperty("vipLevel", service.has("vipLevel") ? service.get("vipLevel").getAsInt() : 0);
        out.addProperty("lid", service.has("lid") ? service.get("lid").getAsInt() : 0);
        return Envelopes.output(out);
    }

    static LoopbackServer.Reply upload(ServerState state, String baseUrl, LoopbackServer.Request r) {
        Matcher m = FILE_PART.matcher(r.body);
        if (!m.find()) {
            return Envelopes.outputError("100400", "未收到图片");
        }
        int id = state.list("uploadedImages").size() + 1;
        String name = id + "-" + m.group(1);
        JsonObject image = new JsonObject();
        image.addProperty("id", id);
        image.addProperty("name", name);
        image.addProperty("user", r.user == null ? null : r.user.get("id").getAsString());
        image.addProperty("url", baseUrl + "/images/" + name);
        state.list("uploadedImages").add(image);
        return Envelopes.output(image.get("url").getAsString());
    }
}
