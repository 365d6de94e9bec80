/*
 * Turns amounts held as strings, boxed or primitive numbers into two-decimal text, and converts
 * between string, double, float and int without throwing, using 0 for anything unparsable. The
 * formatAmount overloads print with String.format, so the decimal separator follows the default
 * locale. Only the String and Double overloads clamp negatives to 0.00. The int and double helpers
 * get their zero-on-failure rule from parseDoubleOrZero.
 */
package com.obveren.base.utils;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.obveren.core.utils.LogUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class AmountFormatter {
    /**
     * 格式化输入框内的金额为xx.xx样式
     *
     * @param amountaaa 金额字符串，为空或无法解析时为 0.00
     * @return String
     */
    public static String formatAmount(@Nullable String amountaaa) {
        // Blank or whitespace-only input takes the zero path. Other text goes to the Double
        // overload, so "-3" also prints 0.00 and "3.5" prints 3.50.
        if (null == amountaaa || "".equals(amountaaa.trim())) {
            return formatAmount(0d);
        } else {
            double amount;
            try {
                amount = Double.parseDouble(amountaaa);
                return formatAmount(amount);
            } catch (Exception ex) {
                return formatAmount(0d);
            }
        }
    }

    /**
     * Unlike the Double overload, negatives pass through: -5 prints -5.00.
     */
    public static String formatAmount(@Nullable Integer amount) {
        // A null amount is formatted as zero, as the @Nullable annotation allows.
        return String.format("%1$2.2f", null == amount ? 0d : (double) amount.intValue());
    }

    /**
     * 格式化输入框内的金额为xx.xx样式
     *
     * @param amount null 或者负数时为 0.00
     * @return String
     */
    public static String formatAmount(@Nullable Double amount) {
        if (null == amount || amount < 0) {
            amount = 0d;
        }
        return String.format("%1$2.2f", amount);
    }

    /**
     * double保存到2位小数
     */
    public static String trimToTwoDecimals(@Nullable Double value) {
        // Builds the text with Double.toString and then cuts or pads the fraction, truncating
        // rather than rounding: 3.0 gives 3.00, 1.5 gives 1.50 and 1.2345 gives 1.23.
        String result = value + "";
        try {
            if (!result.contains(".")) {
                result += ".00";
                return result;
            }
            String[] parts = result.split("\\.");
            if (TextUtils.isEmpty(parts[1])) {
                result += ".00";
            } else if (parts[1].length() == 1) {
                result += "0";
            } else if (parts[1].length() == 2) {
                result = result;
            } else if (parts[1].length() > 2) {
                result = parts[0] + "." + parts[1].substring(0, 2);
            }
        } catch (Exception ex) {
            LogUtils.error(ex);
        }
        return result;
    }

    /**
     * 保留五位小数
     */
    public static double roundAmount(double amount) {
        try {
            // Five decimals, e.g. 1.234567 becomes 1.23457. The format always uses a dot
            // separator, whatever the default locale, so parsing succeeds.
            DecimalFormat df = new DecimalFormat("0.00000", new DecimalFormatSymbols(Locale.US));
            String str = df.format(amount);
            return parseDoubleOrZero(str);
        } catch (Exception ex) {
            LogUtils.error(ex);
            return 0;
        }
    }

    /**
     * Any parse failure, including null input, yields 0 instead of an exception.
     */
    public static double parseDoubleOrZero(String value) {
        try {
            return Double.parseDouble(value);
        } catch (Exception ex) {
            return 0;
        }
    }

    /**
     * Round-trips through text, so a null value becomes "null", fails to parse and yields 0.
     */
    public static double doubleOf(Double value) {
        return parseDoubleOrZero("" + value);
    }

    /**
     * The cast truncates toward zero: "3.9" gives 3 and "-3.9" gives -3.
     */
    public static int parseIntSafe(String value) {
        return (int) parseDoubleOrZero(value);
    }

    public static int toIntTruncated(double amount) {
        return (int) doubleOf(amount);
    }

    public static float parseFloatSafe(String value) {
        try {
            return Float.parseFloat(value);
        } catch (Exception ex) {
            return 0f;
        }
    }

    public static String formatAmount(float amount) {
        return String.format("%1$2.2f", amount);
    }


    public static String formatAmount2(String amount) {
        return String.format("%1$2.2f", parseDoubleOrZero(amount));
    }

    /**
     * 将value按照每step一步来取步进值,返回结果value
     *
     * @param value 输入的值
     * @param step  步进值
     * @return value 按 step 向零截取后得到的 step 的整数倍
     */
    public static double roundToStep(double value, double step) {
        // Works in thousandths and divides as ints, so the quotient is cut toward zero: value 2.57
        // with step 0.5 gives 2570/500 = 5, then 5 * 0.5 = 2.5. A step below 0.0005 in magnitude
        // rounds to a zero divisor, and the int division throws ArithmeticException.
        double r = (int) Math.round(value * 1000) / ((int) Math.round(step * 1000));
        return ((double) r) * step;
    }
}
