/*
 * Thin wrapper over android.util.Log with three methods per level: a Format variant, a plain
 * variant and a WithTag variant. Format methods fill "%s" slots and call the plain method, which
 * calls WithTag with tagPrefix; WithTag checks the static enabled flag and prints toLogString of
 * the argument under the tag tagPrefix + tagSuffix. configure sets both statics for the whole
 * process, and writeToFile appends timestamped entries to a file in the app's external files
 * directory.
 */
package com.torlenex.sdk.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;

/**
 * debug log 工具类
 * 调试阶段可以配置 debug为true，正式上线配置为false
 * <pre>
 * Logger.configure(BuildConfig.DEBUG, "");
 *
 * 默认打印的 tag = ""，也可以配置，比如 [Logger.configure(BuildConfig.DEBUG, "Test_");] 则输出的tag=Test_[你的tag标识]
 */
public class Logger {
    /**
     * Starts as true, so logging is on until configure turns it off.
     */
    private static boolean enabled = true;
    private static String tagPrefix = "";
    private static boolean debugFlag = false;

    /**
     * Affects every later call in the process; there is no per-tag setting.
     */
    public static void configure(boolean enabled, String tagPrefix) {
        Logger.enabled = enabled;
        Logger.tagPrefix = tagPrefix;
    }

    /**
     * 输出VERBOSE的log
     */
    public static void logVerboseFormat(String format, Object... args) {
        // Each argument replaces the next "%s" in turn, and quoteReplacement keeps $ and \ in
        // values literal. Example: ("a=%s b=%s", 1, null) gives "a=1 b=null"; extra arguments are
        // dropped, and unused "%s" slots stay in the text.
        for (Object obj : args) {
            format = format.replaceFirst("%s", Matcher.quoteReplacement(String.valueOf(obj)));
        }
        logVerbose(format);
    }

    /**
     * 输出VERBOSE的log
     */
    public static void logVerbose(@Nullable Object arg) {
        logVerboseWithTag(tagPrefix, arg);
    }

    public static void logVerboseWithTag(String tagSuffix, @Nullable Object arg) {
        // The enabled check lives here, so every verbose path, Format included, passes through it.
        if (!enabled) {
            return;
        }
        Log.v(tagPrefix + tagSuffix, toLogString(arg));
    }

    /**
     * 输出DEBUG的log
     */
    public static void logDebugFormat(String format, Object... args) {
        // Fills placeholders exactly as logVerboseFormat does.
        for (Object obj : args) {
            format = format.replaceFirst("%s", Matcher.quoteReplacement(String.valueOf(obj)));
        }
        logDebug(format);
    }

    /**
     * 输出DEBUG的log
     */
    public static void logDebug(@Nullable Object arg) {
        logDebugWithTag(tagPrefix, arg);
    }

    public static void logDebugWithTag(String tagSuffix, @Nullable Object arg) {
        if (!enabled) {
            return;
        }
        Log.d(tagPrefix + tagSuffix, toLogString(arg));
    }

    /**
     * 输出INFO的log
     */
    public static void logInfoFormat(String format, Object... args) {
        for (Object obj : args) {
            format = format.replaceFirst("%s", Matcher.quoteReplacement(String.valueOf(obj)));
        }
        logInfo(format);
    }

    /**
     * 输出INFO的log
     */
    public static void logInfo(@Nullable Object arg) {
        logInfoWithTag(tagPrefix, arg);
    }

    public static void logInfoWithTag(String tagSuffix, @Nullable Object arg) {
        if (!enabled) {
            return;
        }
        Log.i(tagPrefix + tagSuffix, toLogString(arg));
    }

    /**
     * 输出WARN的log
     */
    public static void logWarnFormat(String format, Object... args) {
        for (Object obj : args) {
            format = format.replaceFirst("%s", Matcher.quoteReplacement(String.valueOf(obj)));
        }
        logWarn(format);
    }

    /**
     * 输出WARN的log
     */
    public static void logWarn(@Nullable Object arg) {
        logWarnWithTag(tagPrefix, arg);
    }

    public static void logWarnWithTag(String tagSuffix, @Nullable Object arg) {
        if (!enabled) {
            return;
        }
        Log.w(tagPrefix + tagSuffix, toLogString(arg));
    }

    /**
     * 输出ERROR的log
     */
    public static void logErrorFormat(String format, Object... args) {
        // Same placeholder filling as the other Format methods, then logged at error level.
        for (Object obj : args) {
            format = format.replaceFirst("%s", Matcher.quoteReplacement(String.valueOf(obj)));
        }
        logError(format);
    }

    /**
     * 输出ERROR的log
     */
    public static void logError(@Nullable Object arg) {
        logErrorWithTag(tagPrefix, arg);
    }

    public static void logErrorWithTag(String tagSuffix, @Nullable Object arg) {
        if (!enabled) {
            return;
        }
        Log.e(tagPrefix + tagSuffix, toLogString(arg));
    }

    /**
     * 写log到指定的文件中
     *
     * @param msg      log输出内容
     * @param fileName 存储log的文件名
     */
    public static void writeToFile(@Nullable Object msg, @NonNull String fileName, Context context) {
        // Unlike the level methods, this ignores the enabled flag and writes even when logging is
        // off. Each entry is a date line, the message and a blank line, appended to fileName in
        // the Log folder of the external files directory.
        File dir = context.getExternalFilesDir("Log");
        File file = new File(dir, fileName);
        String message = toLogString(msg);
        // Opens in append mode; the stream is closed when the block exits.
        try (FileOutputStream fos = new FileOutputStream(file, true)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
            String date = sdf.format(new Date(System.currentTimeMillis()));
            // getBytes uses the platform default charset.
            fos.write((date + "\n" + message + "\n\n").getBytes());
        } catch (FileNotFoundException e) {
            // Failures are only logged under "LogUtil"; the caller is not told.
            Log.e("LogUtil", Log.getStackTraceString(e));
        } catch (IOException e) {
            Log.e("LogUtil", Log.getStackTraceString(e));
        }
    }

    /**
     * null becomes "null", a Throwable becomes its full stack trace, and anything else goes
     * through String.valueOf.
     */
    private static String toLogString(Object obj) {
        String message;
        if (obj == null) {
            message = "null";
        } else if (obj instanceof Throwable) {
            message = Log.getStackTraceString((Throwable) obj);
        } else {
            message = String.valueOf(obj);
        }
        return message;
    }
}
