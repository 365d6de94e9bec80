/*
 * Records each HTTP exchange as text: the request line, headers and body, then the status, timing,
 * headers and body of the response, with the amount of detail set by Level. The text goes to a
 * Logger, by default one that writes to the console, a timestamp-named file, or both, depending on
 * two DevConfig switches. After logging, a response whose code is not 200 can also be written to
 * an error file and shown as a toast, again under DevConfig switches. The response body is read
 * from a cloned buffer, so the caller can still consume it.
 */
package com.obveren.base.utils.http;

import com.obveren.base.utils.config.ConfigKeys;
import com.obveren.core.utils.LogUtils;
import com.obveren.core.utils.ToastUtils;
import com.torlenex.android.common.preferences.DevConfig;
import com.torlenex.android.common.util.AppHolder;

import java.io.IOException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.concurrent.TimeUnit;

import okhttp3.Connection;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

/**
 * 添加http请求记录
 */

public class HttpLoggingInterceptor implements Interceptor {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final Logger logger;

    public HttpLoggingInterceptor() {
        this(Logger.DEFAULT_LOGGER);
    }

    public HttpLoggingInterceptor(Logger logger) {
        this.logger = logger;
    }

    public interface Logger {
        void log(String message);

        Logger DEFAULT_LOGGER = new Logger() {
            private SimpleDateFormat formatter = new SimpleDateFormat("MM-dd hh:mm:ss");

            @Override
            public void log(String message) {

                // Both switches are checked on every message, so toggling them takes effect
                // without rebuilding the client.
                if (DevConfig.getBoolean(ConfigKeys.LOG_HTTP)) {
                    LogUtils.error("HTTP", message);
                }
                if (DevConfig.getBoolean(ConfigKeys.LOG_HTTP_TO_FILE)) {

                    LogUtils.writeToFile(message, formatter.format(System.currentTimeMillis()) + ".txt", AppHolder.getApp());
                }
            }
        };
    }

    public enum Level {
        NONE,
        BASIC,
        HEADERS,
        BODY
    }


    /**
     * Volatile so a level set on one thread is seen by calls running on others; it defaults to
     * BODY, the most detailed level.
     */
    private volatile Level level = Level.BODY;


    public HttpLoggingInterceptor setLevel(Level level) {
        if (level == null)
            throw new NullPointerException("level == null. Use Level.NONE instead.");
        this.level = level;
        return this;
    }

    public Level getLevel() {
        return level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Read once into a local so a concurrent setLevel cannot change the level partway through
        // one exchange.
        Level level = this.level;

        StringBuilder stringBuilder = new StringBuilder();
        Request request = chain.request();


        if (level == Level.NONE) {
            return chain.proceed(request);
        }
        boolean logBody = level == Level.BODY;
        boolean logHeaders = logBody || level == Level.HEADERS;

        RequestBody requestBody = request.body();
        boolean hasRequestBody = requestBody != null;


        // OkHttp gives application interceptors no connection, so here the protocol normally falls
        // back to HTTP/1.1.
        Connection connection = chain.connection();
        String requestStartMessage = "Request: " +
                (protocolName(connection != null ? connection.protocol() : Protocol.HTTP_1_1)) + " "
                + request.method() + " " + request.url();


        // Without headers only the size is shown, e.g. " (42-byte body)"; contentLength may be -1
        // when the length is unknown.
        if (!logHeaders && hasRequestBody) {
            requestStartMessage += " (" + requestBody.contentLength() + "-byte body)";
        }
        stringBuilder.append(requestStartMessage).append("\n");

        if (logHeaders) {
            stringBuilder.append("RequestHeaders: ");
            if (hasRequestBody) {
                if (requestBody.contentType() != null) {
                    stringBuilder.append("Content-Type:");
                    stringBuilder.append(requestBody.contentType());
                }
                if (requestBody.contentLength() != -1) {
                    stringBuilder.append(" Content-Length:");
                    stringBuilder.append(requestBody.contentLength());
                }
            }
            Headers headers = request.headers();
            int headerSize = headers.size();
            for (int i = 0; i < headerSize; i++) {
                String headerName = headers.name(i);
                // Content-Type and Content-Length were already printed from the body above, so the
                // loop skips them to avoid printing them twice.
                if (!"Content-Type".equalsIgnoreCase(headerName) && !"Content-Length".equalsIgnoreCase(headerName)) {
                    stringBuilder.append(" ").append(headerName).append(":")
                            .append(headers.value(i));

                }
            }

            if (logBody && hasRequestBody) {
                Buffer buffer = new Buffer();
                // Copies the body into a separate buffer to read it as text; the charset comes
                // from the body's content type, or UTF-8 when it names none.
                requestBody.writeTo(buffer);
                Charset charset = UTF_8;
                MediaType contentType = requestBody.contentType();
                if (contentType != null) {
                    charset = contentType.charset(UTF_8);
                }
                stringBuilder.append("\nRequestBody:").append(buffer.readString(charset));

            }
        }
        long startNs = System.nanoTime();
        Response response;
        response = chain.proceed(request);

        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);
        // The request section is logged here, after the response has arrived; the same builder
        // then gains the response section and is logged again in full below.
        logger.log("发起请求：" + stringBuilder.toString());

