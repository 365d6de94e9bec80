package com.torlenex.android.common.h5;

import android.net.Uri;
import android.util.Base64;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;

/**
 * Reads parameters of the links the web pages send to the app (jsbridge://, law://, ...).
 */
public class UriParamUtils {

    /**
     * The decoded query parameter key of uri, or null when it has none. Senders put values that
     * would break the link (schemes, urls, package names) in Base64 (standard or URL-safe, possibly
     * in lines); such a value is handed back decoded, any other value as it is.
     */
    public static String getParam(Uri uri, String key) {
        // An opaque uri such as mailto:x has no query, and getQueryParameter throws on one.
        if (uri == null || uri.isOpaque()) {
            return null;
        }
        String value = uri.getQueryParameter(key);
        // a '+' of standard Base64 arrives as a space after the query's URL decoding
        String base64 = value == null ? "" : value.trim().replace(' ', '+').replaceAll("\\s", "");
        // Values that are too short or hold other characters, such as urls with ':' or '.', are
        // returned as sent. Plain words that happen to match are decoded and then kept only if
        // they pass the check below.
        if (base64.length() < 4 || !base64.matches("[A-Za-z0-9+/_-]+=*")) {
            return value;
        }
        try {
            // Standard characters are mapped to their URL-safe forms, so a single alphabet decodes
            // both kinds.
            byte[] bytes = Base64.decode(base64.replace('+', '-').replace('/', '_'), Base64.URL_SAFE);
            // The strict decoder throws on bytes that are not valid UTF-8 instead of replacing
            // them.
            String text = StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(bytes)).toString();
            // Empty text or text with control characters means the value was not Base64 text, so
            // the original is kept.
            return text.matches("[^\\p{Cntrl}]+") ? text : value;
        } catch (IllegalArgumentException | CharacterCodingException e) {
            return value;
        }
    }
}
