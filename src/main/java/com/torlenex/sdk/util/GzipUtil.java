/*
 * Gzip helpers: compress turns bytes into gzip bytes, and decompress inflates gzip data carried
 * one byte per char in a String and decodes the result as UTF-8.
 */
package com.torlenex.sdk.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtil {
    public static byte[] compress(byte[] input) {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        try {
            GZIPOutputStream gout = new GZIPOutputStream(bout);
            gout.write(input);
            // Closing the gzip stream writes its trailer, so this must come before toByteArray or
            // the output would be incomplete.
            gout.close();
            byte[] output = bout.toByteArray();
            bout.flush();
            bout.close();
            return output;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only when writing fails; the caller then gets null instead of bytes.
        return null;
    }

    public static String decompress(String str) throws IOException {
        // A null or empty input is returned as is, without touching gzip.
        if(str != null && str.length() > 0) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // ISO-8859-1 maps each char back to the one byte it carries, so the gzip bytes come back unchanged.
            ByteArrayInputStream in = new ByteArrayInputStream(str.getBytes("ISO-8859-1"));
            GZIPInputStream gunzip = new GZIPInputStream(in);
            byte[] buffer = new byte[256];
            int n;
            while ((n = gunzip.read(buffer)) >= 0) {
                out.write(buffer, 0, n);
            }

            return out.toString("UTF-8");
        } else
            return str;
    }
}
