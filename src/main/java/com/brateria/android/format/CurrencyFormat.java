/*
 * Converts money amounts between fen and yuan strings, adds thousands grouping, and spells amounts
 * in Chinese capital numerals. The fen and yuan conversions go through Double, then formatScale
 * rounds with a US-locale NumberFormat and truncateScale fixes the scale with a pattern built by
 * repeatChar. The string toChineseUpper normalises and splits an amount and turns each part into a
 * digit array with toDigitArray. integerToChinese then reads the integer digits, using
 * hasWanSegment, and fractionToChinese reads the decimal digits. The only shared state is three
 * constant lookup tables, so the methods can be called in any order.
 */
package com.brateria.android.format;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * 根据金额显示的各种常用格式，定义相应的匹配格式。
 */
public class CurrencyFormat {

	/** 汉语中数字大写 */
	private static final String[] chineseDigits = new String[] {"零", "壹", "贰", "叁", "肆", "伍", "陆", "柒", "捌", "玖"};
	/** 汉语中金额整数单位 */
	private static final String[] chineseUnits = {"元", "拾", "佰", "仟", "万", "拾", "佰", "仟", "亿", "拾", "佰", "仟", "万", "拾", "佰", "仟"};
	/** 汉语中金额小数单位 */
	private static final String[] chineseDecimalUnits = {"角", "分", "厘"};

	/**
	 * 将分为单位的金额转换成元为单位的金额格式：除以100后保留两位小数。
	 * 
	 * @param sourceString
	 *            需要被转换的字符串
	 * @return 转换后的<code>String</code>类型的金额, 以元为单位
	 */
	public static String fenToYuan(String sourceString) {
		// Check
		if (!BundleStore.isInteger(sourceString)) {
			// Input that BundleStore.isInteger rejects gives an empty string rather than an
			// exception.
			return "";
		}
		// Convert
		double temp = Double.parseDouble(sourceString) / 100.0;
		// "12345" becomes 123.45 and formatScale returns "123.45"; the final pattern forces two
		// decimals, so "100" comes out as "1.00".
		String intermeString = formatScale(Double.toString(temp), 2);
		DecimalFormat df2 = new DecimalFormat("0.00");
		return df2.format(Double.parseDouble(intermeString));
	}

	/**
	 * 将以元为单位的字符串转换成以分为单位的金额格式
	 * 
	 * @param sourceString
	 *            需要被转换的字符串
	 * @return 转换后的<code>String</code>类型的金额, 以分为单位
	 */
	public static String yuanToFen(String sourceString) {
		// Check
		if (!BundleStore.isNumber(sourceString)) {
			return "";
		}
		// Convert
		double temp = Double.parseDouble(sourceString) * 100.0;
		// Scale 0 rounds away binary noise, e.g. "0.29" times 100 is 28.999999999999996, which
		// formatScale turns into "29".
		return formatScale(Double.toString(temp), 0);
	}

	/**
	 * 将长字符串数字转换为中文大写<br>
	 * 如果数字整数部分超过16位，则不进行转换。
	 * 
	 * @param sourceString
	 *            需要被转换的字符串
	 * @return 返回转成中文大写后的String类型的字符串
	 */
	public static String toChineseUpper(String sourceString) {
		// Check
		if (BundleStore.isEmpty(sourceString)) {
			return "";
		}
		if (".".equals(sourceString)) {
			return "";
		}
		// Numeric input is rewritten with two decimals, no grouping and US symbols so the
		// separator is always '.', e.g. "1005.2" becomes "1005.20"; on this path only the 角 and 分
		// digits remain.
		if (BundleStore.isNumber(sourceString)) {
			BigDecimal src = new BigDecimal(sourceString);
			DecimalFormat dfchn = new DecimalFormat("#####0.00", new DecimalFormatSymbols(Locale.US));
			sourceString = dfchn.format(src);
		}
		if (!BundleStore.isAmount(sourceString)) {
			return "";
		}
		// Convert
		boolean isNegative = false; // 是否是负数
		if (sourceString.startsWith("-")) {
			isNegative = true;
			sourceString = sourceString.substring(1);
		}

		if (0.0 == Double.parseDouble(sourceString)) {
			return "零元整";
		}
		sourceString = sourceString.replaceAll(",", "");
		String integerStrFromPos;
		String decimalStrFromPos;
		// 整数、小数的金额,如果不含小数点，则全部为整数金额
		if (sourceString.indexOf(".") > 0) {
			integerStrFromPos = sourceString.substring(0, sourceString.indexOf("."));
			decimalStrFromPos = sourceString.substring(sourceString.indexOf(".") + 1);
		}
		else if (sourceString.indexOf(".") == 0) { // 当整数恰好为0时会使.前面的0被截取掉
			integerStrFromPos = "";
			decimalStrFromPos = sourceString.substring(1);
		}
		else {
			integerStrFromPos = sourceString;
			decimalStrFromPos = "";
		}
		// 清除整数部分的前导'0'
		if (!integerStrFromPos.equals("")) {
			// Parsing through Long drops leading zeros; an integer part of "0" becomes empty so
			// nothing is read for it, e.g. "0.05" gives 零伍分.
			integerStrFromPos = Long.toString(Long.parseLong(integerStrFromPos));
			if (integerStrFromPos.equals("0")) {
				integerStrFromPos = "";
			}
		}
		// 整数部分超出处理能力
		if (integerStrFromPos.length() > chineseUnits.length) {
			System.out.println(sourceString + ":超出处理能力");
			return sourceString;
		}
		// 转成数组并判定整数的万位段是否不为0
		int[] integers = toDigitArray(integerStrFromPos);
		// Decides whether 万 is written when the digit in the 万 place is zero: 100500 has "10" in
		// that segment and gets 万, while 100000000 has "0000" and reads 壹亿元.
		boolean isWanExceed = hasWanSegment(integerStrFromPos);
		// 转成数组
		int[] decimals = toDigitArray(decimalStrFromPos);
		// 输出
		if (isNegative) {
			return "负" + integerToChinese(integers, isWanExceed) + fractionToChinese(decimals);
		}
		return integerToChinese(integers, isWanExceed) + fractionToChinese(decimals);
	}

