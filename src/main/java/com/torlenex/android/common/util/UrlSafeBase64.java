/*
 * Encodes and decodes strings as URL-safe base64 without padding or line breaks, using the
 * platform default charset for bytes. Any exception is printed and "" is returned.
 */
package com.torlenex.android.common.util;

import android.util.Base64;

/**
 *  URL中的参数编码（URL 安全的 Base64）
 */
public class UrlSafeBase64 {

    /**
     * 对应urlsafe_b64decode
     */
    public static String decode(String text) {
        try {
            // Maps standard-alphabet or space-mangled input onto the URL-safe alphabet and drops
            // padding and newlines, so "YWI=" and "YWI" both decode to "ab".
            text = text.replace(' ', '-')
                    .replace('+', '-')
                    .replace('/', '_')
                    .replace("=", "")
                    .replace(("\n"), "");
            return new String(Base64.decode(text.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
    /**
     * 对应urlsafe_b64encode
     */
    public static String encode(String source) {
        try {
            // Padding is omitted, so "ab" encodes to "YWI" rather than "YWI=".
            return Base64.encodeToString(source.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
