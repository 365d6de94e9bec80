/*
 * Wraps android.util.Log at five levels behind a global switch and tag prefix set by setConfig,
 * and can also append messages to a file. Each level has three forms. A varargs form fills "%s"
 * placeholders and logs the result. A one-object form uses the configured tag. A two-argument form
 * logs under tag plus its string, and only this form checks the switch. toLogString renders each
 * message, printing full stack traces for Throwables.
 */
package com.obveren.core.utils;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;

public class LogUtils {
    /**
     * Logging is on until setConfig turns it off.
     */
    private static boolean enabled = true;
    /**
     * Empty by default. The one-object forms pass it as the string argument, so the tag appears
     * twice: "App" gives the Log tag "AppApp".
     */
    private static String tag = "";
    private static boolean fileLogEnabled = false;

    public static void setConfig(boolean loggable, String tagName) {
        enabled = loggable;
        tag = tagName;
    }

    /**
     * Each argument replaces the next literal "%s" in turn; replaceFirst treats the pattern as a
     * regex, and the value is quoted so "$" or "\" in an argument is kept as written.
     */
    public static void verbose(String format, Object... args) {
        for (Object arg : args) {
            format = format.replaceFirst("%s", Matcher.quoteReplacement(String.valueOf(arg)));
        }
        verbose(format);
    }

    public static void verbose(@Nullable Object msg) {
        verbose(tag, msg);
    }

    /**
     * With a string and one extra argument Java picks this overload over the varargs one. So
     * verbose("n=%s", 5) logs under tag + "n=%s" with the message "5" instead of substituting.
     */
    public static void verbose(String format, @Nullable Object msg) {
        if (enabled) {
            Log.v(tag + format, toLogString(msg));
        }
    }

    /**
     * Fills "%s" as the verbose varargs form does. It is only reached with two or more extra
     * arguments or an explicit Object array, because one argument selects debug(String, Object)
     * and none selects debug(Object).
     */
    public static void debug(String format, Object... args) {
        for (Object arg : args) {
            format = format.replaceFirst("%s", Matcher.quoteReplacement(String.valueOf(arg)));
        }
        debug(format);
    }

    public static void debug(Object msg) {
        debug(tag, msg);
    }

    public static void debug(String format, @Nullable Object msg) {
        if (enabled) {
            Log.d(tag + format, toLogString(msg));
        }
    }

    /**
     * Reached under the same overload rule as debug.
     */
    public static void info(String format, Object... args) {
        for (Object arg : args) {
            format = format.replaceFirst("%s", Matcher.quoteReplacement(String.valueOf(arg)));
        }
        info(format);
    }

    public static void info(@Nullable Object msg) {
        info(tag, msg);
    }

    public static void info(String format, @Nullable Object msg) {
        if (enabled) {
            Log.i(tag + format, toLogString(msg));
        }
    }

    public static void warn(String format, Object... args) {
        for (Object arg : args) {
            format = format.replaceFirst("%s", Matcher.quoteReplacement(String.valueOf(arg)));
        }
        warn(format);
    }

    public static void warn(@Nullable Object msg) {
        warn(tag, msg);
    }

    public static void warn(String format, @Nullable Object msg) {
        if (enabled) {
            Log.w(tag + format, toLogString(msg));
        }
    }

    /**
     * Reached under the same overload rule as debug; a single Throwable goes to error(Object)
     * instead.
     */
    public static void error(String format, Object... args) {
        for (Object arg : args) {
            format = format.replaceFirst("%s", Matcher.quoteReplacement(String.valueOf(arg)));
        }
        error(format);
    }

    public static void error(@Nullable Object msg) {
        error(tag, msg);
    }

    public static void error(String format, @Nullable Object msg) {
        if (enabled) {
            Log.e(tag + format, toLogString(msg));
        }
    }

    /**
     * Appends to a file under the app's external "Log" folder; the stream is closed after each write, and
     * "hh" gives a 12-hour clock with no AM/PM mark.
     */
    public static void writeToFile(@Nullable Object msg, @org.jetbrains.annotations.NonNls String fileName, Context context) {
        // Opens in append mode, so each call adds a timestamped block followed by a blank line.
        File file = new File(context.getExternalFilesDir("Log"), fileName);
        String msgString = toLogString(msg);
        try (FileOutputStream fos = new FileOutputStream(file, true)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
            String time = sdf.format(new Date(System.currentTimeMillis()));
            fos.write((time + "\n" + msgString + "\n\n").getBytes());
        } catch (FileNotFoundException e) {
            Log.e("LogUtil", Log.getStackTraceString(e));
        } catch (IOException e) {
            Log.e("LogUtil", Log.getStackTraceString(e));
        }
    }

    /**
     * null gives "null", a Throwable gives its full stack trace including causes, and anything
     * else gives String.valueOf.
     */
    private static String toLogString(Object msg) {
        String text;
        if (msg == null) {
            text = "null";
        } else if (msg instanceof Throwable) {
            text = Log.getStackTraceString((Throwable) msg);
        } else {
            text = String.valueOf(msg);
        }
        return text;
    }
}
