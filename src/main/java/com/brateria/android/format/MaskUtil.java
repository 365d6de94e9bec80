package com.brateria.android.format;

/**
 * 掩码实用类，用于处理字符串掩码。
 * <p>
 * 例如，常用于身份证、手机号码的掩码显示，以保护重要信息不被非授权人员知晓。
 * 
 */
public class MaskUtil {

	/** 掩码字符 */
	private static final char MASK_CHAR = '*';

	/**
	 * 掩码字符串。
	 * <p>
	 * 根据提供的起始位置与结束位置，对字符串自动掩码。注意：<br>
	 * - 空字符串直接返回<br>
	 * - 参数校验不通过，直接返回原字符串<br>
	 * - 需要掩码的字符长度，决定掩码字符长度<br>
	 * - 参数起始位置，为掩码占位的起始位置，从0下标开始，包含该位置字符<br>
	 * - 参数结束位置，为掩码占位的结束位置，不包含该位置字符<br>
	 * - 校验start大于等于0，end小于等于字符串原始长度<br>
	 * - 校验start < end
	 * 
	 * @param source
	 *            - 原始字符串
	 * @param start
	 *            - 从0下标开始，下标小于该值，不被掩码
	 * @param end
	 *            - 从0下标开始，下标大于等于该值，不被掩码
	 * @return - 掩码成功，返回掩码；其他返回原字符串
	 */
	public static String maskString(String source, int start, int end) {
		// Check
		if (BundleStore.isEmpty(source)) {
			// Null or empty input and out-of-range bounds return the source unchanged.
			return source;
		}
		int nLength = source.length();
		if ((start < 0) || (end > nLength) || (start >= end)) {
			return source;
		}
		// Mask
		StringBuffer maskValue = new StringBuffer(source.substring(0, start));
		// One mask character per hidden position keeps the length. ("12345678901", 3, 7) gives
		// "123****8901".
		for (int i = 0; i < (end - start); i++) {
			maskValue.append(MASK_CHAR);
		}
		maskValue.append(source.substring(end));
		return maskValue.toString();
	}

	public static void main(String[] args) {
		System.out.println(MaskUtil.maskString("12345678901", 3, 7));
	}
}
