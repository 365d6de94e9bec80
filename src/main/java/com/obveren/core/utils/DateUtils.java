/*
 * Reads and writes dates in the yyyy年MM月dd日 pattern. It turns them into ISO dates, day-of-month
 * numbers, Chinese weekday names or a today/yesterday label, and it builds that pattern for today
 * and for the last seven days. Formatters and calendars are created on each call, in the default
 * time zone. A parse failure is logged and replaced by a fallback: null, a skipped entry or the
 * Sunday name.
 */
package com.obveren.core.utils;

import com.obveren.core.utils.exception.ExceptionLogger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DateUtils {
    /**
     * getLast7Days counts from -6 to 0 days, which gives seven dates including today.
     */
    public static final int MAX_DAYS_SPAN = 6;
    private static Calendar calendar = Calendar.getInstance();
    /**
     * Indexed by Calendar.DAY_OF_WEEK - 1, so Sunday (1) maps to 0 and Saturday (7) maps to 6.
     */
    private static String[] CHINESE_WEEKDAY_SHORT = {"日", "一", "二", "三", "四", "五", "六"};
    private static String[] CHINESE_WEEKDAY_LONG = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /**
     * Returns the date in yyyy-MM-dd form, or null when the input does not match yyyy年MM月dd日; the
     * parse exception is logged.
     */
    public static String convertChineseDateToIso(String datetime) {
        SimpleDateFormat chineseSdf = new SimpleDateFormat("yyyy年MM月dd日");
        SimpleDateFormat isoSdf = new SimpleDateFormat("yyyy-MM-dd");
        String datetimeInIso = null;
        try {
            Date datetimeInDate = chineseSdf.parse(datetime);
            datetimeInIso = isoSdf.format(datetimeInDate);
        } catch (ParseException e) {
            ExceptionLogger.log(e);
        }
        return datetimeInIso;
    }

    /**
     * 获取今日时间文本
     *
     * @return 今天 HH:mm
     */
    public static String getTodayTimeText() {
        // Uses the current clock, not any date passed in by the caller.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        return "今天" + " " + sdf.format(System.currentTimeMillis());
    }

    /**
     * 获取日期标签，带中文今天或昨天
     *
     * @param chineseDate 中文日期
     * @return 今天 HH:mm/昨天/周{一至日}
     */
    public static String getFriendlyDateLabel(String chineseDate) {
        // Compares the input text with today's and yesterday's dates formatted the same way, so
        // only zero-padded input can match; a month written as 3月 falls through to the weekday.
        // For today the label shows the current time, not a time taken from the input.
        String title = "";
        SimpleDateFormat chineseSdf = new SimpleDateFormat("yyyy年MM月dd日");
        // Compare against the current time so an app kept open past midnight shows the new day
        // as 今天.
        String today = chineseSdf.format(new Date(System.currentTimeMillis()));
        if (today.equals(chineseDate)) {
            title = getTodayTimeText();
        } else {
            // Yesterday is now minus one calendar day in the default time zone.
            Calendar yesterday = Calendar.getInstance();
            yesterday.add(Calendar.DATE, -1);
            String yesterdayDate = chineseSdf.format(yesterday.getTime());
            if (yesterdayDate.equals(chineseDate)) {
                title = "昨天";
            } else {
                int weekDay = 0;
                // 临时的星期
                try {
                    Date datetime = chineseSdf.parse(chineseDate);
                    Calendar weekCalendar = Calendar.getInstance();
                    weekCalendar.setTime(datetime);
                    // DAY_OF_WEEK runs from 1 (Sunday) to 7, which gives an index of 0 to 6 into
                    // the name arrays.
                    weekDay = weekCalendar.get(Calendar.DAY_OF_WEEK) - 1;
                    weekDay = weekDay < 0 ? 0 : weekDay;
                } catch (ParseException e) {
                    ExceptionLogger.log(e);
                }
                // If parsing failed the index is still 0, so the label is 周日.
                title = CHINESE_WEEKDAY_LONG[weekDay];
            }
        }
        return title;
    }

    /**
     * 获取今天的天
     *
     * @return today
     */
    public static int getTodayDayOfMonth() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 获得今天的中文日期，格式为：yyyy年MM月dd日。
     */
    public static String getTodayChineseDate() {
        return new SimpleDateFormat("yyyy年MM月dd日").format(new Date(System.currentTimeMillis()));
    }

    /**
     * Parses each date and collects its day of month. Unparsable entries are logged and skipped,
     * so the result can be shorter than the input and later positions shift.
     */
    public static List<Integer> getDaysOfMonth(List<String> dateList) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        // One Calendar is reused; setTime replaces its value on each pass.
        Calendar tempCalendar = Calendar.getInstance();
        List<Integer> daysList = new ArrayList<>();
        for (String date : dateList) {
            try {
                tempCalendar.setTime(sdf.parse(date));
                daysList.add(tempCalendar.get(Calendar.DAY_OF_MONTH));
            } catch (ParseException e) {
                ExceptionLogger.log(e);
            }
        }
        return daysList;
    }

    /**
     * 获得近七天的中文字符串。
     */
    public static List<String> getLast7Days() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        List<String> last7Days = new ArrayList<>();
        // Oldest first: entry 0 is six days ago and the last entry is today. A fresh Calendar on
        // each pass keeps the offsets from adding up.
        for (int i = -MAX_DAYS_SPAN; i <= 0; i++) {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DATE, i);
            last7Days.add(sdf.format(calendar.getTime()));
        }
        return last7Days;
    }

    /**
     * Short form of the weekday, e.g. 一 for Monday; an unparsable date gives 日 because the index
     * stays 0.
     */
    public static String getChineseWeekday(String chineseDate) {
        SimpleDateFormat chineseSdf = new SimpleDateFormat("yyyy年MM月dd日");
        // 临时的星期
        int weekDay = 0;
        try {
            Date datetime = chineseSdf.parse(chineseDate);
            Calendar weekCalendar = Calendar.getInstance();
            weekCalendar.setTime(datetime);
            weekDay = weekCalendar.get(Calendar.DAY_OF_WEEK) - 1;
            weekDay = weekDay < 0 ? 0 : weekDay;
        } catch (ParseException e) {
            ExceptionLogger.log(e);
        }
        return CHINESE_WEEKDAY_SHORT[weekDay];
    }

    // 将时间戳转化为yyyy-MM-dd HH:mm:ss格式
    public static String formatDateTime(long mss) {
        // 24-hour time in the default time zone; mss is milliseconds since the epoch.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return formatter.format(new Date(mss));
    }

}
