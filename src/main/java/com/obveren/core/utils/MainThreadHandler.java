package com.obveren.core.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obveren.core.utils.exception.ExceptionLogger;

/**
 * Handler on the main looper (unless another is given) whose posted work and messages cannot
 * crash the app: anything they throw is logged.
 */
public class MainThreadHandler extends Handler {

    public MainThreadHandler() {
        // The default looper is the main one, so work posted here runs on the UI thread.
        super(Looper.getMainLooper());
    }

    public MainThreadHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void dispatchMessage(Message msg) {
        // Covers both handleMessage and posted Runnables, since dispatchMessage runs both.
        try {
            super.dispatchMessage(msg);
        } catch (Throwable t) {
            ExceptionLogger.log(t);
        }
    }
}
