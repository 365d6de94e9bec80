/*
 * Converts text to and from URL-safe Base64 with Android's Base64 codec; any failure is logged and
 * gives an empty string instead of an exception.
 */
package com.obveren.core.utils;

import android.util.Base64;

import com.obveren.core.utils.exception.ExceptionLogger;

public class Base64Utils {

    public static String decodeUrlSafe(String token){
        try {
            String base64 = token;
            // Spaces and '+' both become '-', '/' becomes '_' and padding is dropped, so standard
            // and URL-safe input decode alike; the bytes become text in the platform default
            // charset.
            base64 = base64.replace(' ', '-');
            base64 = base64.replace('+', '-');
            base64 = base64.replace('/', '_');
            base64 = base64.replace("=", "");
            byte[] data = Base64.decode(base64.getBytes(), Base64.URL_SAFE);
            return new String(data);
        }catch (Exception e){
            ExceptionLogger.log(e);
            return "";
        }
    }

    public static String encodeBase64(String origin){
        try{
            return Base64.encodeToString(origin.getBytes(), Base64.URL_SAFE);
        }catch (Exception e){
            ExceptionLogger.log(e);
            return "";
        }
    }
}