	/**
	 * 将double转换为中文大写
	 * 
	 * @param sourceNumber
	 *            需要被转换的数字
	 * @return 返回转成中文大写后的字符串
	 */
	public static String toChineseUpper(double sourceNumber) {
		return toChineseUpper(String.valueOf(sourceNumber));
	}

	/**
	 * 将BigDecimal转换为中文大写
	 * 
	 * @param sourceNumber
	 *            需要被转换的数字
	 * @return 返回转成中文大写后的字符串
	 */
	public static String toChineseUpper(BigDecimal sourceNumber) {
		return toChineseUpper(sourceNumber.toString());
	}

	/**
	 * 金额显示千分位处理格式
	 * 
	 * @param sourceString
	 *            源字符串
	 * @return 格式化后的<code>String</code>类型
	 */
	public static String formatThousands(String sourceString) {
		// Check
		if (BundleStore.isEmpty(sourceString)) {
			// Other strings go straight to BigDecimal, so one it cannot parse, such as a
			// comma-grouped value, throws NumberFormatException.
			return "0.00";
		}
		// Convert
		BigDecimal src = new BigDecimal(sourceString);
		DecimalFormat df = new DecimalFormat(",###,##0.00");
		return df.format(src);
	}

	/**
	 * 将String类型的数字转换数组
	 * 
	 * @return 每位数字组成的数组
	 */
	private static int[] toDigitArray(String numberStr) {
		int[] array = new int[numberStr.length()];
		for (int i = 0; i < numberStr.length(); i++) {
			String strTemp = numberStr.substring(i, i + 1);
			array[i] = Integer.parseInt(strTemp);
		}
		return array;
	}

	/**
	 * 将整数部分转为中文的读法
	 * 
	 * @return String类型
	 */
	private static String integerToChinese(int integers[], boolean isWanExceed) {
		// A nonzero digit is written with its positional unit. A zero writes only the 元, 亿, 万亿 or
		// (if isWanExceed) 万 marker for its position, plus one 零 when the next digit is nonzero,
		// so runs of zeros collapse. Trace 100500: 壹拾, 万, 零, 伍佰, 元 gives 壹拾万零伍佰元.
		StringBuffer chinese = new StringBuffer("");
		int curMarkerLength = 0;
		for (int i = 0; i < integers.length; i++) {
			// 特殊情况，处理 0
			String tempUnit = "";
			if (integers[i] == 0) {
				curMarkerLength = integers.length - i;
				if (curMarkerLength == 13) { // 万
					tempUnit = chineseUnits[4];
				}
				else if (curMarkerLength == 9) { // 亿
					tempUnit = chineseUnits[8];
				}
				else if (curMarkerLength == 5 && isWanExceed) { // 万位段不为0
					tempUnit = chineseUnits[4];
				}
				else if (curMarkerLength == 1) { // 元
					tempUnit = chineseUnits[0];
				}
				if (curMarkerLength > 1) { // 如果不是尾数
					if (integers[i + 1] != 0) {
						tempUnit = tempUnit + chineseDigits[0];
					}
				}
			}
			if (integers[i] != 0) {
				tempUnit = chineseDigits[integers[i]] + chineseUnits[integers.length - i - 1];
			}
			chinese.append(tempUnit);
		}
		return chinese.toString();
	}

