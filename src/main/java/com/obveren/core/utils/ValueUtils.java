/*
 * Null-safe equality, emptiness and null checks for objects, collections, maps and strings.
 */
package com.obveren.core.utils;

import java.util.Collection;
import java.util.Map;

public class ValueUtils {

    public static boolean isEqual(Object a, Object b) {
        // True for two nulls and false when only a is null; otherwise a.equals(b) decides.
        return a == b || a != null && a.equals(b);
    }

    public static boolean isNotEmpty(Collection collection) {
        return !(collection == null || collection.isEmpty());
    }

    public static boolean isNotEmpty(Map map) {
        return !(map == null || map.isEmpty());
    }

    public static boolean isNotEmpty(String str) {
        return !(str == null || str.isEmpty());
    }

    /**
     * An empty argument list gives true. An empty string fails the check, but a blank one such as
     * " " passes.
     */
    public static boolean areNotEmpty(String... strs) {
        for (String str : strs) {
            if (!isNotEmpty(str)) return false;
        }
        return true;
    }

    public static boolean areNotNull(Object... objects) {
        for (Object object : objects) {
            if (object == null) {
                return false;
            }
        }
        return true;
    }

    public static <T> T requireNonNull(T obj) {
        if (obj == null)
            throw new NullPointerException();
        return obj;
    }

    /**
     * Unlike the rest these are instance methods, so they need a ValueUtils object. "Blank" here
     * means null or empty only, so " " is returned as it is.
     */
    public String defaultIfBlank(String source, String defaultValue) {
        return isNotEmpty(source) ? source : defaultValue;
    }

    public String nullToEmpty(String nullString) {
        return(nullString == null ? "" : nullString);
    }
}
