package com.torlenex.sdk;

import com.torlenex.sdk.util.GzipUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP for the event uploader: asks the collector whether to upload, and posts encoded
 * events. Both answer true only for a 2xx reply; any failure is false.
 */
class HttpSender {

    private static final int TIMEOUT_MS = 15000;

    /**
     * The collector answers the check url with 2xx when uploads are wanted.
     */
    static boolean checkUpload(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            int code = connection.getResponseCode();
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
            byte[] bytes = body.getBytes("UTF-8");
            if (gzip) bytes = GzipUtil.compress(bytes);
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            if (gzip) connection.setRequestProperty("Content-Encoding", "gzip");
            OutputStream out = connection.getOutputStream();
            out.write(bytes);
            out.close();
            int code = connection.getResponseCode();
            drain(connection);
            return code >= 200 && code < 300;
        } catch (Exception e) {
            return false;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    private static void drain(HttpURLConnection connection) {
        try {
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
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
