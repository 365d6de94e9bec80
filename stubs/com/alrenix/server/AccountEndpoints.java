package com.alrenix.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Base64;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;

/**
 * The passport account endpoints (part of the LoopbackServer stand-in): login by password or SMS
 * code (registering new phones), SMS codes it issues, login/pay passwords, third-party (WeChat/QQ)
 * login and binding, profile, logout, and QR-code login; paths as in the account UserApi and the
 * lawapp AccountApi, and the OAuth codes partner apps ask for. Users keep a SHA-256 of their login password ("passwordHash") and the pay
 * password as the app sends it (MD5, "payPassword"); a login hands out a new token (cookie "token").
 * Errors come as HTTP 400 with {"error":{"code","message"}}, as ErrorConvertor reads them.
 * The "encrypt" variants take passwords RSA-encrypted (PKCS#1, Base64) with the public key served
 * as a DER file; the key pair is made when the server starts.
 */
public class AccountEndpoints {

    /** A login password older than this has expired; within the last 30 days of it the user is warned. */
    static final long PASSWORD_LIFETIME_DAYS = 365;
    static final long PASSWORD_WARN_DAYS = 30;

    private static final SecureRandom RANDOM = new SecureRandom();

    private static final KeyPair KEYS = newKeyPair();

    static void register(LoopbackServer server) {
        final ServerState state = server.state();
        server.route("GET", "proxy/account/user/phone/exist/{phone}", r -> {
            JsonObject json = new JsonObject();
            json.addProperty("have", user(state, r.param("phone")) != null);
            return LoopbackServer.Reply.ok(json);
        });
        server.route("GET", "proxy/account/captcha/slip", r -> {
            JsonObject json = new JsonObject();
            json.addProperty("gtServerStatus", 1);
            return LoopbackServer.Reply.ok(json);
        });
        server.route("POST", "proxy/account/validate/login/{phone}", r -> sendCode(state, r, "login"));
        server.route("POST", "proxy/account/sms/resetPassword/{phone}", r -> sendCode(state, r, "resetPassword"));
        server.route("POST", "proxy/account/auth/simple", r -> loginBySms(state, r));
        server.route("POST", "proxy/account/user/login", r -> loginByPassword(state, r));
        server.route("GET", "proxy/account/user/encrypt/dl/der", r -> LoopbackServer.Reply.bytes(KEYS.getPublic().getEncoded()));
        server.route("POST", "proxy/account/user/encrypt/login", r -> loginByPassword(state, decrypt(r, "password")));
        server.route("PUT", "proxy/account/user/encrypt/password", r -> changePassword(state, decrypt(r, "password", "newPassword")));
        server.route("PUT", "proxy/account/user/encrypt/reset/password/login_password", r -> resetPassword(state, decrypt(r, "newPassword")));
        server.route("GET", "proxy/account/user/password/validity/{phone}", r -> validity(state, r.param("phone")));
        server.route("GET", "proxy/account/user/password/status/{phone}", r -> {
            JsonObject user = user(state, r.param("phone"));
            if (user == null) return error(400, 404, "用户不存在");
            JsonObject json = new JsonObject();
            json.addProperty("isSetPassword", has(user, "passwordHash"));
            return LoopbackServer.Reply.ok(json);
        });
        server.route("PUT", "proxy/account/user/password/login_password", r -> changePassword(state, r));
        server.route("PUT", "proxy/account/user/reset/password/login_password", r -> resetPassword(state, r));
        server.route("POST", "proxy/account/user/password/try_login_password", r -> tryPassword(r));
        server.route("POST", "proxy/account/user/logout", r -> {
            if (r.user != null) r.user.addProperty("token", "");
            return LoopbackServer.Reply.ok("{}").header("Set-Cookie", "token=; Path=/; Max-Age=0");
        });
        server.route("GET", "proxy/account/user/profile", r -> r.user == null ? Envelopes.unauthorized() : LoopbackServer.Reply.ok(profile(r.user)));
        server.route("PUT", "proxy/account/user/profile", r -> {
            if (r.user == null) return Envelopes.unauthorized();
            if (r.param("avatar") != null) r.user.addProperty("avatar", r.param("avatar"));
            if (r.param("nickName") != null) r.user.addProperty("nickname", r.param("nickName"));
            return LoopbackServer.Reply.ok("{}");
        });
        // third-party login / binding; the stand-in SDKs hand over a code (WeChat) or an access token (QQ)
        server.route("GET", "proxy/account/user/oauth/weixin_app", r -> oauthLogin(state, "weixin", r.param("code")));
        server.route("GET", "proxy/account/user/oauth/qq_app", r -> oauthLogin(state, "qq", r.param("access_token")));
        server.route("GET", "proxy/account/user/oauth/bind/weixin_app", r -> oauthBind(state, r, "weixin", r.param("code")));
        server.route("GET", "proxy/account/user/oauth/bind/qq_app", r -> oauthBind(state, r, "qq", r.param("access_token")));
        server.route("GET", "proxy/account/user/oauth", r -> {
            if (r.user == null) return Envelopes.unauthorized();
            JsonObject oauth = oauth(r.user);
            JsonObject json = new JsonObject();
            json.addProperty("weixin", oauth.has("weixin"));
            json.addProperty("qq", oauth.has("qq"));
            return LoopbackServer.Reply.ok(json);
        });
        server.route("POST", "proxy/account/user/oauth", r -> {
            if (r.user == null) return Envelopes.unauthorized();
            JsonObject pending = state.object("oauthPending").getAsJsonObject(String.valueOf(r.param("_tx_third")));
            if (pending == null) return error(400, 400, "授权已失效，请重新授权");
            return bind(state, r.user, pending.get("platform").getAsString(), pending.get("openid").getAsString());
        });
        server.route("DELETE", "proxy/account/user/oauth/bind/{oauth_platform}", r -> {
            if (r.user == null) return Envelopes.unauthorized();
            oauth(r.user).remove(r.param("oauth_platform"));
            return LoopbackServer.Reply.ok("{}");
        });
        // a partner app asks for an OAuth code of the logged-in user
        server.route("POST", "proxy/account/openApi/openid/code", r -> oauthCode(state, r));
        // the same at the host root in the OutputResult envelope (api2.UserApi.reqDoctorCode)
        server.route("POST", "account/openApi/openid/code", r -> {
            LoopbackServer.Reply reply = oauthCode(state, r);
            return reply.status == 200 ? Envelopes.output(JsonParser.parseString(reply.body)) : reply;
        });
        // QR-code login of another device (lgToken from the scanned code)
        server.route("GET", "proxy/account/user/qr_code_login/method_bind", r -> qrLogin(state, r, "new", "scanned"));
        server.route("GET", "proxy/account/user/qr_code_login/method_commit", r -> qrLogin(state, r, "scanned", "confirmed"));
        server.route("GET", "proxy/account/user/qr_code_login/method_cancel", r -> qrLogin(state, r, null, "canceled"));
        // pay password (clientInterface.do, RESPONSECODE/OUTPUT envelope)
        server.rpc("sendFindPayPasswordSms", r -> {
            JsonObject user = user(state, r.param("ACCOUNT"));
            if (user == null) return Envelopes.outputError("100001", "用户不存在");
            issueCode(state, user.get("mobile").getAsString(), "findPayPassword");
            return Envelopes.output("验证码已发送");
        });
        server.rpc("findPayPassword", r -> {
            JsonObject user = user(state, r.param("ACCOUNT"));
            if (user == null) return Envelopes.outputError("100001", "用户不存在");
            if (!takeCode(state, user.get("mobile").getAsString(), "findPayPassword", r.param("SMSCODE"))) {
                return Envelopes.outputError("100002", "短信验证码错误");
            }
            user.addProperty("payPassword", r.param("PAYPSWD"));
            return Envelopes.output("支付密码设置成功");
        });
        server.rpc("setPayPassword", r -> {
            JsonObject user = r.user;
            if (user == null) return Envelopes.outputError("100401", "登录状态失效");
            if (has(user, "payPassword")) return Envelopes.outputError("100003", "已设置支付密码");
            user.addProperty("payPassword", r.param("PAYPSWD"));
            return Envelopes.output("支付密码设置成功");
        });
        server.rpc("modifyPayPassword", r -> {
            JsonObject user = r.user;
            if (user == null) return Envelopes.outputError("100401", "登录状态失效");
            if (!has(user, "payPassword") || !user.get("payPassword").getAsString().equals(r.param("OLDPAYPSWD"))) {
                return Envelopes.outputError("100004", "原支付密码错误");
            }
            user.addProperty("payPassword", r.param("PAYPSWD"));
            return Envelopes.output("支付密码修改成功");
        });
    }

