package com.torlenex.sdk;

import com.torlenex.android.common.preferences.DevConfig;
import com.torlenex.sdk.util.GzipUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Plain HTTP for the event uploader: asks the collector whether to upload, and posts encoded
 * events, with the common headers (RequestHeaders). Both answer true only for a 2xx reply; any
 * failure is false.
 */
class HttpSender {

    /**
     * Used for both connect and read, so one call can take about 30 s before it answers false.
     */
    private static final int TIMEOUT_MS = 15000;

    /**
     * The collector answers the check url with 2xx when uploads are wanted.
     */
    static boolean checkUpload(String url) {
        HttpURLConnection connection = null;
        try {
            connection = open(url);
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            int code = connection.getResponseCode();
            // The reply body is read to its end and thrown away; only the status code decides the
            // answer.
            drain(connection);
            return code >= 200 && code < 300;
        } catch (Exception e) {
            return false;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    /**
     * Posts body to url, gzip-compressed when gzip is true.
     */
    static boolean send(String url, String body, boolean gzip) {
        HttpURLConnection connection = null;
        try {
            // Encoding and compression happen before any connection opens, so a failure here
            // returns false without a request.
            byte[] bytes = body.getBytes("UTF-8");
            if (gzip) bytes = GzipUtil.compress(bytes);
            connection = open(url);
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // The body is gzip bytes only when this header says so; Content-Type stays JSON either
            // way.
            if (gzip) connection.setRequestProperty("Content-Encoding", "gzip");
            OutputStream out = connection.getOutputStream();
            out.write(bytes);
            out.close();
            // The request is sent by the time the status is read; any IOException, from connect,
            // write or read, lands in the catch as false.
            int code = connection.getResponseCode();
            drain(connection);
            return code >= 200 && code < 300;
        } catch (Exception e) {
            return false;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    /** A connection to url on the host the server settings give, carrying the SDK's common headers. */
    private static HttpURLConnection open(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(DevConfig.serverUrl(url)).openConnection();
        // Every common parameter becomes a request header; entries with a null value are left out.
        for (Map.Entry<String, String> header : DcpManager.getInstance().getCommonParams().entrySet()) {
            if (header.getValue() != null) connection.setRequestProperty(header.getKey(), header.getValue());
        }
        return connection;
    }

    private static void drain(HttpURLConnection connection) {
        try {
            // Replies of 400 and up carry their body on the error stream; getInputStream throws
            // for them.
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            // getErrorStream can give null when there is no body.
            if (in == null) return;
            byte[] buffer = new byte[1024];
            while (in.read(buffer) > 0) {
                // discard
            }
            in.close();
        } catch (Exception ignore) {
        }
    }
}
