/*
 * Returns the MD5 of a string's UTF-8 bytes as 32 lowercase hex digits.
 */
package com.torlenex.sdk.util;

import java.security.MessageDigest;

public class Md5Hasher {
    public static String md5(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.reset();
            md.update(str.getBytes("UTF-8"));
            byte[] digest = md.digest();
            StringBuilder sb = new StringBuilder();

            for(int i = 0; i < digest.length; ++i) {
                // Masking gives 0 to 255 so negative bytes do not sign-extend; a one-digit value
                // such as 0x0a is padded to "0a".
                int b = digest[i] & 255;
                if(Integer.toHexString(b).length() == 1) {
                    sb.append("0");
                    sb.append(Integer.toHexString(b));
                } else {
                    sb.append(Integer.toHexString(b));
                }
            }

            return sb.toString();
        } catch (Exception ex) {
            // If hashing fails, returns "<hashCode>_<length>" instead of hex.
            return str.hashCode() + "_" + str.length();
        }
    }
}
