package com.alrenix.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.torlenex.android.common.preferences.DevConfig;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

/**
 * Stands in for the app's remote servers (all the hosts of law://set_config: FINANCE_SERVER,
 * FINANCE_BJCG_SERVER, ACCOUNT_SERVER, APP_MANAGEMENT_SERVER, ...), which can't be had: a small
 * HTTP server on the loopback address that keeps its own state (ServerState, seeded from
 * seed.json) and computes every answer from it, in the envelope the app's parser for that
 * endpoint expects (Envelopes).
 *
 * Endpoints are added as small handler methods: {@code route("GET", "api/rest/v/{platformId}", this::x)}.
 * A route matches the whole request path, base path (e.g. "proxy/trc_bjcg/") included, so
 * "proxy/trc_bjcg/u/transfer/plan/list" is not taken by "proxy/trc_bjcg/plan/list".
 */
public class LoopbackServer {

    /** One endpoint. */
    public interface Handler {
        Reply handle(Request request) throws Exception;
    }

    private static LoopbackServer instance;

    private final HttpServer server;
    private final ServerState state;
    private final List<Object[]> routes = new ArrayList<>();
    private final Map<String, Handler> rpcs = new LinkedHashMap<>();
    private final String baseUrl;
    private Handler fallback;

    private LoopbackServer(ServerState state) throws IOException {
        this.state = state;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "loopback-server");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::serve);
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        for (String path : RPC_PATHS) route("POST", path, this::rpc);
        StartChainEndpoints.register(this);
        RnBundleEndpoints.register(this);
        HomeEndpoints.register(this);
        AccountEndpoints.register(this);
        HybridEndpoints.register(this);
        BjcgEndpoints.register(this);
        DepositoryEndpoints.register(this);
        ImageEndpoints.register(this);
        CollectorEndpoints.register(this);
        LegacyCenterEndpoints.register(this);
        OperationEndpoints.register(this);
        AreaEndpoints.register(this);
        QiniuEndpoints.register(this);
        MineEndpoints.register(this);
        TransferEndpoints.register(this);
        PoolEndpoints.register(this);
        CouponEndpoints.register(this);
        CapitalEndpoints.register(this);
        ReadinessEndpoints.register(this);
        InvestEndpoints.register(this);
    }

    /**
     * Starts the server once (later calls return the running one) and returns its base URL,
     * e.g. "http://127.0.0.1:41234".
     */
    public static synchronized String start() {
        if (instance == null) {
            try {
                instance = new LoopbackServer(ServerState.fromSeed());
            } catch (IOException e) {
                throw new IllegalStateException("loopback server did not start", e);
            }
        }
        return instance.baseUrl;
    }

    public static synchronized LoopbackServer get() {
        start();
        return instance;
    }

    /**
     * Starts the server and points every server setting of law://set_config at it, the way
     * TrcConfigHandler stores them. Needs AppHolder.init(app) to have run (DevConfig reads it).
     */
    public static String startAndPointDevConfig() {
        String url = start();
        for (String key : SERVER_KEYS) {
            DevConfig.putString(key, url);
        }
        return url;
    }

    /** The paths the app's services post "clientInterface.do" actions to (their base paths differ). */
    static final String[] RPC_PATHS = {"clientInterface.do", "proxy/hzcms/clientInterface.do", "proxy/txcms/clientInterface.do"};

    /** The settings DevConfig.serverUrl reads. */
    public static final String[] SERVER_KEYS = {"FINANCE_SERVER", "FINANCE_BJCG_SERVER", "FINANCE_COUPON",
            "FINANCE_ACTIVITY_SERVER", "FINANCE_VIP_SERVER", "FINANCE_SURVEY_SERVER", "ACCOUNT_SERVER",
            "APP_MANAGEMENT_SERVER"};

    public ServerState state() {
        return state;
    }

    public String baseUrl() {
        return baseUrl;
    }

    /**
     * Adds an endpoint; pattern segments in braces are path parameters. Later routes win over
     * earlier ones with the same pattern.
     */
    public synchronized void route(String method, String pattern, Handler handler) {
        routes.add(0, new Object[]{method, pattern.replaceAll("^/+|/+$", "").split("/"), handler});
    }

    /**
     * Adds an action of the body-dispatched endpoint "clientInterface.do", chosen by the body's
     * "method" field.
     */
    public synchronized void rpc(String method, Handler handler) {
        rpcs.put(method, handler);
    }

    /** Answers the requests no route matches (null: not found), e.g. the images the state names. */
    public synchronized void fallback(Handler handler) {
        fallback = handler;
    }

    private Reply rpc(Request request) throws Exception {
        Handler handler = rpcs.get(request.param("method"));
        if (handler == null) {
            return Envelopes.outputError("100404", "未知的方法: " + request.param("method"));
        }
        return handler.handle(request);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Request request = Request.read(exchange, state);
            reply = dispatch(request);
        } catch (Throwable t) {
            reply = Reply.status(500, "{\"error\":{\"code\":500,\"message\":\"" + String.valueOf(t).replace("\"", "'") + "\"}}");
        }
        byte[] body = reply.bytes != null ? reply.bytes : reply.body.getBytes(StandardCharsets.UTF_8);
        // a binary body says what it is by its first bytes (images); everything else is JSON
        String type = reply.bytes == null ? null : URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(body));
        exchange.getResponseHeaders().set("Content-Type", type != null ? type : "application/json; charset=utf-8");
        for (Map.Entry<String, String> h : reply.headers.entrySet()) {
            exchange.getResponseHeaders().add(h.getKey(), h.getValue());
        }
        exchange.sendResponseHeaders(reply.status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized Reply dispatch(Request request) throws Exception {
        String[] path = request.path.replaceAll("^/+|/+$", "").split("/");
        for (Object[] route : routes) {
            if (!route[0].equals(request.method)) continue;
            String[] pattern = (String[]) route[1];
            if (pattern.length != path.length) continue;
            Map<String, String> params = new LinkedHashMap<>();
            boolean match = true;
            for (int i = 0; i < pattern.length && match; i++) {
                String p = pattern[i], s = path[i];
                if (p.startsWith("{") && p.endsWith("}")) {
                    params.put(p.substring(1, p.length() - 1), URLDecoder.decode(s, "UTF-8"));
                } else {
                    match = p.equals(s);
                }
            }
            if (match) {
                request.pathParams.putAll(params);
                synchronized (state) {
                    return ((Handler) route[2]).handle(request);
                }
            }
        }
        Reply found = null;
        if (fallback != null) {
            synchronized (state) {
                found = fallback.handle(request);
            }
        }
        if (found != null) return found;
        return Reply.status(404, "{\"error\":{\"code\":404,\"message\":\"no endpoint " + request.method + " " + request.path + "\"}}");
    }

    /** A request as the handlers see it. */
    public static class Request {
        public String method;
        public String path;
        public final Map<String, String> query = new LinkedHashMap<>();
        public final Map<String, String> form = new LinkedHashMap<>();
        public final Map<String, String> cookies = new LinkedHashMap<>();
        public final Map<String, String> pathParams = new LinkedHashMap<>();
        public String body = "";
        /** The request's headers by lower-case name, the first value of each. */
        public final Map<String, String> headers = new LinkedHashMap<>();
        /** The body's bytes (a file upload's parts are binary). */
        public byte[] raw = new byte[0];
        /** The user whose token the request carries (token cookie or header), or null. */
        public JsonObject user;

        static Request read(HttpExchange exchange, ServerState state) throws IOException {
            Request r = new Request();
            r.method = exchange.getRequestMethod();
            r.path = exchange.getRequestURI().getRawPath();
            parsePairs(exchange.getRequestURI().getRawQuery(), "&", r.query);
            for (String name : exchange.getRequestHeaders().keySet()) r.headers.put(name.toLowerCase(Locale.ROOT), exchange.getRequestHeaders().getFirst(name));
            InputStream in = exchange.getRequestBody();
            r.raw = readAll("gzip".equals(r.headers.get("content-encoding")) ? new GZIPInputStream(in) : in);
            r.body = new String(r.raw, StandardCharsets.UTF_8);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parsePairs(r.body, "&", r.form);
            } else if (type != null && type.contains("json") && r.body.trim().startsWith("{")) {
                JsonObject json = JsonParser.parseString(r.body).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                    r.form.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                }
            }
            List<String> cookieHeaders = exchange.getRequestHeaders().get("Cookie");
            if (cookieHeaders != null) {
                for (String header : cookieHeaders) {
                    for (String pair : header.split(";")) {
                        int eq = pair.indexOf('=');
                        if (eq > 0) r.cookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                    }
                }
            }
            String token = r.cookies.get("token");
            if (token == null || token.isEmpty()) token = exchange.getRequestHeaders().getFirst("token");
            r.user = state.userByToken(token);
            return r;
        }

        /** A parameter from the path, query or body, in that order. */
        public String param(String name) {
            if (pathParams.containsKey(name)) return pathParams.get(name);
            if (query.containsKey(name)) return query.get(name);
            return form.get(name);
        }

        private static void parsePairs(String raw, String separator, Map<String, String> into) throws IOException {
            if (raw == null || raw.isEmpty()) return;
            for (String pair : raw.split(separator)) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }

    /** An answer: HTTP status, JSON body and extra headers. */
    public static class Reply {
        public final int status;
        public final String body;
        public final Map<String, String> headers = new LinkedHashMap<>();
        /** A binary body (e.g. a zip), sent instead of body when set. */
        public byte[] bytes;

        private Reply(int status, String body) {
            this.status = status;
            this.body = body;
        }

        public static Reply status(int status, String body) {
            return new Reply(status, body);
        }

        public static Reply ok(Object json) {
            return new Reply(200, json instanceof String ? (String) json : new Gson().toJson(json));
        }

        public static Reply bytes(byte[] data) {
            Reply reply = new Reply(200, "");
            reply.bytes = data;
            return reply;
        }

        public Reply header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }
}
