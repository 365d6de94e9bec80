/*
 * Hashes a string's UTF-8 bytes with MD5 into lowercase hex, with a hash-code fallback if the
 * digest fails.
 */
package com.obveren.core.utils;

import java.security.MessageDigest;

public class Md5Utils {
    /**
     * MD5加密
     */
    public static String md5(String string) {
        try {
            MessageDigest mDigest = MessageDigest.getInstance("MD5");
            mDigest.reset();
            mDigest.update(string.getBytes("UTF-8"));

            byte[] md = mDigest.digest();
            StringBuilder sb = new StringBuilder();
            for (byte b : md) {
                // Masking keeps each byte in 0 to 255, so hex has no sign extension. A single
                // digit is padded, e.g. 10 gives "0a", so the output has 32 characters.
                int i = b & 0xff;
                if (Integer.toHexString(i).length() == 1) {
                    sb.append("0");
                    sb.append(Integer.toHexString(i));
                } else {
                    sb.append(Integer.toHexString(i));
                }
            }
            return sb.toString();
        } catch (Exception e) {
            // The fallback joins hashCode and length: "abc" gives "96354_3".
            return string.hashCode() + "_" + string.length();
        }

    }
}