    // ---- users, codes, tokens

    static JsonObject user(ServerState state, String phone) {
        return phone == null ? null : state.find("users", "mobile", phone.replace(" ", ""));
    }

    static boolean has(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() && !o.get(field).getAsString().isEmpty();
    }

    static String sha256(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    static LoopbackServer.Reply error(int status, int code, String message) {
        return Envelopes.httpError(status, code, message);
    }

    /** A new 4-digit code for the phone and purpose (the last one issued is the valid one). */
    static String issueCode(ServerState state, String phone, String purpose) {
        String code = String.format("%04d", RANDOM.nextInt(10000));
        JsonObject entry = new JsonObject();
        entry.addProperty("code", code);
        entry.addProperty("purpose", purpose);
        state.object("smsCodes").add(phone, entry);
        return code;
    }

    /** Whether the code is the one issued to the phone for the purpose; a matching code is used up. */
    static boolean takeCode(ServerState state, String phone, String purpose, String code) {
        JsonObject entry = state.object("smsCodes").getAsJsonObject(phone);
        if (entry == null || code == null || !purpose.equals(entry.get("purpose").getAsString())
                || !code.trim().equals(entry.get("code").getAsString())) return false;
        state.object("smsCodes").remove(phone);
        return true;
    }

    /** Logs the user in: a new token, sent as the token cookie, and the LoginModel. */
    static LoopbackServer.Reply login(JsonObject user, boolean isNew) {
        String token = "tk-" + Long.toHexString(RANDOM.nextLong());
        user.addProperty("token", token);
        JsonObject json = new JsonObject();
        json.addProperty("userId", user.get("id").getAsString());
        json.addProperty("isNew", isNew);
        json.addProperty("rememberMe", "true");
        json.addProperty("phone", user.get("mobile").getAsString());
        return LoopbackServer.Reply.ok(json).header("Set-Cookie", "token=" + token + "; Path=/");
    }

    static KeyPair newKeyPair() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024, RANDOM);
            return generator.generateKeyPair();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Replaces the request's encrypted fields by their plain text. */
    static LoopbackServer.Request decrypt(LoopbackServer.Request r, String... fields) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, KEYS.getPrivate());
        for (String field : fields) {
            if (r.param(field) == null) continue;
            byte[] plain = cipher.doFinal(Base64.getMimeDecoder().decode(r.param(field)));
            r.form.put(field, new String(plain, StandardCharsets.UTF_8));
        }
        return r;
    }

    // ---- handlers

    /** An SMS code after the slide captcha (gtServerStatus 1: its seccode must be validate|jordan). */
    static LoopbackServer.Reply sendCode(ServerState state, LoopbackServer.Request r, String purpose) {
        String phone = r.param("phone");
        if (phone == null || !phone.matches("1\\d{10}")) return error(400, 400, "手机号格式不正确");
        if ("1".equals(r.param("gtServerStatus"))) {
            String validate = r.param("validate");
            if (validate == null || validate.isEmpty() || !(validate + "|jordan").equals(r.param("seccode"))) {
                return error(400, 400, "滑动验证失败，请重试");
            }
        }
        if ("resetPassword".equals(purpose) && user(state, phone) == null) return error(400, 404, "该手机号未注册");
        issueCode(state, phone, purpose);
        return LoopbackServer.Reply.ok("{}");
    }

    /** auth/simple: logs in with the SMS code, registering the phone first if it is new. */
    static LoopbackServer.Reply loginBySms(ServerState state, LoopbackServer.Request r) throws Exception {
        String phone = r.param("phone");
        if (phone == null || !takeCode(state, phone, "login", r.param("smsCode"))) return error(400, 400, "短信验证码错误");
        JsonObject user = user(state, phone);
        boolean isNew = user == null;
        if (isNew) {
            int next = 10001;
            for (JsonElement e : state.list("users")) next = Math.max(next, Integer.parseInt(e.getAsJsonObject().get("id").getAsString()) + 1);
            user = new JsonObject();
            user.addProperty("id", String.valueOf(next));
            user.addProperty("name", phone);
            user.addProperty("mobile", phone);
            user.addProperty("nickname", "");
            user.addProperty("realName", "");
            if (r.param("inviteCode") != null) user.addProperty("invitedBy", r.param("inviteCode"));
            user.add("oauth", new JsonObject());
            state.list("users").add(user);
        }
        return login(user, isNew);
    }

    static LoopbackServer.Reply loginByPassword(ServerState state, LoopbackServer.Request r) throws Exception {
        JsonObject user = user(state, r.param("phone"));
        String password = r.param("password");
        if (user == null || password == null || !has(user, "passwordHash")
                || !sha256(password).equals(user.get("passwordHash").getAsString())) {
            return error(400, 400, "手机号或密码错误");
        }
        if (user.has("mustResetPassword") && user.get("mustResetPassword").getAsBoolean()) {
            return error(400, 601, "为了您的账户安全，请重置登录密码");
        }
        return login(user, false);
    }

    /** Password age: 100 fine, 102 about to expire, 101 expired. */
    static LoopbackServer.Reply validity(ServerState state, String phone) throws Exception {
        JsonObject user = user(state, phone);
        if (user == null) return error(400, 404, "用户不存在");
        JsonObject json = new JsonObject();
        long ageDays = 0;
        if (has(user, "passwordSetAt")) {
            Date set = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(user.get("passwordSetAt").getAsString());
            ageDays = TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - set.getTime());
        }
        if (ageDays >= PASSWORD_LIFETIME_DAYS) {
            json.addProperty("code", "101");
            json.addProperty("message", "您的登录密码已过期，请修改后再登录");
        } else if (ageDays >= PASSWORD_LIFETIME_DAYS - PASSWORD_WARN_DAYS) {
            json.addProperty("code", "102");
            json.addProperty("message", "您的登录密码将于" + (PASSWORD_LIFETIME_DAYS - ageDays) + "天后过期，建议尽快修改");
        } else {
            json.addProperty("code", "100");
            json.addProperty("message", "");
        }
        return LoopbackServer.Reply.ok(json);
    }

    static void setPassword(JsonObject user, String password) throws Exception {
        user.addProperty("passwordHash", sha256(password));
        user.addProperty("passwordSetAt", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
        user.remove("mustResetPassword");
        // every session of the user ends with a new password
        user.addProperty("token", "");
    }

    static LoopbackServer.Reply changePassword(ServerState state, LoopbackServer.Request r) throws Exception {
        if (r.user == null) return Envelopes.unauthorized();
        String newPassword = r.param("newPassword");
        if (!has(r.user, "passwordHash") || r.param("password") == null
                || !sha256(r.param("password")).equals(r.user.get("passwordHash").getAsString())) {
            return error(400, 400, "原密码错误");
        }
        if (newPassword == null || newPassword.length() < 6 || newPassword.length() > 20) return error(400, 400, "密码长度应为6-20位");
        setPassword(r.user, newPassword);
        return LoopbackServer.Reply.ok("{}");
    }

    static LoopbackServer.Reply resetPassword(ServerState state, LoopbackServer.Request r) throws Exception {
        JsonObject user = user(state, r.param("phone"));
        if (user == null) return error(400, 404, "该手机号未注册");
        if (!takeCode(state, user.get("mobile").getAsString(), "resetPassword", r.param("smsCode"))) return error(400, 400, "短信验证码错误");
        String newPassword = r.param("newPassword");
        if (newPassword == null || newPassword.length() < 6 || newPassword.length() > 20) return error(400, 400, "密码长度应为6-20位");
        setPassword(user, newPassword);
        return LoopbackServer.Reply.ok("{}");
    }

    /** The logged-in user re-enters the login password (unlock page). */
    static LoopbackServer.Reply tryPassword(LoopbackServer.Request r) throws Exception {
        if (r.user == null) return Envelopes.unauthorized();
        if (r.param("password") == null || !has(r.user, "passwordHash")
                || !sha256(r.param("password")).equals(r.user.get("passwordHash").getAsString())) {
            return error(400, 400, "登录密码错误");
        }
        JsonObject json = new JsonObject();
        json.addProperty("phone", r.user.get("mobile").getAsString());
        json.addProperty("userName", r.user.get("nickname").getAsString());
        json.addProperty("avatar", has(r.user, "avatar") ? r.user.get("avatar").getAsString() : "");
        return LoopbackServer.Reply.ok(json);
    }

    static JsonObject profile(JsonObject user) {
        JsonObject json = new JsonObject();
        json.addProperty("phone", user.get("mobile").getAsString());
        json.addProperty("nickName", user.get("nickname").getAsString());
        json.addProperty("realName", has(user, "realName") ? user.get("realName").getAsString() : "");
        json.addProperty("avatar", has(user, "avatar") ? user.get("avatar").getAsString() : "");
        json.addProperty("motte", has(user, "motto") ? user.get("motto").getAsString() : "");
        json.addProperty("sex", has(user, "sex") ? user.get("sex").getAsString() : "");
        json.addProperty("birthDay", has(user, "birthDay") ? user.get("birthDay").getAsString() : "");
        return json;
    }

    static JsonObject oauth(JsonObject user) {
        if (!user.has("oauth") || !user.get("oauth").isJsonObject()) user.add("oauth", new JsonObject());
        return user.getAsJsonObject("oauth");
    }

    /** The identity the SDK's code or access token stands for. */
    static String openid(String platform, String credential) {
        return (platform.equals("weixin") ? "wx-" : "qq-") + credential;
    }

    static JsonObject userByOpenid(ServerState state, String platform, String openid) {
        for (JsonElement e : state.list("users")) {
            JsonObject oauth = oauth(e.getAsJsonObject());
            if (oauth.has(platform) && oauth.get(platform).getAsString().equals(openid)) return e.getAsJsonObject();
        }
        return null;
    }

    /** A bound identity logs in; an unknown one gets 401 with a token to link it to a phone account. */
    static LoopbackServer.Reply oauthLogin(ServerState state, String platform, String credential) {
        if (credential == null || credential.isEmpty()) return error(400, 400, "授权失败");
        String openid = openid(platform, credential);
        JsonObject user = userByOpenid(state, platform, openid);
        if (user != null) return login(user, false);
        String txThird = "tx-" + Long.toHexString(RANDOM.nextLong());
        JsonObject pending = new JsonObject();
        pending.addProperty("platform", platform);
        pending.addProperty("openid", openid);
        state.object("oauthPending").add(txThird, pending);
        JsonObject error = new JsonObject();
        error.addProperty("code", 401);
        error.addProperty("message", "请关联手机号");
        error.addProperty("token", txThird);
        JsonObject json = new JsonObject();
        json.add("error", error);
        return LoopbackServer.Reply.status(401, json.toString());
    }

    static LoopbackServer.Reply oauthBind(ServerState state, LoopbackServer.Request r, String platform, String credential) {
        if (r.user == null) return Envelopes.unauthorized();
        if (credential == null || credential.isEmpty()) return error(400, 400, "授权失败");
        return bind(state, r.user, platform, openid(platform, credential));
    }

    static LoopbackServer.Reply bind(ServerState state, JsonObject user, String platform, String openid) {
        JsonObject owner = userByOpenid(state, platform, openid);
        if (owner != null && owner != user) return error(400, platform.equals("weixin") ? 24 : 25, "该账号已绑定其他用户");
        if (oauth(user).has(platform) && !oauth(user).get(platform).getAsString().equals(openid)) {
            return error(400, 25, "当前用户已绑定其他" + (platform.equals("weixin") ? "微信" : "QQ"));
        }
        oauth(user).addProperty(platform, openid);
        JsonObject json = new JsonObject();
        json.addProperty("platform", platform);
        json.addProperty("bound", true);
        return LoopbackServer.Reply.ok(json);
    }

    /** A code for a registered partner app (its app id and package) and the logged-in user. */
    static LoopbackServer.Reply oauthCode(ServerState state, LoopbackServer.Request r) {
        if (r.user == null) return Envelopes.unauthorized();
        JsonObject partner = state.find("partnerApps", "appid", r.param("appid"));
        if (partner == null || !partner.get("package").getAsString().equals(r.param("app_package"))) {
            return error(400, 403, "应用未授权");
        }
        String code = "oc-" + Long.toHexString(RANDOM.nextLong());
        JsonObject grant = new JsonObject();
        grant.addProperty("userId", r.user.get("id").getAsString());
        grant.addProperty("appid", r.param("appid"));
        grant.addProperty("scope", r.param("scope"));
        state.object("oauthCodes").add(code, grant);
        JsonObject json = new JsonObject();
        json.addProperty("code", code);
        return LoopbackServer.Reply.ok(json);
    }

    /** Moves a QR login from one status to the next; only the logged-in user may act on it. */
    static LoopbackServer.Reply qrLogin(ServerState state, LoopbackServer.Request r, String from, String to) {
        if (r.user == null) return Envelopes.unauthorized();
        JsonObject qr = state.find("qrLogins", "lgToken", r.param("lgToken"));
        if (qr == null) return error(400, 404, "二维码无效");
        String status = qr.get("status").getAsString();
        if ("confirmed".equals(status) || "canceled".equals(status)) return error(400, 410, "二维码已失效，请刷新后重试");
        if (from != null && !from.equals(status)) return error(400, 409, "请重新扫码");
        if (qr.has("userId") && !qr.get("userId").getAsString().equals(r.user.get("id").getAsString())) {
            return error(400, 403, "二维码已被其他用户扫描");
        }
        qr.addProperty("status", to);
        qr.addProperty("userId", r.user.get("id").getAsString());
        JsonObject json = new JsonObject();
        json.addProperty("status", to);
        json.add("device", qr.get("device"));
        return LoopbackServer.Reply.ok(json);
    }
}
