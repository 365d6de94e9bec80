/*
 * Converts strings, boxed values and primitives to numbers or to two-decimal text, giving 0 for
 * null or unparsable input instead of throwing. formatStringValue parses and then calls
 * formatDouble, and the int helpers go through parseDoubleSafe.
 */
package com.alrenix.finance.flow;

import android.support.annotation.Nullable;

public class NumberUtils {

    public static String formatStringValue(@Nullable String value) {
        //格式化数据，保留2位小数
        if (value != null && !"".equals(value.trim())) {
            try {
                double d = Double.parseDouble(value);
                return formatDouble(d);
            } catch (Exception e) {
                // Unparsable text such as "abc" yields "0.00".
                return formatDouble(0.0d);
            }
        } else {
            return formatDouble(0.0d);
        }
    }

    public static String formatInteger(@Nullable Integer value) {
        // A null value is formatted as 0.
        double d = value == null ? 0.0d : value;
        // The "%1$2.2f" format gives two decimals using the default locale, so 5 becomes "5.00".
        return String.format("%1$2.2f", d);
    }

    public static String formatDouble(@Nullable Double value) {
        // Negative values are clamped, so -3.5 formats as "0.00".
        if (value == null || value < 0) {
            value = 0.0d;
        }
        return String.format("%1$2.2f", value);
    }

    /**
     * 解析字符串为double
     */
    public static double parseDoubleSafe(String value) {
        try {
            return Double.parseDouble(value);
        } catch (Exception e) {
            return 0d;
        }
    }

    /**
     * Double转为double，为null时返回0
     */
    public static double parseDoubleObject(Double value) {
        // A null value becomes the string "null", which fails to parse and so returns 0.
        return parseDoubleSafe(value + "");
    }

    /**
     * 解析字符串为int
     */
    public static int parseIntSafe(String value) {
        // The cast truncates toward zero: "7.9" gives 7 and "-7.9" gives -7.
        return (int) parseDoubleSafe(value);
    }


    /**
     * double转为int
     */
    public static int toInt(double value) {
        return (int) parseDoubleObject(value);
    }


    /**
     * 解析字符串为float
     */
    public static float parseFloatSafe(String value) {
        try {
            return Float.parseFloat(value);
        } catch (Exception e) {
            return 0;
        }
    }

    public static String formatFloat(float value) {
        return String.format("%1$2.2f", value);
    }

    public static String formatStringAsDecimal(String src) {
        return String.format("%1$2.2f", parseDoubleSafe(src));
    }

    /**
     * 对数值按照某个值得倍数向上或向下取整
     *
     * @param src  要取整的值
     * @param step 步长
     * @return 取整后的值
     */
    public static double roundToStep(double src, double step) {
        // Casting to int truncates the quotient: with src 7.3 and step 0.5, 14.6 becomes 14, which
        // gives 7.0. Rounding to cents trims float error, so 0.30000000000000004 becomes 0.3.
        return Math.round((int) (src / step) * step * 100) / 100.0;
    }
}
