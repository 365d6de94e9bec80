/*
 * Routes crashes to one handler set by init, which must run before any report, because
 * notifyHandler throws otherwise. init posts a task that nests Looper.loop inside the main looper.
 * A throwable from main-thread message handling is then caught and sent to report, and the loop
 * restarts instead of the thread dying. init also wraps the default uncaught-exception handler:
 * the crash goes to the registered handler on the crashing thread, then to the previous default,
 * and the process exits if that thread is the main one. report hands its work to a single-thread
 * executor that is created on first use.
 */
package com.torlenex.android.common.crash;

import android.os.Handler;
import android.os.Looper;

import java.lang.Thread.UncaughtExceptionHandler;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CrashHandler {
    private static UncaughtExceptionHandler handler;
    private static ExecutorService executor;

    public static void init(UncaughtExceptionHandler crashHandler) {
        CrashHandler.handler = crashHandler;
        guardMainLooper();
        installDefaultHandler();
    }

    private static void guardMainLooper() {
        new Handler(Looper.getMainLooper()).post(CrashHandler::loopForever);
    }

    private static void loopForever() {
        while (true) {
            try {
                Looper.loop();
            } catch (final Throwable throwable) {
                report(throwable);
            }
        }
    }

    private static void installDefaultHandler() {
        final UncaughtExceptionHandler systemHandler = Thread.getDefaultUncaughtExceptionHandler();
        // The earlier default is captured first so that the new handler can still chain to it.
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> dispatchUncaught(systemHandler, thread, throwable));
    }

    private static void dispatchUncaught(UncaughtExceptionHandler systemHandler, Thread thread, Throwable throwable) {
        reportCrash(thread, throwable);
        if (systemHandler != null) {
            systemHandler.uncaughtException(thread, throwable);
        }
        if (Looper.getMainLooper() == Looper.myLooper()) {
            System.exit(0);
        }
    }

    private static void reportAsync(final Thread thread, final Throwable throwable) {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.submit(() -> reportCrash(thread, throwable));
    }

    private static void reportCrash(final Thread thread, final Throwable throwable) {
        notifyHandler(thread, throwable);
    }

    public static void report(final Throwable throwable) {
        reportAsync(Thread.currentThread(), throwable);
    }

    private static void notifyHandler(Thread thread, Throwable throwable) {
        if (handler == null) {
            throw new RuntimeException(CrashHandler.class.getName() + "需要初始化，查看init(ThrowableHandler)方法");
        }
        handler.uncaughtException(thread, throwable);
    }
}
