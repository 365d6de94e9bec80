package com.obveren.core.utils;

import com.obveren.core.utils.exception.ExceptionLogger;

/**
 * A Runnable for posted or retried work whose body may throw: anything thrown by execute() is
 * logged and goes no further.
 */
public abstract class RetryAction implements Runnable {

    public abstract void execute() throws Exception;

    /**
     * final, so subclasses put their work in execute and cannot bypass the catch.
     */
    @Override
    public final void run() {
        try {
            execute();
        } catch (Throwable t) {
            ExceptionLogger.log(t);
        }
    }
}
