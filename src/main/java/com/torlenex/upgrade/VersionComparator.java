package com.torlenex.upgrade;

/**
 * Compares dotted version names number by number ("1.10" is newer than "1.9"); missing parts and
 * parts without leading digits count as 0, and a null version counts as "0".
 */
public class VersionComparator {

    /**
     * @return below 0 when installedVersion is older than newVersion, 0 when equal, above 0 when
     * newer
     */
    public static int compare(String installedVersion, String newVersion) {
        // An empty string splits into one empty part, which counts as 0.
        String[] a = installedVersion == null ? new String[0] : installedVersion.trim().split("\\.");
        String[] b = newVersion == null ? new String[0] : newVersion.trim().split("\\.");
        // The shorter version is padded with zeros: "1.2" equals "1.2.0".
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? leadingNumber(a[i]) : 0;
            int y = i < b.length ? leadingNumber(b[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    private static int leadingNumber(String part) {
        int value = 0;
        // Reading stops at the first non-digit: "3rc1" gives 3, "beta" gives 0.
        for (int i = 0; i < part.length() && Character.isDigit(part.charAt(i)); i++) {
            value = value * 10 + (part.charAt(i) - '0');
        }
        return value;
    }
}
