/*
 * Turns raw strings and second counts into display text: money with two floored decimals, hh:mm:ss
 * durations and year-month-day labels.
 */
package com.alrenix.finance.flow;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class FormatUtils {

    public static String formatMoney(String moneyNum){
        if (null == moneyNum) {
            return "0.00";
        }
        Double money = null;
        try{
            // Null reads as zero, but unparseable text returns null, so callers must handle both
            // results.
            money = Double.valueOf(moneyNum);
        }catch (NumberFormatException e){
            return null;
        }
        DecimalFormat df = new DecimalFormat();
        // FLOOR cuts toward negative infinity instead of rounding, so "12.349" gives 12.34.
        // applyPattern replaces the locale pattern, so no grouping separator appears.
        df.setRoundingMode(RoundingMode.FLOOR);

        df.applyPattern("0.00");
        return df.format(money);
    }

    public static String formatDuration(long duration){
        // Input is in seconds: 3725 gives 01:02:05, and hours above 99 print in full.
        long hour = duration / 3600;
        long minute = (duration % 3600) / 60;
        long second = duration % 60;
        return padTwoDigits(hour) + ":" + padTwoDigits(minute) + ":" + padTwoDigits(second);
    }

    public static String padTwoDigits(long digit){
        if (digit < 10) {
            return "0" + digit;
        } else {
            return digit + "";
        }
    }

    public static String formatDate(String dateTime) {
        if (null == dateTime) {
            return "";
        }
        // Expects at least six characters, split 4, 2 and the rest: "12345678" gives 1234年56月78日.
        // Shorter text throws StringIndexOutOfBoundsException.
        return dateTime.substring(0, 4)+"年"+dateTime.substring(4, 6)+"月"+dateTime.substring(6)+"日";
    }
}