        ResponseBody responseBody = response.body();


        long contentLength = responseBody.contentLength();
        // For example a length of 512 gives "512-byte", and -1 gives "unknown-length".
        String bodySize = contentLength != -1 ? contentLength + "-byte" : "unknown-length";
        stringBuilder.append("\nResponse: ");
        stringBuilder.append(response.code()).append(' ').append(response.message()).append(' ')
                .append(" (").append(tookMs).append("ms")
                .append(!logHeaders ? ", " + bodySize + " body" : "")
                .append(")");
        if (logHeaders) {
            stringBuilder.append("\nResponseHeaders: ");
            Headers headers = response.headers();
            for (int i = 0, size = headers.size(); i < size; i++) {
                stringBuilder.append(headers.name(i)).append(": ").append(headers.value(i));

            }
            // A length of -1 is not 0, so bodies of unknown length are still read.
            if (logBody && response.body().contentLength() != 0) {
                stringBuilder.append("\nResponseBody: ");
                BufferedSource source = responseBody.source();
                // Buffers the whole body; the clone below is read instead of the buffer itself, so
                // the bytes stay in place for whoever reads the response next.
                source.request(Long.MAX_VALUE); //  request the entire body.
                Buffer buffer = source.buffer();

                Charset charset = UTF_8;
                MediaType contentType = responseBody.contentType();
                if (contentType != null) {
                    charset = contentType.charset(UTF_8);
                }
                if (contentLength != 0) {
                    stringBuilder.append("").append(buffer.clone().readString(charset));
                }
            }

        }
        logger.log(stringBuilder.toString());

        // Any code other than exactly 200, e.g. 201, 304 or 500, counts here; the error file gets
        // the full logged text, while the toast shows only the code and URL.
        if (response.code() != 200) {

            if (DevConfig.getBoolean(ConfigKeys.LOG_HTTP_TO_FILE)) {
                String info = "code:" + response.code() + " request:" + request.url().toString() + "\n" + stringBuilder.toString();
                LogUtils.writeToFile(info, "HttpError.txt", AppHolder.getApp());
            }
            if (DevConfig.getBoolean(ConfigKeys.HTTP_ERROR_INFO_SWITCH)) {
                ToastUtils.showToast("code:" + response.code() + " request:" + request.url().toString());
            }
        }
        return response;
    }

    private boolean isBodyEncoded(Headers headers) {
        String contentEncoding = headers.get("Content-Encoding");
        return contentEncoding != null && !contentEncoding.equalsIgnoreCase("identity");
    }

    private static String protocolName(Protocol protocol) {
        // Only HTTP/1.0 gets its own label; every other protocol value, HTTP/2 included, prints as
        // HTTP/1.1.
        return protocol == Protocol.HTTP_1_0 ? "HTTP/1.0" : "HTTP/1.1";
    }

}
