package com.alrenix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

/**
 * Coupon service (proxy/coupon/biz/, part of the LoopbackServer stand-in): the coupons the pay
 * page may use, from the user's "coupons" (status 0 usable): each is usable (1) when the order's
 * amount reaches its minimum. Paying with one marks it used (BjcgEndpoints). A transfer (type
 * ZHUANRANG) is offered the transfer coupons (couponType 4), an order the others.
 */
public class CouponEndpoints {

    static void register(LoopbackServer server) {
        final ServerState state = server.state();
        server.route("GET", "proxy/coupon/biz/u/coupon/usable", r -> usable(state, r));
    }

    static LoopbackServer.Reply usable(ServerState state, LoopbackServer.Request r) {
        if (r.user == null) return Envelopes.unauthorized();
        double amount = Double.parseDouble(r.param("amount") == null ? "0" : r.param("amount"));
        boolean transfer = "ZHUANRANG".equals(r.param("type"));
        JsonArray out = new JsonArray();
        for (JsonElement e : state.list("coupons")) {
            JsonObject coupon = e.getAsJsonObject();
            if (!coupon.get("userId").getAsString().equals(r.user.get("id").getAsString())) continue;
            if (coupon.get("status").getAsInt() != 0 || (coupon.get("couponType").getAsInt() == 4) != transfer) continue;
            JsonObject item = new JsonObject();
            for (String key : new String[]{"cid", "couponType", "status", "rateValue", "cashBackAmt", "tips", "usablePlatformDesc", "maxDiscountAmt"}) {
                item.add(key, coupon.get(key));
            }
            item.addProperty("usable", amount >= coupon.get("minInvest").getAsDouble() ? 1 : 0);
            long days = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(coupon.get("validTo").getAsString()));
            item.addProperty("validDays", Math.max(0, days));
            out.add(item);
        }
        return Envelopes.data(out);
    }
}
