package com.brateria.android.toolkit.device;

import android.util.Log;

/**
 * 日志服务类
 * 
 */
public class Logger {
	/**
	 * Every message uses this single tag. When enabled is false, all methods drop their output,
	 * and the switch is shared by all callers.
	 */
	private static final String TAG = "BrateriaAndroidLog";

	/**
	 * 设置是否应该输出log
	 */
	public static boolean enabled = true;

	/**
	 * 将如下日志输出到Logcat-Info 区域
	 * @param message
	 */
	public static void info(String message) {
		if (enabled)
			Log.i(TAG, message);
	}

	/**
	 * 将如下日志输出到Logcat-Error 区域
	 * @param message
	 */
	public static void error(String message) {
		if (enabled)
			Log.e(TAG, message);
	}

	/**
	 * 将如下日志输出到Logcat-Debug 区域
	 * @param message
	 */
	public static void debug(String message) {
		if (enabled)
			Log.d(TAG, message);
	}
	
	/**
	 * 将如下日志输出到Logcat-Error 区域
	 * @param message
	 */
	public static void error(String message,Throwable ex) {
		if (enabled)
			Log.e(TAG, message,ex);
	}

}