	/**
	 * 将小数部分转为中文的读法
	 * 
	 * @return String类型
	 */
	private static String fractionToChinese(int decimals[]) {
		StringBuffer chinese = new StringBuffer("");
		// Reads at most three digits (角, 分, 厘); a leading zero emits one 零, so "05" reads 零伍分, and
		// later zeros emit nothing.
		for (int i = 0; i < decimals.length && i != 3; i++) {
			if (i == 0 && decimals[i] == 0) {
				chinese.append("零");
			}
			chinese.append(
					decimals[i] == 0 ? "" : chineseDigits[decimals[i]] + chineseDecimalUnits[i]);
		}
		// Fewer than two characters means empty or a lone 零, meaning no nonzero fraction digit, so
		// 整 is returned instead, e.g. "00" gives 整.
		if (chinese.length() < 2) {
			return "整";
		}
		return chinese.toString();
	}

	/**
	 * 判定整数部分的万位段（自右第5至8位）是否不为0
	 * 
	 * @return true 万位段不为0 false 其它
	 */
	private static boolean hasWanSegment(String integerStr) {
		// Takes the four digits in places five to eight from the right, or everything left of the
		// last four when there are at most eight; "120000000" yields "2000" (true).
		int len = integerStr.length();
		if (len > 4) {
			String subInteger = "";
			if (len > 8) {
				subInteger = integerStr.substring(len - 8, len - 4);
			}
			else {
				subInteger = integerStr.substring(0, len - 4);
			}
			return Integer.parseInt(subInteger) > 0;
		}
		else {
			return false;
		}
	}

	/**
	 * Format the value by the digit length.
	 * 
	 * @param value
	 *            - String initialized data
	 * @param digitLength
	 *            - Digit length
	 * @return if the value is not valid, return null,else return result of
	 *         cutting the data by the digit length
	 */
	private static String formatScale(String value, int digitLength) {
		String result = null;
		if (value == null || value.length() == 0) {
			return result;
		}
		if (BundleStore.isNumber(value)) {
			try {
				// Grouping is off so the result can be parsed again; NumberFormat rounds half-even
				// to digitLength places, e.g. "123.456" at scale 2 becomes "123.46".
				NumberFormat nf1 = NumberFormat.getInstance(Locale.US);
				nf1.setGroupingUsed(false);
				nf1.setMaximumFractionDigits(digitLength);
				String rv1 = nf1.format(Double.parseDouble(value));
				result = truncateScale(rv1, digitLength);
			}
			catch (Exception e) {
			}
		}
		return result;
	}

	/**
	 * Truncate the value to the digit length.
	 * 
	 * @param value
	 *            - Initialized data
	 * @param digitLength
	 *            - Digit omit length
	 * @return if the value is not valid,return null,else return result of
	 *         cutting the data by the digit length.
	 */
	private static String truncateScale(String value, int digitLength) {
		String result = null;
		if (BundleStore.isNumber(value)) {
			int point = value.indexOf('.');
			// Keeps only digitLength characters after the point, e.g. "3.14159" at 2 becomes
			// "3.14".
			if (point >= 0) {
				if ((value.length() - point) > digitLength) {
					value = new StringBuilder(String.valueOf(value.substring(0, point))).append(
							value.substring(point, point + digitLength + 1)).toString();
				}
			}
			// The pattern pads to exactly digitLength places, e.g. "3.1" becomes "3.10"; at scale
			// 0 repeatChar returns null, but the pattern stays "0".
			String digits = repeatChar('0', digitLength);
			String pattern = "0";
			if (digitLength > 0) {
				pattern += "." + digits;
			}
			try {
				DecimalFormat df = new DecimalFormat(pattern, new DecimalFormatSymbols(Locale.US));
				result = df.format(Double.parseDouble(value)).toString();
			}
			catch (Exception e) {
			}
		}
		return result;
	}

	/**
	 * 生成由指定字符重复count次组成的字符串；count不大于0时返回null
	 */
	private static String repeatChar(char c, int count) {
		if (count <= 0) {
			return null;
		}
		String buf = "";
		while (count > 0) {
			buf = new StringBuilder(String.valueOf(buf)).append(c).toString();
			--count;
		}
		return buf;
	}

	public static void main(String[] args) {
		System.out.println(formatThousands("-100.12"));
		System.out.println(formatThousands("123412341234.12"));
		System.out.println(formatThousands("-0.01"));
		System.out.println(formatThousands("10000.12"));
		System.out.println(formatThousands("1234567890"));
		System.out.println(formatThousands("1234567.99"));
		System.out.println(formatThousands("9999999.99"));
		System.out.println(formatThousands("9999999999"));
		System.out.println(formatThousands("9,999,999,999"));
		BigDecimal dd = new BigDecimal("-10.00");
		DecimalFormat dfchn = new DecimalFormat("#####0.00");
		System.out.println(dfchn.format(dd));
	}
}
