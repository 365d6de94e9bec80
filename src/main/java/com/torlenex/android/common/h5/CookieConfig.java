/*
 * Keeps a process-wide ordered list of key-value pairs with at most one pair per key, since
 * addCookie first removes the pair with the same key. Readers get an unmodifiable view that tracks
 * the list as it changes.
 */
package com.torlenex.android.common.h5;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CookieConfig {
    static class KeyValue implements Serializable {
        String key;
        String value;

        public KeyValue(String key, String value) {
            // A null value becomes an empty string, so equals and hashCode can use value without a
            // null check.
            if (value == null) {
                value = "";
            }
            this.key = key;
            this.value = value;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o)
                return true;
            if (o == null || getClass() != o.getClass())
                return false;

            KeyValue keyValue = (KeyValue) o;

            // Two pairs are equal only when both key and value match.
            return (!keyValue.key.equals(key) || !keyValue.value
                    .equals(this.value)) ? false : true;
        }

        @Override
        public int hashCode() {
            int result = key.hashCode();
            result = 31 * result + value.hashCode();
            return result;
        }

    }

    private static ArrayList<KeyValue> cookies = new ArrayList<>();

    private static List<KeyValue> readonlyCookies = Collections.unmodifiableList(cookies);

    public static void addCookie(String key, String value) {
        // Replacing a key moves its pair to the end of the list.
        removeCookie(key);
        KeyValue keyValue = new KeyValue(key, value);
        cookies.add(keyValue);
    }

    public static List<KeyValue> getReadonlyCookies() {
        return readonlyCookies;
    }

    public static void removeCookie(String key) {
        KeyValue currentKeyValue = null;
        for (KeyValue keyValue : cookies) {
            if (keyValue.key.equals(key)) {
                currentKeyValue = keyValue;
                break;
            }
        }
        cookies.remove(currentKeyValue);
    }


}
