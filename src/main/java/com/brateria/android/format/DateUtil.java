/*
 * Static helpers for shifting, comparing and reformatting dates with Calendar and SimpleDateFormat
 * in the default time zone. reformatDate checks its input with BundleStore.isDate before parsing
 * it again. getTodayFormatted builds today's date as text and passes it through reformatDate. No
 * state is shared between calls.
 */
package com.brateria.android.format;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期处理实用类
 * <p>
 * 日期的加减运算，以及日期格式过滤、解析等实用方法。
 * 
 */
public class DateUtil {

	/**
	 * 重新构造日期格式
	 * 
	 * @param date
	 *            待处理的日期
	 * @param oldPattern
	 *            原始日期格式
	 * @param newPattern
	 *            新日期格式
	 * @return 成功返回新格式文本；其他情况返回null
	 */
	public static String reformatDate(String date, String oldPattern, String newPattern) {
		// Check
		String strRet = "";
		// A failed check only marks strRet null, so every check runs and any failure skips the
		// reformat; one formatter parses with oldPattern, then formats with newPattern after
		// applyPattern, and any exception leaves null.
		if (date == null || date.length() == 0) {
			strRet = null;
		}
		if (oldPattern == null || oldPattern.length() == 0) {
			strRet = null;
		}
		if (newPattern == null || newPattern.length() == 0) {
			strRet = null;
		}
		if (!BundleStore.isDate(date, oldPattern)) {
			strRet = null;
		}
		// Reformat
		if (strRet != null) {
			strRet = null;
			try {
				SimpleDateFormat sdf = new SimpleDateFormat(oldPattern);
				Date d1 = sdf.parse(date);
				sdf.applyPattern(newPattern);
				strRet = sdf.format(d1);
			}
			catch (Exception e) {
			}
		}
		return strRet;
	}

	/**
	 * 获取当月的第一天。
	 * 
	 * @return 日期(格式：yyyyMMdd)
	 */
	public static String getFirstDayOfMonth() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		return sdf.format(calendar.getTime());
	}

	/**
	 * 获取当月的最后一天。
	 * 
	 * @return 日期(格式：yyyyMMdd)
	 */
	public static String getLastDayOfMonth() {
		Calendar calendar = Calendar.getInstance();
		// The month is added before day 1 is set, so a 31st first clamps to next month's end, then
		// moves to its 1st and back one day, which lands on this month's last day without
		// overshooting.
		calendar.add(Calendar.MONTH, 1);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.add(Calendar.DATE, -1);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		return sdf.format(calendar.getTime());
	}

	/**
	 * 比较输入的两个日期变量
	 * 
	 * @param date1
	 * @param date2
	 * @return 0 - date1 == date2；-1 - date1 < date2；1 - date1 > date2
	 * @throws NullPointerException
	 *             - 一个或两个日期变量为空指针
	 */
	public static int compareDates(Date date1, Date date2) {
		if (date1 == null || date2 == null) {
			throw new java.lang.NullPointerException();
		}
		if (date1.before(date2)) {
			return -1;
		}
		if (date1.after(date2)) {
			return 1;
		}
		return 0;
	}

	/**
	 * 判断二个日期是否在一个月（31天）内，如2012年6月1日到2012年7月1日，小于一个月
	 * 
	 * @param startDate
	 * @param endDate
	 */
	public static boolean isWithinMonth(Date startDate, Date endDate) {
		if (startDate == null || endDate == null) {
			throw new java.lang.NullPointerException();
		}

		// 31 days is 2,678,400,000 ms; the test is strict and signed, so an end before the start
		// also counts as within a month.
		final long timeMonthLen = 24L * 60 * 60 * 1000 * 31;
		Calendar startDateCal = Calendar.getInstance();
		startDateCal.setTime(startDate);
		Calendar enDateCal = Calendar.getInstance();
		enDateCal.setTime(endDate);
		return enDateCal.getTimeInMillis() - startDateCal.getTimeInMillis() < timeMonthLen;
	}

	/**
	 * 减天数
	 * 
	 * @param date
	 *            : 原始日期
	 * @param nDays
	 *            : 需要减小的天数，一般为正数
	 */
	public static Date subtractDays(Date date, int nDays) {
		Calendar cr = Calendar.getInstance();
		cr.setTime(date);
		// Calendar is lenient here, so the 3rd minus 5 sets day -2, which rolls back to two days
		// before the previous month's last day.
		int day = cr.get(Calendar.DATE);
		cr.set(Calendar.DATE, day - nDays);
		return cr.getTime();
	}

	/**
	 * 加天数
	 * 
	 * @param date
	 *            : 原始日期
	 * @param nDays
	 *            : 需要加的数量，可能为负数
	 */
	public static Date addDays(Date date, int nDays) {
		Calendar cr = Calendar.getInstance();
		cr.setTime(date);
		int day = cr.get(Calendar.DATE);
		// Same rollover as subtractDays; a negative nDays moves backwards.
		cr.set(Calendar.DATE, day + nDays);
		return cr.getTime();
	}

	public static String getTodayFormatted(String dateFormat) {// yyyy-MM-dd
		Calendar cr = Calendar.getInstance();
		int y = cr.get(Calendar.YEAR);
		int m = cr.get(Calendar.MONTH) + 1;
		int d = cr.get(Calendar.DATE);
		// Month and day are not zero-padded, e.g. "-3-5", which the "yyyy-MM-dd" parse still reads
		// because SimpleDateFormat numeric fields accept fewer digits.
		String date = y + "-" + m + "-" + d;
		// 将日期格式为yyyy-MM-dd转换为自定义日期格式
		return reformatDate(date, "yyyy-MM-dd", dateFormat);
	}

	/**
	 * 比较两个日期字符串大小 如果date2 > date1 返回1 如果date2 < date1 返回-1
	 * 如果date2 = date1 返回0 如果格式不正确返回-2
	 * 
	 * @param pattern
	 *            日期格式，如"yyyy-MM-dd"
	 * @param date1
	 *            符合pattern的日期字符串
	 * @param date2
	 *            符合pattern的日期字符串
	 */
	public static int compareDateStrings(String pattern, String date1, String date2) {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		Date d1, d2;
		try {
			d1 = sdf.parse(date1);
			d2 = sdf.parse(date2);
		}
		catch (ParseException e) {
			e.printStackTrace();
			return -2;
		}

		// The result is from date2's view: 1 means date2 is later, the opposite of compareDates.
		long timediff = d2.getTime() - d1.getTime();
		if (timediff > 0) {
			return 1;
		}
		else if (timediff < 0) {
			return -1;
		}
		else {
			return 0;
		}
	}

	/**
	 * 计算两个日期相差的天数
	 * 
	 * @param pattern
	 * @param date1
	 * @param date2
	 * @return 天数字符串
	 */
	public static String daysBetween(String pattern, String date1, String date2) {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		Date d1, d2;
		try {
			d1 = sdf.parse(date1);
			d2 = sdf.parse(date2);
		}
		catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
		// The millisecond gap is divided by 86,400,000 and truncated toward zero, so +36 hours
		// gives "1" and -36 hours gives "-1".
		int days = (int) ((d2.getTime() - d1.getTime()) / (1000 * 60 * 60 * 24));
		return new StringBuilder().append(days).toString();
	}

}
