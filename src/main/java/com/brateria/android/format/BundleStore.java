package com.brateria.android.format;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * String checks for the format helpers of this package.
 */
class BundleStore {

    static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    /** Decimal number, optionally negative: "12", "-3.50". */
    static boolean isNumber(String value) {
        // Needs digits on both sides of a dot, so "12." and ".5" fail; a plus sign is not
        // accepted.
        return value != null && value.matches("-?\\d+(\\.\\d+)?");
    }

    static boolean isInteger(String value) {
        return value != null && value.matches("-?\\d+");
    }

    /** Amount in yuan down to the li (three decimals): "12", "12.5", "-0.125". */
    static boolean isAmount(String value) {
        // At most three decimals: "1.234" passes, "1.2345" fails.
        return value != null && value.matches("-?\\d+(\\.\\d{1,3})?");
    }

    /** True when the whole of date is a valid date in the pattern (no lenient roll-over). */
    static boolean isDate(String date, String pattern) {
        if (isEmpty(date) || isEmpty(pattern)) {
            return false;
        }
        // Locale.US keeps month and day names in English whatever the device language.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        // Strict parsing rejects out-of-range fields such as month 13 instead of rolling them
        // over.
        format.setLenient(false);
        ParsePosition position = new ParsePosition(0);
        // The index check rejects a valid date followed by extra characters, which parse alone
        // would accept.
        return format.parse(date, position) != null && position.getIndex() == date.length();
    }
}
