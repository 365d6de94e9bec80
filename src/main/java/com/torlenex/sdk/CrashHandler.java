/*
 * Lazily created singleton that, after init, becomes the process-wide default uncaught exception
 * handler. It logs each crash's message and stack frames, then hands off to the handler it
 * replaced, or ends the process if there was none.
 */
package com.torlenex.sdk;

import android.content.Context;
import android.util.Log;

public class CrashHandler implements java.lang.Thread.UncaughtExceptionHandler {

    private Thread.UncaughtExceptionHandler defaultHandler;// 系统默认的UncaughtException处理类
    public static CrashHandler instance;// CrashHandler实例
    private Context context;// 程序的Context对象

    private CrashHandler() {
    }

    public void init(Context context) {
        this.context = context;
        // The previous handler must be read before installing this one, otherwise the saved
        // handler would be this object itself.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();// 获取系统默认的UncaughtException处理器
        Thread.setDefaultUncaughtExceptionHandler(this);// 设置该CrashHandler为程序的默认处理器
    }

    public static CrashHandler getInstance() {
        if (instance == null)
            instance = new CrashHandler();
        return instance;
    }
/**
   * 当UncaughtException发生时会转入该函数来处理
  */

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        if (ex != null) {
            StackTraceElement[] rawTraceArr = ex.getStackTrace();

            StringBuffer sb = new StringBuffer();
            sb.append(ex.getMessage()).append("\n");
            // Frames are appended outermost first, and class and method are joined without a
            // separator, for example "Main.java:com.app.Mainrun(12)".
            for (int i = rawTraceArr.length - 1; i >= 0; i--) {
                sb.append(rawTraceArr[i].getFileName()).append(":").append(rawTraceArr[i].getClassName())
                        .append(rawTraceArr[i].getMethodName()).append("(").append(rawTraceArr[i].getLineNumber()).append(")").append("\n");
            }
            Log.e("CrashHandler", sb.toString(), ex);
        }

        // Returning after delegation leaves termination to the previous handler.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
            return;
        }

        /**

         * 退出程序

         */
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);
    }
}
